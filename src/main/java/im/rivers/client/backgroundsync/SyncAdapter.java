/*
 * Sync adapter whose onPerformSync only logs which branch of CommonUtils.isLoggedIn applied; it
 * moves no data and leaves syncResult untouched. SyncService creates one instance on the
 * application context and gives its binder to the system.
 */
package im.rivers.client.backgroundsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import im.rivers.backend.log.Log2;
import im.rivers.backend.util.CommonUtils;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "b";
    Context context;
    /**
     * Content resolver of the context.
     */
    ContentResolver contentResolver;

    /**
     * Constructor. Obtains handle to content resolver for later use.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // The resolver is kept in a field, though onPerformSync does not use it.
        contentResolver = context.getContentResolver();
        this.context = context;

        Log2.debug(TAG, "SyncAdapter:  ctr");
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        if (!CommonUtils.isLoggedIn()) {
            Log2.debug(TAG, "doWork:  trying");

        } else {
            Log2.debug(TAG, "doWork:  not required since app is connected");
        }
    }
}
