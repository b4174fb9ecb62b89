package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxEditBox. showNative/hideNative are the engine
 * script's keyboard calls (JNI in the real engine); onKeyboard* are what the engine receives back,
 * kept here as the last text of each kind.
 */
public class Cocos2dxEditBox {
    private static Cocos2dxEditBox sInstance;
    private static volatile String sInputText;
    private static volatile String sConfirmText;
    private static volatile String sCompleteText;
    private final Activity activity;
    private final InputDelegate delegate;

    public Cocos2dxEditBox(Activity activity, InputDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        delegate.init();
        sInstance = this;
    }

    public static void showNative(String defaultValue, int maxLength, boolean multiline, boolean confirmHold,
                                  String confirmType, String inputType) {
        Cocos2dxEditBox box = sInstance;
        if (box != null) box.activity.runOnUiThread(() ->
                box.delegate.show(defaultValue, maxLength, multiline, confirmHold, confirmType, inputType));
    }

    public static void hideNative() {
        Cocos2dxEditBox box = sInstance;
        if (box != null) box.activity.runOnUiThread(box.delegate::hide);
    }

    public static void onKeyboardInput(String text) {
        sInputText = text;
    }

    public static void onKeyboardConfirm(String text) {
        sConfirmText = text;
    }

    public static void onKeyboardComplete(String text) {
        sCompleteText = text;
    }

    public static String getInputText() {
        return sInputText;
    }

    public static String getConfirmText() {
        return sConfirmText;
    }

    public static String getCompleteText() {
        return sCompleteText;
    }
}
