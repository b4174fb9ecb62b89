/*
 * Contract for navigating from an activity by target value and reading request codes from intents.
 */
package app.activity

import android.app.Activity
import android.content.Intent

interface ActivityResultHandler {
    fun navigateTo(activity: Activity, targetValue: Int, vararg params: Any): Boolean
    fun getRequestCode(intent: Intent): Int
}
