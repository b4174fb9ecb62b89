/*
 * Contract for setting an activity's status bar color from a color resource, with an optional view
 * and a dark flag.
 */
package app.activity

import android.app.Activity
import android.view.View
import androidx.annotation.ColorRes

interface StatusBarColorSetter {
    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int, view: View?, isDark: Boolean)
}
