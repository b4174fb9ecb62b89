/*
 * Checks the base library's `LiveData` subclasses with a plain observer that appends each value to
 * `got`. Lifecycle-bound observers use `Owner`, whose lifecycle is set to STARTED on construction
 * so that it counts as active. Each test asserts which values reached `got` and whether the
 * observer is still registered after it is removed or its owner is destroyed.
 */
package com.dorratro.base.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LiveData helpers of the base library: delivery to observers and their removal. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataHelpersTest {
  /**
   * `LiveData` delivers only to owners at least STARTED, so starting in the constructor lets
   * values arrive with no further lifecycle steps.
   */
  private static class Owner implements LifecycleOwner {
    final LifecycleRegistry registry = new LifecycleRegistry(this);

    Owner() {
      registry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public Lifecycle getLifecycle() {
      return registry;
    }
  }

  private final List<String> got = new ArrayList<>();
  private final Observer<String> observer = got::add;

  @Test
  public void cacheLiveDataRemoveObserverStopsDelivery() {
    CacheLiveData<String> data = new CacheLiveData<>();
    data.observe(new Owner(), observer);
    data.setValue("a");
    data.removeObserver(observer);
    data.setValue("b");
    assertEquals(Arrays.asList("a"), got);
    // Removal must also unregister the observer, not merely stop delivery.
    assertFalse(data.hasObservers());
  }

  @Test
  public void cachedDisposableObserversAreRemoved() {
    CachedDisposableLiveData<String> data = new CachedDisposableLiveData<>();
    data.observeForever(observer);
    data.removeObserver(observer);
    assertFalse(data.hasObservers());
    Owner owner = new Owner();
    data.observe(owner, observer);
    // Moving the owner to DESTROYED must remove its observer as well.
    owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
    assertFalse(data.hasObservers());
    data.observe(new Owner(), observer);
    data.setValue("x");
    // Only "x" arrives, so neither earlier registration received anything.
    assertEquals(Arrays.asList("x"), got);
  }

  @Test
  public void disposableDeliversEachValueOnce() {
    DisposableLiveData<String> data = new DisposableLiveData<>();
    data.observe(new Owner(), observer);
    data.setValue("a");
    data.setValue("b");
    // Both values arrive, in order, each exactly once.
    assertEquals(Arrays.asList("a", "b"), got);
  }
}
