// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The camera frame's round hole; g and h are its sizes, a(color) its rim colour. */
public class CircleHoleView extends View {
  public int g;
  public int h;
  public int color;

  public CircleHoleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void a(int color) {
    this.color = color;
    invalidate();
  }
}
