package im.rivers.client.common;

import android.os.SystemClock;

public class ClickThrottle {

    /**
     * -1 means no click has been allowed yet, so the first click always passes.
     */
    private long lastClickTime = -1;


    // Lets a click through only if at least a second passed since the last one let through.
    public boolean isClickAllowed() {

        long currentTime = SystemClock.elapsedRealtime();

        if (lastClickTime == -1) {
            lastClickTime = currentTime;
            return true;
        }

        if (currentTime - lastClickTime < 1000) {
            return false;
        } else {
            lastClickTime = currentTime;
            return true;
        }

    }

}
