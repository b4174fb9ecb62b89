/*
 * Single-method contract that launches from an activity with a flag, optionally expecting a
 * result.
 */
package app.activity

import android.app.Activity

interface ActivityStarter {
    fun launchWithFlag(flag: Int, activity: Activity, needResult: Boolean)
}
