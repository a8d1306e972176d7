// Stands in for the old support library's android.support.v4.app.NotificationCompat (support-compat),
// which net.gotev:uploadservice:3.3 builds its notifications with and which Maven Central does not
// serve: the members that library calls, each handed to androidx.core's NotificationCompat.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

    public static class Action {
        public int icon;
        public CharSequence title;
        public PendingIntent actionIntent;

        public static class Builder {
            private final Action action = new Action();

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                action.icon = icon;
                action.title = title;
                action.actionIntent = intent;
            }

            public Action build() {
                return action;
            }
        }
    }

    public static class Builder {
        private final androidx.core.app.NotificationCompat.Builder builder;

        public Builder(Context context) {
            // Unlike support-compat's Builder(Context), which sets no channel id, this stub always
            // builds for the notification channel id "uploads".
            builder = new androidx.core.app.NotificationCompat.Builder(context, "uploads");
        }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        public Builder setColor(int color) { builder.setColor(color); return this; }
        public Builder setGroup(String group) { builder.setGroup(group); return this; }
        public Builder setProgress(int max, int progress, boolean indeterminate) { builder.setProgress(max, progress, indeterminate); return this; }
        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setOnlyAlertOnce(boolean once) { builder.setOnlyAlertOnce(once); return this; }
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }
        public Builder addAction(Action action) { builder.addAction(action.icon, action.title, action.actionIntent); return this; }
        public Notification build() { return builder.build(); }
    }
}
