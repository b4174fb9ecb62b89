/*
 * Callbacks fired when an activity is created and destroyed, and when it returns a result with the
 * intent, result code and optional bundle.
 */
package app.activity

import android.content.Intent
import android.os.Bundle
import com.dorratro.base.app.base.BaseActivity

interface ActivityLifecycleListener {
    fun onActivityCreated(activity: BaseActivity)
    fun onActivityDestroyed(activity: BaseActivity)
    fun onActivityResult(activity: BaseActivity, intent: Intent?, resultCode: Int, data: Bundle?)
}
