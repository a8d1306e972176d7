package im.rivers.client.alert;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.databinding.BaseObservable;

import im.rivers.backend.notify.NotificationListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;

/**
 * One switch row bound through data binding. The toggleable variant stays in sync with the message
 * manager.
 */
public class NotificationItem extends BaseObservable implements NotificationListener {
    private String title;

    // True while the row is off: its switch shows isOff() and its text greys.
    private boolean enabled = false;

    private boolean toggleable;

    /**
     * A plain row: not toggleable, starts disabled, and never registers a listener.
     */
    public NotificationItem(String title) {
        this.title = title;
        this.toggleable = false;
    }

    public NotificationItem(String title, boolean enabled) {
        this(title);
        this.enabled = enabled;
        this.toggleable = true;
        // Every toggleable item registers under the same key, the simple class name, so the first
        // one, the message row, is the one that hears the manager.
        SessionManager2.getInstance().getSession().getPushNotificationManager()
                .addListener(this, NotificationItem.class.getSimpleName());
    }

    public String getTitle() {
        return this.title;
    }

    @ColorInt
    public int getTextColor() {
        return enabled ? RiverApplication.getContext().getResources().getColor(R.color.color_89888e)
                : RiverApplication.getContext().getResources().getColor(R.color.color_11142d);
    }

    public boolean isOff() {
        return !enabled;
    }

    public boolean isToggleable() {
        return toggleable;
    }

    public void onItemClick(View view) {
        // The call row is recognised by its title text. It opens this package's overlay-permission
        // screen instead of toggling.
        if (view.getContext().getString(R.string.call_notifications).equals(getTitle())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + view.getContext().getPackageName()));
            view.getContext().startActivity(intent);
        } else {
            // Toggling needs a connection. When offline, a toast is shown and nothing changes.
            if (CommonUtils.isConnected(SessionManager2.getInstance().getContext())) {
                // The local state flips first for immediate feedback. Notifications are then
                // turned on while the row is not off, when a session exists.
                enabled = !enabled;
                notifyStateChanged();
                final UserSession session = SessionManager2.getInstance().getSession();
                if (session != null)
                    session.getPushNotificationManager().setNotificationsEnabled(!enabled);
            } else {
                String msg = RiverApplication.getContext()
                        .getString(R.string.internet_not_available_message);
                Toast.makeText(SessionManager2.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void notifyStateChanged() {
        // refresh the bound state properties
        notifyPropertyChanged(22);
        notifyPropertyChanged(160);
    }

    void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        notifyStateChanged();
    }

    @Override
    public void onEnabledChanged(boolean notificationsEnabled) {
        // The manager reports whether notifications are on, so the off state is its inverse.
        enabled = !notificationsEnabled;
        notifyStateChanged();
    }

    public void unregisterListener() {
        // Does nothing without a session or message manager.
        if (SessionManager2.getInstance().getSession() == null)
            return;
        if(SessionManager2.getInstance().getSession().getPushNotificationManager() == null)
            return;
        SessionManager2.getInstance().getSession().getPushNotificationManager()
                .removeListener(NotificationItem.class.getSimpleName());
    }
}
