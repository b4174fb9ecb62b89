/*
 * Callback that reports success with file paths and local ids, or failure messages.
 */
package apm.callback

interface ResultCallback {
    fun onSuccess(filePaths: List<String>, localIds: List<String>, failLocalIds: List<String>)
    fun onFailure(errorMessages: List<String>)
}
