/*
 * Shows and hides a progress dialog for a PendingDispatch. The activity is held only by a weak
 * reference, so this object does not keep it alive.
 */
package app.fragment.monitor

import androidx.fragment.app.FragmentActivity
import app.device.UiUtil
import app.scope.PendingDispatch
import app.task.TaskContext
import java.lang.ref.WeakReference

class ActivityLoadingContext(private val activityRef: WeakReference<FragmentActivity>) : PendingDispatch() {

    override fun showContent(ctx: TaskContext, content: String, cancellable: Boolean) {
        // Once the activity has been collected, no dialog is shown.
        activityRef.get()?.let { activity ->
            UiUtil.instance.showProgressDialog(activity, content, cancellable, 20000)
        }
    }

    override fun showEmpty(ctx: TaskContext) {
        UiUtil.instance.dismissProgressDialog()
    }
}
