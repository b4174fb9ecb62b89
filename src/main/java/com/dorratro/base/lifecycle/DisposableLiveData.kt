/*
 * A LiveData that hands each non-null value to one started lifecycle observer and then drops it by
 * setting the value back to null. The instance registers itself once with observeForever.
 * onChanged delivers to the newest active record, or else parks the value in pendingValue. A
 * lifecycle observer added for each owner flips the active flag on start and stop, delivers a
 * parked value on start, and removes the owner's records on destroy. Owners are matched by hash
 * code.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.log2.Logger2
import java.util.LinkedList

class DisposableLiveData<T> : MutableLiveData<T>(), Observer<T> {

    companion object {

    }

    /**
     * Holds at most one value, and a later value overwrites it; the null from a drop also lands
     * here.
     */
    private var pendingValue: T? = null
    private var registered = false
    private val observers = LinkedList<ObserverRecord<T>>()

    private fun dropValue(data: T?) {
        if (data != null) {
            Logger2.info("DisposableLiveData", "drop $data")
            value = null
        }
    }

    private fun ObserverRecord<in T>.isOwnedBy(owner: LifecycleOwner) = this.ownerHash == owner.hashCode()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // Records go in at the front, so onChanged's find prefers the newest active observer.
        observers.addFirst(
            ObserverRecord(
                observer,
                owner.hashCode(),
                owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            )
        )
        owner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // For example, when an owner starts with 5 parked, its observer gets 5, the
                    // value resets to null, and pendingValue clears.
                    val record = observers.find { it.isOwnedBy(source) } ?: return@LifecycleEventObserver
                    record.active = true
                    val value = pendingValue
                    if (value != null) {
                        record.observer.onChanged(value)
                        dropValue(value)
                        pendingValue = null
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    val record = observers.find { it.isOwnedBy(source) }
                    if (record != null) {
                        record.active = false
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    observers.removeAll { it.isOwnedBy(source) }
                    if (observers.isEmpty()) {
                        // Inside the lambda, this is the LiveData itself, so its own registration
                        // is removed and registered resets, which lets a later observe register
                        // again.
                        removeObserver(this)
                    }
                }
                else -> {}
            }
        })
        if (!registered) {
            registered = true
            super.observeForever(this)
        }
    }

    /**
     * Forever observers skip the records and the active check: each gets every non-null value and
     * drops it after handling.
     */
    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(object : Observer<T> {
            override fun onChanged(o: T) {
                if (o == null) return
                observer.onChanged(o)
                dropValue(o)
            }
        })
    }

    override fun onChanged(data: T) {
        val validObserver = observers.find { it.active }?.observer
        // The null that dropValue writes after a delivery only clears the value; it is not handed on.
        if (validObserver != null && data != null) {
            validObserver.onChanged(data)
            dropValue(data)
        } else {
            pendingValue = data
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        if (observer == this) {
            registered = false
        }
    }

    class ObserverRecord<T>(
        val observer: Observer<in T>,
        val ownerHash: Int,
        var active: Boolean
    )
}
