// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The round time bar around the camera frame. */
public class RoundProgressBar extends View {
  public int progress;
  public int max = 100;
  public int gradientColor;

  public RoundProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Resets the bar's colour. */
  public void g() {
    gradientColor = 0;
    invalidate();
  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  public void setMax(int max) {
    this.max = max;
    invalidate();
  }

  public void setGradientColor(int color) {
    gradientColor = color;
    invalidate();
  }
}
