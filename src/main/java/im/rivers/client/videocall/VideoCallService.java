/*
 * Foreground service that keeps an ongoing-call notification up while a call exists. start chooses
 * startForegroundService or startService by API level, and onCreate satisfies the foreground
 * requirement in every branch. With a session, the service subscribes to the CallManager, picks
 * its first notification text from whether a call is already active, and updates the text as the
 * call state changes. onDestroy unsubscribes. Without a session it stops right away.
 */
package im.rivers.client.videocall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallManager;
import im.rivers.backend.call.CallState;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.util.NotificationHelper;

public class VideoCallService extends Service {

    private CallListener callListener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState state, Exception error) {
            // Only CONNECTING, CONNECTED and RECONNECTING update the notification; every other
            // state leaves the last text in place.
            if (state == CallState.CONNECTING || state == CallState.CONNECTED) {
                NotificationHelper.showOngoingCall(VideoCallService.this, BackendApplication.getInstance().getString(R.string.call_in_progress));
            } else if (state == CallState.RECONNECTING) {
                NotificationHelper.showOngoingCall(VideoCallService.this, BackendApplication.getInstance().getString(R.string.reconnecting));
            }
        }

        @Override
        public void onParticipantConnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onParticipantReconnected(RemoteParticipant participant) {

        }
    };

    public static void start(Context context) {
        Intent serviceIntent = new Intent(context, VideoCallService.class);
        // From API 26 the service must be started with startForegroundService and must then call
        // startForeground promptly. onCreate makes that call, even without a session.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    public static void stop(Context context) {
        Intent serviceIntent = new Intent(context, VideoCallService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Set in onCreate only when a session exists; it stays null otherwise, and onDestroy checks
     * for that.
     */
    private CallManager callSession;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is run only through start and stop.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With no session there is nothing to watch. On API 26 and above startForeground is still
        // called before stopSelf to satisfy startForegroundService.
        if (SessionManager2.getInstance().getSession() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(NotificationHelper.progressNotificationId, NotificationHelper.buildOngoingCallNotification(this, BackendApplication.getInstance().getString(R.string.calling)).build());
            }
            stopSelf();
            return;
        }
        callSession = SessionManager2.getInstance().getSession().getCallManager();
        callSession.addCallListener(callListener);
        // The first notification text says the call is in progress when one is already active, and
        // shows the calling text otherwise.
        if (callSession.hasActiveCall()) {
            startForeground(NotificationHelper.progressNotificationId, NotificationHelper.buildOngoingCallNotification(this, BackendApplication.getInstance().getString(R.string.call_in_progress)).build());
        } else {
            startForeground(NotificationHelper.progressNotificationId, NotificationHelper.buildOngoingCallNotification(this, BackendApplication.getInstance().getString(R.string.calling)).build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed only when it was added, which happens only in the session branch
        // of onCreate.
        if (callSession != null) {
            callSession.removeCallListener(callListener);
        }
    }
}
