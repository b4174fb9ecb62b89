// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The camera frame's round hole, drawn as a ring inside the time bar; g and h are its sizes (from its top left), a(color) its rim colour. */
public class CircleHoleView extends View {
  public int g;
  public int h;
  public int color;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CircleHoleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void a(int color) {
    this.color = color;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float stroke = 3 * getResources().getDisplayMetrics().density;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(stroke);
    paint.setColor(color != 0 ? color : 0xFFCCCCCC);
    canvas.drawOval(3 * stroke, 3 * stroke, g - 3 * stroke, h - 3 * stroke, paint);
  }
}
