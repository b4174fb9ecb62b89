/*
 * A no-argument function object that logs a page-show message when invoked.
 */
package app.phonelogin

import android.util.Log

internal object PageShowCallback : () -> Unit {
    override fun invoke() {
        Log.i("PhoneQuicLogin", "onPageShow")
    }

}
