/*
 * Passes a record's report string to the listener once; with no listener, genReportStr is skipped.
 */
package org.cocos2dx.lib

object ApmHelper {
    var listener: OnApmReportListener? = null

    fun report(data: ApmData) {
        if (data.canReport()) {
            listener?.onReport(data.genReportStr())
        }
    }
}
