/*
 * Broadcast receiver whose onReceive is empty, so broadcasts delivered to it have no effect.
 */
package im.rivers.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnreadBadgeBroadCastReceiver extends BroadcastReceiver {
    public UnreadBadgeBroadCastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
