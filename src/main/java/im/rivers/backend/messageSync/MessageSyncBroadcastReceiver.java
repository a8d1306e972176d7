/*
 * Broadcast receiver whose onReceive takes no action for any intent it is given.
 */
package im.rivers.backend.messageSync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageSyncBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
