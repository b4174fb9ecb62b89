/*
 * Contract for receiving a ready host activity and reporting back interception.
 */
package app.activity

import android.app.Activity

interface ActivityHook {
    fun onHostReady(activity: Activity)
    fun isInterceptingBack(): Boolean
}
