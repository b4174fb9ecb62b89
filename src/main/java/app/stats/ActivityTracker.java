/*
 * Implements activity lifecycle callbacks to track the most recently created or resumed activity,
 * and caches the hash code of that activity's window decor view. The activity is held only weakly,
 * so tracking it does not keep it alive. A cached hash of -1 means unknown: creating or pausing a
 * top-level activity clears it, resuming one sets it, and getDecorViewHashCode fills it lazily
 * from the held activity.
 */
package app.stats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built tracker to
     * other threads.
     */
    private static volatile ActivityTracker instance;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private int decorViewHash = -1;

    private String activityName = null;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public int getDecorViewHashCode() {
        // Recomputes only while the cache is -1 and the weakly held activity is still reachable;
        // if the activity is gone, -1 is returned.
        if (decorViewHash == -1 && activityRef != null && activityRef.get() != null) {
            decorViewHash = activityRef.get().getWindow().getDecorView().hashCode();
        }
        return decorViewHash;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        setActivity(activity);
        // Child activities replace the held activity but leave the cached hash alone.
        if (!activity.isChild()) {
            decorViewHash = -1;
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!activity.isChild()) {
            decorViewHash = -1;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        setActivity(activity);
        if (!activity.isChild()) {
            decorViewHash = activity.getWindow().getDecorView().hashCode();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
