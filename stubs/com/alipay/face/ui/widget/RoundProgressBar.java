// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The round time bar around the camera frame: an arc from the top, clockwise, of progress of max. */
public class RoundProgressBar extends View {
  public int progress;
  public int max = 100;
  public int gradientColor;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

  @Override
  protected void onDraw(Canvas canvas) {
    float stroke = 6 * getResources().getDisplayMetrics().density;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(stroke);
    paint.setColor(gradientColor != 0 ? gradientColor : 0xFF1677FF);
    canvas.drawArc(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, -90, 360f * progress / max, false, paint);
  }
}
