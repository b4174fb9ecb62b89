package org.cocos2dx.lib

/**
 * Receives each video APM report as a JSON string.
 */
fun interface OnApmReportListener {
    fun onReport(content: String)
}
