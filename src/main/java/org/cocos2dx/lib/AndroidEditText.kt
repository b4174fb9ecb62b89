/*
 * Drives a Cocos2dxEditText and the system soft keyboard behind the edit-text contract. show
 * configures the field, requests the keyboard, then notifies the field's listener. hide notifies
 * first, then closes the keyboard, which also passes the field's current text to
 * Cocos2dxEditBox.onKeyboardComplete.
 */
package org.cocos2dx.lib

import android.app.Activity
import android.view.inputmethod.InputMethodManager

class AndroidEditText(private val mActivity: Activity, private val mEditText: Cocos2dxEditText) :
    EditTextWidget {
    override fun show(
        defaultValue: String?,
        maxLength: Int,
        isMultiline: Boolean,
        confirmHold: Boolean,
        inputType: String?
    ) {
        mEditText.show(defaultValue, maxLength, isMultiline, confirmHold, inputType)
        openKeyboard()

        mEditText.listener?.onShow()
    }

    override fun hide() {
        mEditText.listener?.onHide()
        closeKeyboard()
    }

    private fun openKeyboard() {
        val imm: InputMethodManager =
                mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is an implicit request, so the system may decline to show the keyboard.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun closeKeyboard() {
        val imm: InputMethodManager =
                mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
        Cocos2dxEditBox.onKeyboardComplete(mEditText.getText().toString())
    }

    override fun setImeOptions(imeOptions: Int) {
        mEditText.imeOptions = imeOptions
    }

    override fun getText(): String {
        // A null text yields an empty string instead of failing.
        return mEditText.text?.toString() ?: ""
    }

    // Text change notifications are not forwarded for the native edit text
    override fun setTextChangeListener(listener: (text: String) -> Unit) {
    }
}
