/*
 * Builds the content once in init; setMessage only swaps the text of the held TextView.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small progress dialog with one line of text. */
class LoadingDialog(context: Context) : Dialog(context) {
    private val message = TextView(context)

    init {
        setContentView(LinearLayout(context).apply {
            setPadding(48, 48, 48, 48)
            // LinearLayout defaults to horizontal, so the spinner sits left of the text.
            addView(ProgressBar(context))
            addView(message)
        })
    }

    fun setMessage(msg: String) {
        message.text = msg
    }
}
