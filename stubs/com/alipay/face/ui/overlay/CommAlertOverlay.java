// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page's alert: title, message, an OK button and (two-button type) a cancel button. */
public class CommAlertOverlay extends LinearLayout {
  public final TextView title;
  public final TextView message;
  public final Button ok;
  public final Button cancel;
  private d_2 listener;

  public CommAlertOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    addView(title = new TextView(context));
    addView(message = new TextView(context));
    addView(ok = new Button(context));
    addView(cancel = new Button(context));
    ok.setOnClickListener(v -> {
      if (listener != null) {
        listener.onConfirm();
      }
    });
    cancel.setOnClickListener(v -> {
      if (listener != null) {
        listener.onCancel();
      }
    });
  }

  /** Title; the flag tells whether the host app customised it. */
  public void e(String text, boolean custom) {
    title.setText(text);
  }

  public void d(String text, boolean custom) {
    message.setText(text);
  }

  public void c(String text, boolean custom) {
    ok.setText(text);
  }

  public void b(String text, boolean custom) {
    cancel.setText(text);
  }

  /** True: OK and cancel; false: OK only. */
  public void setButtonType(boolean withCancel) {
    cancel.setVisibility(withCancel ? VISIBLE : GONE);
  }

  public void setCommAlertOverlayListener(d_2 listener) {
    this.listener = listener;
  }

  public interface d_2 {
    void onCancel();

    void onConfirm();
  }
}
