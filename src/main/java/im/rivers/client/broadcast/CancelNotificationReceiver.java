/*
 * Broadcast receiver that removes a stored notification entry through NotificationHelper, keyed by
 * the intent's "notification_key" string extra, which is null when the extra is absent.
 */
package im.rivers.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.rivers.client.util.NotificationHelper;

public class CancelNotificationReceiver extends BroadcastReceiver {

    public CancelNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.clearNotificationEntry(context, intent.getStringExtra("notification_key"));
    }
}
