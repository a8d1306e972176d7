/*
 * Account tab of the main screen. It binds an AccountProfileViewModel once the user session is
 * initialized, shows a localized version line, clears the account badge on resume, and manages a
 * one-time profile prompt overlay. The config receiver is registered in onCreateView and
 * unregistered in onDestroyView, so the two calls must stay paired. While the prompt is visible
 * the roster fragment's tabs are disabled. Dismissing it, by tapping the avatar or through
 * onBackPressed, records it as viewed and enables the tabs again.
 */
package im.rivers.client.account;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.rivers.backend.Config.ClientConfigChangeReceiver;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.session.ConnectionRetryListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.binding.AccountMenuBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.roster.BaseFragment;
import im.rivers.client.roster.RosterFragment;

public class AccountTabFragment extends BaseFragment implements ConnectionRetryListener,
        UserInitializedListener {
    private AccountMenuBinding binding;
    /**
     * Package-private. It stays null until onUserInitialized runs, which may happen after
     * onCreateView has returned.
     */
    AccountProfileViewModel profileViewModel;

    /**
     * Calls the base receiver first. The config-updated case itself adds nothing.
     */
    private ClientConfigChangeReceiver configReceiver = new ClientConfigChangeReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            super.onReceive(context, intent);
            switch (intent.getAction()) {
                case "im.rivers.backend.broadcast.action.config.updated":
                    // nothing to refresh here on config updates
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Badge clearing runs on every resume, not only when the view is created.
        refreshBadge();
    }

    private void refreshBadge() {
        // The clear broadcast is sent only when the unread flag was set, and the flag is reset
        // first, so repeated resumes send no duplicate events.
        if (CommonUtils.isBottomViewAccountUnread(getContext())) {
            CommonUtils.setBottomViewAccountUnread(getContext(), false);
            LocalBroadcastManager.getInstance(getContext()).
                    sendBroadcast(new Intent("im.rivers.client.broadcast.action.account.badge.cleared"));
        }
    }

    public static AccountTabFragment newInstance() {
        return new AccountTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, which ties the receiver to this view's
        // lifetime.
        LocalBroadcastManager.getInstance(
                getContext()).registerReceiver(configReceiver,
                new IntentFilter("im.rivers.backend.broadcast.action.config.updated"));

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_tab, container, false);

        // A null session runs neither branch, leaving profileViewModel unset and the binding
        // without an account model.
        UserSession userSession = SessionManager2.getInstance().getSession();
        // An already initialized session is handled at once. A session that is not yet initialized
        // waits for the listener callback.
        if (userSession != null && userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else if (userSession != null) {
            userSession.addUserInitializedListener(this);
        }

        // The version string resource is a format string filled with a fixed value, and its digits
        // are then localized like the other displayed numbers.
        String version = String.format(getString(R.string.version), "4.2.6");
        binding.titleText.setText(CalendarManager.getInstance().getTextHelper().localizeDigits(version));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView and mirrors the registration in onCreateView.
        LocalBroadcastManager.getInstance(
                getContext()).
                unregisterReceiver(configReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onReconnectRequested(final boolean wifiOn, final boolean ping) {

    }

    @Override
    public void onUserInitialized(UserSession userSession) {
        // Also registers this fragment as the session manager's listener. This fragment's retry
        // and start callbacks are empty.
        SessionManager2.getInstance().setListener(this);
        // A new view model is created on each call, replacing any earlier one bound to the layout.
        profileViewModel = new AccountProfileViewModel(userSession.getUsername());
        binding.setAccount(profileViewModel);
    }

    @Override
    public void refreshContent() {

    }

    private boolean shouldShowProfilePrompt() {
        UserSession userSession = SessionManager2.getInstance().getSession();
        // The prompt is due only with a session that has sync enabled and when the prompt has not
        // yet been recorded as viewed.
        boolean result = CommonUtils.isEditProfileTooltipViewed(getContext());
        return userSession != null && userSession.isSyncEnabled() && !result;
    }

    @Override
    public void setQuery(final String query) {
        // setQuery may arrive before onCreateView, and a null binding makes the call a no-op.
        if(binding != null) {
            // An empty query restores the default title and is the only point where the profile
            // prompt can appear. A non-empty query is shown as the title itself.
            if (TextUtils.isEmpty(query)) {
                this.binding.nameText.setText(R.string.profile);
                if (shouldShowProfilePrompt()) {
                    showProfilePrompt();
                }
            } else {
                this.binding.nameText.setText(query);
            }
        }
    }

    private void showProfilePrompt() {
        // Casting getActivity() to BaseActivity throws ClassCastException for any other type. The roster
        // tabs stay disabled until the prompt is dismissed.
        BaseConnectionFragment currentFragment = ((BaseActivity) getActivity()).getCurrentFragment();
        if (currentFragment instanceof RosterFragment) {
            ((RosterFragment) currentFragment).disableTabs();
        }
        binding.container.setVisibility(View.VISIBLE);
        binding.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProfilePrompt();
            }
        });
    }

    private void dismissProfilePrompt() {
        // The visibility guard means the viewed flag is stored and the tabs are enabled only once
        // per shown prompt.
        if (binding.container.getVisibility() == View.VISIBLE) {
            CommonUtils.setEditProfileTooltipViewed(getContext(), true);
            binding.container.setVisibility(View.GONE);
            BaseConnectionFragment currentFragment = ((BaseActivity) getActivity()).getCurrentFragment();

            if (currentFragment instanceof RosterFragment) {
                ((RosterFragment) currentFragment).enableTabs();
            }
        }
    }

    /**
     * Returns true when it consumed the back press by closing the prompt. It returns false
     * otherwise, including when the fragment is not attached.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (isAdded()) {
            if (binding.container.getVisibility() == View.VISIBLE) {
                dismissProfilePrompt();
                result = true;
            }
        }
        return result;
    }
}
