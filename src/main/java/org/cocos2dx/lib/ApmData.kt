/*
 * Collects one report record with a name, an error status, a URL and string params, serialized
 * once through genReportStr.
 */
package org.cocos2dx.lib

import app.util2.GsonUtils

class ApmData {
    private var hasReport = false

    private var name = "game_video"
    /**
     * Stays 0 until errorOccur sets it to 1; nothing resets it.
     */
    private var status = 0
    private var reason = ""
    private var url = ""
    var params: MutableMap<String, String> = mutableMapOf()

    fun setName(name: String) {
        this.name = name
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun addParam(key: String, value: String) {
        params[key] = value
    }

    fun errorOccur() {
        status = 1
    }

    fun canReport(): Boolean {
        return !hasReport
    }

    // The collected params are serialized into the reason field before the whole object is serialized
    fun genReportStr(): String {
        // Set before serializing, so canReport is false from then on.
        hasReport = true
        reason = GsonUtils.toJson(params)
        return GsonUtils.toJson(this)
    }
}
