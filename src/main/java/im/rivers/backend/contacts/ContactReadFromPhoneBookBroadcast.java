/*
 * Broadcast receiver whose onReceive takes no action on any intent it is given.
 */
package im.rivers.backend.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContactReadFromPhoneBookBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
