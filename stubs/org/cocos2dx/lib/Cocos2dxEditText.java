/*
 * On show, sets the length cap (none when maxLength ≤ 0), single- or multi-line text, the default
 * text and focus.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxEditText, the engine's own native edit field.
 */
public class Cocos2dxEditText extends EditText {
    public interface Listener {
        void onShow();

        void onHide();
    }

    public Listener listener;

    public Cocos2dxEditText(Context context) {
        super(context);
    }

    public void show(String defaultValue, int maxLength, boolean isMultiline, boolean confirmHold, String inputType) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength > 0 ? maxLength : Integer.MAX_VALUE)});
        setInputType(InputType.TYPE_CLASS_TEXT | (isMultiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        setText(defaultValue);
        requestFocus();
    }
}
