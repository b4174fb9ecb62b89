/*
 * A main-looper handler that turns what-1 messages carrying a DialogMessage into an alert with
 * only an OK button and ignores all other messages.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxHandler: shows the engine's dialogs (what = 1) on
 * the main thread.
 */
public class Cocos2dxHandler extends Handler {
    public static final int HANDLER_SHOW_DIALOG = 1;
    private final Activity activity;

    public Cocos2dxHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HANDLER_SHOW_DIALOG && msg.obj instanceof DialogMessage) {
            DialogMessage dialog = (DialogMessage) msg.obj;
            new AlertDialog.Builder(activity).setTitle(dialog.title).setMessage(dialog.message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static class DialogMessage {
        public final String title;
        public final String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }
}
