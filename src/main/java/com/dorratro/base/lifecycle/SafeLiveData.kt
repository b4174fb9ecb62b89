/*
 * A MediatorLiveData whose getValue throws IllegalStateException instead of returning null. It
 * runs optional hooks after the base active and inactive handling.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.MediatorLiveData

class SafeLiveData<T> : MediatorLiveData<T>() {

    override fun getValue(): T =
        super.getValue() ?: throw IllegalStateException("this value should not be null!")

    private var onActiveCallback: (() -> Unit)? = null
    private var onInactiveCallback: (() -> Unit)? = null

    override fun onActive() {
        super.onActive()
        onActiveCallback?.invoke()
    }

    override fun onInactive() {
        super.onInactive()
        onInactiveCallback?.invoke()
    }
}
