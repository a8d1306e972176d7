/*
 * Listens for phone-state broadcasts so that a cellular call takes priority over an app call. A
 * ringing or answered cellular call cancels the app's ringer notification and leaves the ringer
 * screen if it is showing. Answering ends the app's current call through the session's
 * CallManager.
 */
package im.rivers.client.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.NotificationHelper;

public class GsmCallStateReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(GsmCallStateReceiver.class.getSimpleName(), "onReceive: " + context.getApplicationContext());
    if ("android.intent.action.PHONE_STATE".equals(intent.getAction()) || "android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {

      // A broadcast without a "state" extra gives null, and equalsIgnoreCase(null) is false, so
      // neither branch below runs.
      String callState = intent.getStringExtra("state");
      if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(callState) || TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(callState)) {
        NotificationHelper.cancelRingerNotification(context.getApplicationContext());
        // Only a RingerFragment on top is dismissed; other screens are left as they are.
        if ((NavigationManager.getActivity() != null) && (NavigationManager.getCurrentFragment() != null) && (NavigationManager.getCurrentFragment() instanceof RingerFragment)) {
          NavigationManager.getInstance().goBack();
        }
      }
      // Only OFFHOOK, meaning the cellular call is active, ends the app call; RINGING alone leaves
      // it running.
      if (TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(callState)) {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getCallManager() != null) {
          session.getCallManager().endCall();
        }
      }
    }
  }
}
