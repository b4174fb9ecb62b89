/*
 * Dialog fragment base that sends show through the parent's three-argument show with a non-null
 * tag, and reports view teardown to ViewDestroyTracker after the parent's own teardown.
 */
package com.rennonix.ga.client.widget.base.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.log2.Logger2
import app.viewmodel.ViewModelFactories
import app.viewtrack.ViewDestroyTracker

open class BaseFixedDialogFragment : NewStatisticDialogFragment() {
    /**
     * Built on first access by calling FactoryProvider, which returns
     * ViewModelFactories.defaultFactory().
     */
    private val factory by lazy(FactoryProvider)

    /**
     * Always dismisses allowing state loss.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.info(myTag, "onDestroyView")
        ViewDestroyTracker.onViewDestroyed(this)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A null tag becomes an empty string before delegating.
        super.show(manager, tag ?: "", true)
    }

    private object FactoryProvider : (() -> ViewModelProvider.Factory) {
        override fun invoke(): ViewModelProvider.Factory {
            return ViewModelFactories.defaultFactory()
        }
    }

}
