/*
 * A MutableLiveData that allows one lifecycle observer at a time and refuses observeForever.
 * observe wraps the caller's observer in an ObserverWrapper, which forwards each value, and
 * registers that wrapper with the base class. removeObserver accepts either the wrapper or the
 * caller's own observer, then clears the slot so that a new observe can follow.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class CacheLiveData<T> : MutableLiveData<T>() {

    private var wrapper: ObserverWrapper<T>? = null

    /**
     * Throws while a wrapper is held; only a matching removeObserver frees the slot.
     */
    private fun ensureSingleObserver() {
        if (wrapper != null) {
            throw IllegalAccessException("this LiveData can only have one observer!")
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        ensureSingleObserver()
        wrapper = ObserverWrapper(observer)
        super.observe(owner, wrapper!!)
    }

    override fun observeForever(observer: Observer<in T>) {
        throw IllegalAccessException("this LiveData forbid observeForever!")
    }

    override fun removeObserver(observer: Observer<in T>) {
        // The caller passes its own observer and the library the wrapper; either removes the wrapper.
        val registered = wrapper?.takeIf { it == observer || it.observer == observer }
            ?: return super.removeObserver(observer)
        super.removeObserver(registered)
        wrapper = null
    }

    private class ObserverWrapper<T>(
        val observer: Observer<in T>
    ) : Observer<T> {
        private var lastValue: T? = null

        override fun onChanged(data: T) {
            observer.onChanged(data)
            lastValue = data
        }
    }
}
