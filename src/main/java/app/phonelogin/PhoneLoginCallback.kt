/*
 * Implements PhoneQuickLoginApi on top of the plugin's helper and turns its callback responses
 * into AuthResponse and GetPhoneResponse values. Every outcome, including a missing response, is
 * delivered as Result.success, and failures show up only as result codes such as "-1". The helper
 * is read from the plugin at call time, so onAttachedToEngine must already have run.
 */
package app.phonelogin

import android.widget.TextView
import unnamed.AuthResponse
import unnamed.GetPhoneResponse
import unnamed.PhoneQuickLoginApi

class PhoneLoginCallback internal constructor(
    private val otherWayView: TextView,
    private val plugin: PhoneQuickLoginPlugin
) : PhoneQuickLoginApi {
    override fun authenticate(
        appId: String,
        appKey: String,
        callback: (Result<AuthResponse>) -> Unit
    ) {
        // Shared by the click listener and the response callback. Each authenticate call installs
        // a fresh listener, so only the latest call sees clicks.
        var useOtherWay = false
        otherWayView.setOnClickListener {
            useOtherWay = true
            plugin.mGenAuthnHelper.t()
        }

        plugin.mGenAuthnHelper.q(appId, appKey) { code, response ->
            if (useOtherWay) {
                // For example, a click before the response arrives yields an empty token, code
                // "80000" and message "click other way", whatever the response held.
                callback(Result.success(AuthResponse("", "", "80000", "click other way")))
            } else {
                response?.let {
                    val code = it.optInt("resultCode")
                    // Nested fallbacks: desc, else resultString, else resultDesc.
                    val message = it.optString("desc", it.optString("resultString", it.optString("resultDesc")))
                    val token = it.optString("token")
                    val expiresIn = it.optString("TokenExpiresIn")
                    callback(Result.success(AuthResponse(token, expiresIn, code.toString(), message)))
                } ?: callback(Result.success(AuthResponse("", "", "-1", "object is null")))
            }

            // Runs after every outcome, including the other-way and null cases.
            plugin.mGenAuthnHelper.t()
        }

    }

    override fun fetchPhoneInfo(
        appId: String,
        appKey: String,
        callback: (Result<GetPhoneResponse>) -> Unit
    ) {
        plugin.mGenAuthnHelper.o(appId, appKey) { code, response ->
            response?.let {
                System.out.print("getPhoneInfo: $it")
                val operatorType = it.optString("operatorType")
                val resultCode = it.optString("resultCode")
                val desc = it.optString("desc")

                callback(Result.success(GetPhoneResponse(operatorType, resultCode, desc)))
            } ?: callback(Result.success(GetPhoneResponse("", "-1", "object is null")))
        }
    }

}
