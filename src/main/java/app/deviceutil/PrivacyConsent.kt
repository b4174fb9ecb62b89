/*
 * Holds the app-wide privacy consent flag, false until set.
 */
package app.deviceutil

object PrivacyConsent {
    private var consented = false

    var isConsented: Boolean
        get() = consented
        set(value) {
            consented = value
        }
}
