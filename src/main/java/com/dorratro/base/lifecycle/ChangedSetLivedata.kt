/*
 * A MutableLiveData holding a list. observe and observeForever wrap each observer so that, after
 * it handles a delivered list, the internal pending queue is cleared while the lock is held.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.log2.Logger2
import java.util.LinkedList

class ChangedSetLivedata<T>(private val conflictStrategy: ((MutableList<T>, T) -> Unit)? = null) :
    MutableLiveData<MutableList<T>>() {

    private val pending = LinkedList<T>()

    /**
     * Public, so outside code can synchronize on the same monitor the wrappers use to clear
     * pending.
     */
    val lock = Object()

    override fun observe(owner: LifecycleOwner, observer: Observer<in MutableList<T>>) {
        super.observe(owner, object : Observer<MutableList<T>> {
            override fun onChanged(set: MutableList<T>) {
                Logger2.verbose("ChangedSetLivedata", "set is $set")
                observer.onChanged(set)
                synchronized(lock) {
                    pending.clear()
                }
            }
        })
    }

    override fun observeForever(observer: Observer<in MutableList<T>>) {
        super.observeForever(object : Observer<MutableList<T>> {
            override fun onChanged(set: MutableList<T>) {
                Logger2.verbose("ChangedSetLivedata", "set is $set")
                observer.onChanged(set)
                synchronized(lock) {
                    pending.clear()
                }
            }
        })
    }
}
