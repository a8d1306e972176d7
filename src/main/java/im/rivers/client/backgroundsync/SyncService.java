package im.rivers.client.backgroundsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * All instances of this service share one SyncAdapter. It is created under syncLock, so concurrent
 * onCreate calls make only one. onBind relies on onCreate having run first.
 */
public class SyncService extends Service {
    // Storage for an instance of the sync adapter
    private static SyncAdapter syncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object syncLock = new Object();

    /*
     * Instantiate the sync adapter object.
     */
    @Override
    public void onCreate() {
        // Create the sync adapter as a singleton.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }

    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
