package com.dorratro.base.lifecycle

import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.log2.Logger2

/**
 * Like [DisposableLiveData], drops each value once it has been delivered;
 * observer wrappers are cached by the observer's hash code.
 */
class CachedDisposableLiveData<T> : MutableLiveData<T>() {

    private val tag = "CachedDisposableLiveData"
    /**
     * Keyed by hash code, so an observer whose hash matches a cached one is ignored on observe.
     */
    private val observerMap = ArrayMap<Int, Observer<T>>()

    private fun dropValue(data: T?) {
        // Skipping null ends the reset, since the null set here comes back to the wrappers, which
        // do not hand it on.
        if (data != null) {
            Logger2.info(tag, "drop $data")
            value = null
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (observerMap[observer.hashCode()] == null) {
            val wrapperObserver = object : Observer<T> {
                override fun onChanged(o: T) {
                    Logger2.info(tag, "onchangeed $o")
                    if (o == null) return
                    observer.onChanged(o)
                    // Resets the value right after delivery, so each value is seen once.
                    dropValue(o)
                }
            }
            observerMap[observer.hashCode()] = wrapperObserver
            super.observe(owner, wrapperObserver)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        // Cached in observerMap like observe's wrapper, so removeObserver with the original observer
        // finds it.
        super.observeForever(object : Observer<T> {
            override fun onChanged(o: T) {
                if (o == null) return
                observer.onChanged(o)
                dropValue(o)
            }
        }.also { observerMap[observer.hashCode()] = it })
    }

    override fun removeObserver(observer: Observer<in T>) {
        // The caller passes its own observer; the library passes the wrapper itself when the owner
        // is destroyed.
        val wrapperObserver: Observer<in T> = observerMap[observer.hashCode()] ?: observer
        super.removeObserver(wrapperObserver)
        observerMap.values.removeAll { it == wrapperObserver }
        Logger2.verbose(tag, "wrapper map now $observerMap")
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        // Empties the whole cache, not just this owner's wrappers.
        observerMap.clear()
    }
}
