/*
 * Turns an owner's lifecycle into an active/inactive flag, measured against a threshold state, and
 * reports each real change through an optional callback taking (active, destroyed). onStateChanged
 * is the only entry point. A DESTROYED owner leads to detaching and a destroyed notice. Any other
 * state recomputes the flag through its setter, which drops repeats. Events arrive only after the
 * observer is added to an owner's lifecycle.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleBoundObserver @JvmOverloads constructor(
    /**
     * 观察状态下lifecycle owner所处于什么状态,不允许改成Lifecycle.Event
     */
    private val activeState: Lifecycle.State = Lifecycle.State.STARTED
) : LifecycleEventObserver {

    /**
     * 标识当前是否处于活动状态
     */
    private var isActive: Boolean = false
        set(active) {
            // Repeated events at the same level, such as ON_RESUME after ON_START with the STARTED
            // threshold, leave the flag unchanged and send no callback.
            if (active == field) {
                return
            }
            field = active
            if (field) {
                notifyActivated()
            } else {
                notifyInactive(false)
            }
        }


    /**
     * With the default STARTED threshold, STARTED and RESUMED count as active, while CREATED and
     * INITIALIZED do not.
     */
    private fun isStateActive(state: Lifecycle.State) = state.isAtLeast(activeState)

    private fun notifyActivated() {
        stateCallback?.invoke(true, false)
    }

    /**
     * 执行对象变为非激活状态的回调通知,如果是生命周期变化,则destroyed==true
     */
    private fun notifyInactive(destroyed: Boolean = false) {
        stateCallback?.invoke(false, destroyed)
    }

    private var stateCallback: ((Boolean, Boolean) -> Unit)? = null
    private var pendingDispatch = false
    private fun handleDestroy(owner: LifecycleOwner) {
        // The observer is removed before the notice. The isActive flag is not reset here and keeps
        // its last value.
        owner.lifecycle.removeObserver(this)
        notifyInactive(true)
        pendingDispatch = false
    }


    /**
     * 在Activity/Fragment本身销毁的时间点移除观察并通知,否则根据当前状态更新活动状态
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            handleDestroy(source)
        } else {
            isActive = isStateActive(source.lifecycle.currentState)
        }
    }

    companion object {}
}
