/*
 * Reports elapsed time as a three-decimal string in a chosen unit, from a start time on the
 * SystemClock.elapsedRealtime clock plus a carried offset. Callers set startMillis and offset;
 * formatElapsed reads the clock on each call and stores the end point it used in pausedAt.
 */
package app.stats;

import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ElapsedTimer {

    private long pausedAt;
    private long offset;
    private long startMillis;
    private TimeUnit unit;
    private boolean paused;

    public ElapsedTimer() {
    }

    /**
     * Elapsed = pausedAt - startMillis + offset, in milliseconds. While paused, pausedAt is reset
     * to startMillis, so only offset counts; otherwise it is now.
     */
    String formatElapsed() {
        long pausedAt;
        if (paused) {
            pausedAt = this.startMillis;
            this.pausedAt = pausedAt;
        } else {
            this.pausedAt = SystemClock.elapsedRealtime();
        }
        pausedAt = this.pausedAt;
        long elapsed = ((pausedAt - this.startMillis) + this.offset);
        try {
            // Anything negative or longer than a day formats as "0".
            if (elapsed >= 0 && elapsed <= DateUtils.DAY_IN_MILLIS) {
                float scaled = elapsed;
                TimeUnit timeUnit = this.unit;
                // Example: 90,000 ms gives 90.000 for SECONDS and 1.500 for MINUTES; MILLISECONDS
                // and any unit not listed keep the millisecond value.
                if (timeUnit != TimeUnit.MILLISECONDS) {
                    if (timeUnit == TimeUnit.SECONDS) {
                        scaled /= 1000f;
                    } else if (timeUnit == TimeUnit.MINUTES) {
                        scaled /= 1000f;
                        scaled /= 60f;
                    } else if (timeUnit == TimeUnit.HOURS) {
                        scaled = scaled / 1000f;
                        scaled = scaled / 60f;
                        scaled = scaled / 60f;
                    }
                }
                if (scaled < 0) {
                    return String.valueOf(0);
                }

                // A fixed locale keeps the dot as the decimal separator whatever the device locale
                // is.
                return String.format(Locale.CHINA,"%.3f",scaled);
            } else {
                return String.valueOf(0);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            return String.valueOf(0);
        }
    }

    long getOffset() {
        return offset;
    }

    long getStartMillis() {
        return startMillis;
    }

    boolean isPaused() {
        return paused;
    }

    void setOffset(long offset) {
        this.offset = offset;
    }

    void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }
}
