/*
 * Reports every pause and resume of the dialog to FragmentListenerDispatcher, passing this
 * fragment and false, only after the parent's lifecycle call has run.
 */
package com.rennonix.ga.client.widget.base.dialog

import androidx.fragment.app.FixedDialogFragment
import app.fragment.monitor.FragmentListenerDispatcher
import app.fragment.monitor.VisibilityListener

open class NewStatisticDialogFragment : FixedDialogFragment(), VisibilityListener {

    private var enabled: Boolean = true

    private var tag: String = ""

    private val delayMillis: Long = 150

    override fun onPause() {
        super.onPause()
        FragmentListenerDispatcher.onFragmentPaused(this, false)
    }

    override fun onResume() {
        super.onResume()
        FragmentListenerDispatcher.onFragmentResumed(this, false)
    }

}
