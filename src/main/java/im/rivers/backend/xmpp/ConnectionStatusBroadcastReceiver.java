/*
 * Broadcast receiver whose onReceive takes no action on any intent it receives.
 */
package im.rivers.backend.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionStatusBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
