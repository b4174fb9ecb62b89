/*
 * Quantizes device tilt angles from OrientationEventListener into 0, 90, 180 or 270 degrees and
 * names them landscape or portrait. The stored value starts at 0, so before any reading the
 * orientation reads as portrait.
 */
package app.stats;

import android.content.Context;
import android.view.OrientationEventListener;

public class ScreenOrientationListener extends OrientationEventListener {

    private int orientation;

    public ScreenOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    public String getOrientationName() {
        switch (orientation) {
            case 90:
            case 270:
                return "landscape";     //横屏
            case 180:
            case 0:
                return "portrait";      //竖屏
        }
        return null;

    }


    @Override
    public void onOrientationChanged(int orientation) {
        // 手机平放时，检测不到有效的角度
        if (orientation == ORIENTATION_UNKNOWN) {
            // The last known value is kept.
            return;
        } else {
            // The exact boundaries 45, 135, 225 and 315 match no inner branch and keep the
            // previous value; for example 135 leaves it unchanged, while 30 or 330 give 0.
            if (orientation >= 45 && orientation <= 315) {
                if (orientation > 45 && orientation < 135) {
                    this.orientation = 90;
                }
                else if (orientation > 135 && orientation < 225) {
                    this.orientation = 180;
                }
                else if (orientation > 225 && orientation < 315) {
                    this.orientation = 270;
                }
            } else {
                // 竖屏
                this.orientation = 0;

            }
        }
    }
}
