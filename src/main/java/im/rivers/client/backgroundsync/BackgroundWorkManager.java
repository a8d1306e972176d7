/*
 * WorkManager worker that checks process and login state and may register itself as the listener
 * of the background message sync. Messages delivered later arrive through onMessageData, which
 * posts a notification and records that the message was received. doWork reports success whichever
 * branch runs; only an exception gives failure.
 */
package im.rivers.client.backgroundsync;

import android.app.ActivityManager;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import im.rivers.backend.log.Log2;
import im.rivers.backend.message.MessageData;
import im.rivers.backend.message.MessageDataListener;
import im.rivers.backend.messageSync.BackgroundMessageSync;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.util.NotificationHelper;

import java.util.List;

public class BackgroundWorkManager extends Worker implements MessageDataListener {

    private static final String TAG = "BackgroundWorkManager";
    private Context context;

    public BackgroundWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();

            // A null process list is taken as the app being in the foreground, and nothing is
            // registered.
            if (services == null) {
                Log2.debug(TAG, "doWork:  not required since app is in foreground");
            } else if (!CommonUtils.isLoggedIn()) {
                BackgroundMessageSync backgroundMessageSync = BackgroundMessageSync.getInstance(getApplicationContext());
                backgroundMessageSync.setNotificationListener(this);
                backgroundMessageSync.registerListener();
                Log2.debug(TAG, "doWork:  trying");
            } else {
                Log2.debug(TAG, "doWork:  not required since app is connected");
            }
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            return ListenableWorker.Result.failure();
        }

    }

    @Override
    public void onMessageData(MessageData messageData) {
        Log2.debug(TAG, "onNotification: ");

        // Uses the context saved by the constructor; with a null context the message is dropped.
        if (context != null) {
            NotificationHelper.dispatchNotification(context, messageData);
            NotificationHelper.trackReceivedMessage(messageData, context);
        }
    }
}
