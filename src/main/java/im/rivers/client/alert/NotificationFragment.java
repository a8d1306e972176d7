/*
 * Lists notification setting rows inside a toolbar screen: a message row and, on API 29 and above,
 * a call row. The rows reach the adapter in a single setItems call. onResume refreshes the call
 * row from the overlay permission, which the user can change in system settings while away.
 * onDestroyView releases the rows' listeners.
 */
package im.rivers.client.alert;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.ToolbarListBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.UiNotifier;

import java.util.ArrayList;

public class NotificationFragment extends BaseConnectionFragment implements UserInitializedListener {

    private ToolbarListBinding binding;

    private NotificationAdapter adapter;

    /**
     * Kept so onResume can refresh it. It stays null before API 29 or until the rows are built.
     */
    private NotificationItem callNotificationItem;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.notification_fragment, container, false);

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setupDivider();

        // The adapter must exist before the session check below, because onUserInitialized can run
        // at once and writes into it.
        adapter = new NotificationAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(adapter);

        // Items are built now if the session is ready. Otherwise they are built once the session
        // reports initialization, so either path fills the adapter once. The session reports on a
        // worker thread, so the items are built on the main thread, and not once the view is gone.
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(s -> TaskExecutor.getInstance().runOnMainThread(() -> {
                if (getView() != null) onUserInitialized(s);
            }));
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the avatar goes back, and tapping the title opens the notification settings
        // through UiNotifier.
        binding.avatar.setOnClickListener(v -> onBackClicked(v));
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNotifier.openNotificationSettings();
            }
        });
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Skips the divider when there is no activity or the drawable cannot be loaded, which leaves
     * the list without separators.
     */
    private void setupDivider() {
        if (getActivity() == null)
            return;
        final DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        final Drawable divider =
                ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider);
        if (null == divider)
            return;
        itemDecoration.setDrawable(divider);

        binding.recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onUserInitialized(UserSession session) {
        ArrayList<NotificationItem> notificationItems = new ArrayList<>();
        // A null session counts as notifications off, so the message row then starts off.
        boolean isMessageEnabled =
                session != null && session.getPushNotificationManager().isNotificationsEnabled();
        // The message row is always first. A row's flag is its off state, as for the call row.
        notificationItems.add(new NotificationItem(getString(R.string.message_notifications),
                !isMessageEnabled));
        // Only API 29 and later get a call row. Its flag comes from whether the app may draw over
        // other apps.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            boolean isDrawingOverlayEnabled = !Settings.canDrawOverlays(getContext());
            callNotificationItem =
                    new NotificationItem(getString(R.string.call_notifications), isDrawingOverlayEnabled);
            notificationItems.add(callNotificationItem);
        }
        adapter.setItems(notificationItems);
    }

    @Override
    public void onResume() {
        // The overlay permission may have changed in system settings since the rows were built, so
        // it is read again on every resume. notifyChange then refreshes all of the row's bound
        // properties.
        if ((callNotificationItem != null) && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            callNotificationItem.setEnabledState(!Settings.canDrawOverlays(getContext()));
            callNotificationItem.notifyChange();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The adapter is set in onCreateView, so it is null only if no view was created. Otherwise
        // each row drops its listener on the session's notification manager.
        if (adapter != null) {
            adapter.releaseItems();
        }
        super.onDestroyView();
    }
}
