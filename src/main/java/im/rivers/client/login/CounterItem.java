/*
 * Holds a countdown in seconds as an observable binding model, stepping down one second per tick
 * and formatting what is left as mm:ss.
 */
package im.rivers.client.login;

import androidx.databinding.BaseObservable;

import im.rivers.backend.log.Log2;

public class CounterItem extends BaseObservable {

    // counting in seconds
    private int seconds = 0;

    public synchronized int getSeconds() {
        return seconds;
    }

    public synchronized void setSeconds(int seconds) {
        this.seconds = seconds;
        notifyPropertyChanged(158);
        notifyPropertyChanged(71);
    }

    public String getFormattedTime() {
        // For 125 seconds: mins 2, secs 5, giving "02:05".
        int mins = (int) (seconds/60.0);
        int secs = seconds%60;

        return String.format("%02d:%02d", mins, secs);
    }

    public boolean isFinished() {
        if (seconds == 0) {
            Log2.debug("CounterItem", "isTimerfinished:inside "+seconds);
            return true;
        }
        return false;
    }

    /**
     * @return true if counting is not finished yet
     */
    public boolean tick() {
        // From 1 this sets 0 and returns false; isFinished is true only at exactly 0.
        setSeconds(getSeconds() - 1);
        notifyChange();
        return getSeconds() > 0;
    }
}
