package im.rivers.backend.contacts;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the phone book and passes each change on to its listener.
 */
public class ContactObserver extends ContentObserver {

    public interface ChangeListener {
        void onChange();
    }

    private final ChangeListener listener;

    public ContactObserver(Handler handler, ChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.onChange();
    }
}
