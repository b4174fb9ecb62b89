/*
 * Declares reads of device identifiers. Each takes a consent flag whose default reads
 * PrivacyConsent.isConsented again at every call that omits it.
 */
package com.example.device_util_plugin.device

import app.deviceutil.PrivacyConsent

interface DeviceInfoProvider {

    fun getIMEI(isAgreePrivacy: Boolean = PrivacyConsent.isConsented): String
    fun getIMEI2(isAgreePrivacy: Boolean = PrivacyConsent.isConsented): String
    fun getAndroidId(isAgreePrivacy: Boolean = PrivacyConsent.isConsented): String
    fun getMac(isAgreePrivacy: Boolean = PrivacyConsent.isConsented): String
    fun getIMSI(isAgreePrivacy: Boolean = PrivacyConsent.isConsented) : String
}
