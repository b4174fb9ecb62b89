/*
 * Drives the in-game text editor overlay through abstract root, edit-text and button widgets, and
 * forwards user input to Cocos2dxEditBox. init must run first to hide the overlay and wire the
 * button and text listeners. show sets the IME action and button title, reveals the editor and
 * stops the Cocos2dx texture view from handling touch and key events. hide reverses this, reports
 * the final text and gives focus back to the game view. buildAndroidDelegate wraps concrete
 * Android views.
 */
package org.cocos2dx.lib

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import app.log2.Logger2
import com.dorratro.tt.cocoslib.R

class InputActionDelegate(
    private val mActivity: Activity,
    private val mRoot: RootWidget,
    private val mEditText: EditTextWidget,
    private val mButton: ActionButtonWidget
) : InputDelegate {

    private var mButtonTitle: String = ""
    /**
     * Set on each show; when false, a button click hides the editor after confirming.
     */
    private var mConfirmHold = true

    /**
     * IME_FLAG_NO_EXTRACT_UI keeps the full-screen extract editor from appearing in landscape. An
     * unknown type only clears the title and leaves the IME options from the previous show. For
     * example, "search" sets IME_ACTION_SEARCH and the search label.
     */
    private fun setConfirmType(confirmType: String) {
        when {
            confirmType.contentEquals(InputDelegate.ACTION_GO) -> {
                mEditText.setImeOptions(EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                mButtonTitle = mActivity.resources.getString(R.string.go)
            }
            confirmType.contentEquals(InputDelegate.ACTION_SEARCH) -> {
                mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                mButtonTitle = mActivity.resources.getString(R.string.search)
            }
            confirmType.contentEquals(InputDelegate.ACTION_SEND) -> {
                mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                mButtonTitle = mActivity.resources.getString(R.string.send)
            }
            confirmType.contentEquals(InputDelegate.ACTION_NEXT) -> {
                mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                mButtonTitle = mActivity.resources.getString(R.string.next)
            }
            confirmType.contentEquals(InputDelegate.ACTION_DONE) -> {
                mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                mButtonTitle = mActivity.resources.getString(R.string.done)
            }
            else -> {
                mButtonTitle = ""
                Logger2.error(myTag, "unknown confirm type $confirmType")
            }
        }
    }

    override fun init() {
        mRoot.hide()
        // Confirm is reported with the current text before any hide, so onKeyboardConfirm comes
        // before the onKeyboardComplete that hide sends.
        mButton.setOnClickListener {
            Cocos2dxEditBox.onKeyboardConfirm(mEditText.getText())
            if (!mConfirmHold) {
                hide()
            }
        }

        mEditText.setTextChangeListener {
            Cocos2dxEditBox.onKeyboardInput(it)
        }
    }

    override fun show(
        defaultValue: String,
        maxLength: Int,
        multiline: Boolean,
        confirmHold: Boolean,
        confirmType: String,
        inputType: String
    ) {
        mConfirmHold = confirmHold

        setConfirmType(confirmType)
        // An empty title, as from an unknown confirm type, hides the button, but its text is still
        // set below.
        if (TextUtils.isEmpty(mButtonTitle)) {
            mButton.hide()
        } else {
            mButton.show()
        }
        mButton.setText(mButtonTitle)
        mRoot.show()
        mEditText.show(defaultValue, maxLength, multiline, confirmHold, inputType)
        // The safe call skips this when no texture view exists.
        Cocos2dxHelper.sCocos2DxGLTextureView?.setStopHandleTouchAndKeyEvents(true)
    }

    override fun hide() {
        mEditText.hide()
        mRoot.hide()
        // Each hide call reports completion, even when the overlay was not showing.
        Cocos2dxEditBox.onKeyboardComplete(mEditText.getText())
        Cocos2dxHelper.sCocos2DxGLTextureView?.run {
            requestFocus()
            setStopHandleTouchAndKeyEvents(false)
        }
    }

    companion object {
        private const val myTag = "CocosEditTextAction"

        fun buildAndroidDelegate(
            activity: Activity,
            editText: Cocos2dxEditText,
            button: Button,
            root: ViewGroup
        ): InputActionDelegate =
            InputActionDelegate(
                activity,
                AndroidRootWidget(root),
                AndroidEditText(activity, editText),
                AndroidActionButton(button)
            )
    }
}
