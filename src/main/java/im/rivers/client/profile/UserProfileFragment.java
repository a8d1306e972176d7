/*
 * Shows another user's profile with mute, chat and call shortcuts. onCreateView hides the add and
 * tasks icons and wires the shortcuts. Once the session is initialized, it creates a
 * ProfileViewModel for the username and subscribes to call state and to that user's conversation
 * flags. Call-state changes disable the call shortcut and show a back-to-call banner while a call
 * is active, and flag changes refresh the mute icon and label. The listeners are removed both on
 * back and when the view is destroyed.
 */
package im.rivers.client.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.ConversationListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.client.R;
import im.rivers.client.binding.BaseProfileActivityBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.videocall.CallLauncher;

public class UserProfileFragment extends BaseConnectionFragment implements ConversationListener, UserInitializedListener {


    /**
     * Set by newInstance and restored in onCreate. It is used for the model, the conversation
     * lookup and the chat and call shortcuts.
     */
    private String username;
    private final String usernameKey = "username";
    private ProfileViewModel viewModel;

    private BaseProfileActivityBinding binding;

    /**
     * Any call-state change re-evaluates both the call shortcut and the banner against whether a
     * call is active.
     */
    private CallListener listener = new CallListener() {

        @Override
        public void onCallStateChanged(Call call, CallState callState, Exception exc) {
            registerConnectionReceiver();
            updateStatusIndicator();
        }

        @Override
        public void onParticipantConnected(RemoteParticipant participant) {
        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant participant) {
        }

        @Override
        public void onParticipantReconnected(RemoteParticipant participant) {
        }
    };

    public static UserProfileFragment newInstance(String username) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.username = username;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            username = savedInstanceState.getString(usernameKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.river_profile_fragment,
                container,
                false);
        binding.settingOptions.addIconLayout.setVisibility(View.GONE);
        binding.settingOptions.tasksIconLayout.setVisibility(View.GONE);
        binding.settingOptions.notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model exists only after session initialization, so a tap before that is
                // ignored.
                if (viewModel != null) {
                    viewModel.onMuteClick(v);
                }
            }
        });
        binding.settingOptions.chatIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NavigationManager.getInstance().openConversation(username);
            }
        });
        binding.settingOptions.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a direct call to this user, with this fragment passed as the launching
                // host.
                CallLauncher.startP2PCall(UserProfileFragment.this, username);
            }
        });
        bindActions();
        UserSession userSession = SessionManager2.getInstance().getSession();
        // When the session is ready, initialization runs synchronously inside onCreateView, after
        // the binding exists, so onUserInitialized can touch the views.
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    private void updateStatusIndicator() {
        // The banner is visible exactly while a call is active.
        if (unregisterConnectionReceiver()) {
            binding.backToCall.setVisibility(View.VISIBLE);
        } else {
            binding.backToCall.setVisibility(View.GONE);
        }
    }

    private void registerConnectionReceiver() {
        // While a call is active, the call shortcut gets the disabled drawable and stops taking
        // taps. Otherwise it is restored and re-enabled.
        if (unregisterConnectionReceiver()) {
            binding.settingOptions.callIcon.setImageResource(R.drawable.setting_start_meeting_disabled);
            binding.settingOptions.callIcon.setEnabled(false);
        } else {
            binding.settingOptions.callIcon.setImageResource(R.drawable.setting_start_meeting);
            binding.settingOptions.callIcon.setEnabled(true);
        }
    }

    /**
     * True only when the session and its call manager both exist and report an active call. A
     * missing session or manager counts as no call.
     */
    private boolean unregisterConnectionReceiver() {
        UserSession session = SessionManager2
                .getInstance().getSession();
        return session != null && session.getCallManager() != null && session.getCallManager().hasActiveCall();
    }

    @Override
    public void onUserInitialized(UserSession user) {
        // The listeners added here are the ones removed in handleBackPressed and onDestroyView.
        viewModel = new ProfileViewModel(username);
        binding.setProfile(viewModel);
        updateStatusIndicator();
        registerConnectionReceiver();
        user.getCallManager().addCallListener(listener);
        // If no conversation exists yet, no flag listener is added, and the mute UI is only
        // painted once by the call below.
        Conversation conversation = user.getChatStore().getConversation(username);
        if (conversation != null) {
            conversation.addConversationListener(this);
        }
        // Paints the initial mute icon and label from the new model.
        onFlagsChanged();
    }

    private void bindActions() {
        binding.backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(usernameKey, username);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean handleBackPressed() {
        // Detaches and disposes the model before removing listeners, then returns false.
        if (viewModel != null) {
            viewModel.detachContact();
            viewModel.dispose();
        }
        removeSessionListeners();
        return false;
    }

    @Override
    public void onDestroyView() {
        removeSessionListeners();
        super.onDestroyView();
    }

    /**
     * Looks up the session and conversation again rather than keeping references. If the
     * conversation no longer exists, there is no conversation listener to remove.
     */
    private void removeSessionListeners() {
        UserSession session =
                SessionManager2.getInstance().getSession();
        if (session != null && session.getCallManager() != null) {
            session.getCallManager().removeCallListener(listener);
            Conversation conversation = session.getChatStore().getConversation(username);
            if (conversation != null) {
                conversation.removeConversationListener(this);
            }
        }
    }

    @Override
    public void onFlagsChanged() {
        // Flag updates that arrive before the model exists are ignored.
        if (viewModel != null) {
            binding.settingOptions.notificationIcon.setImageResource(viewModel.getMuteIcon());
            binding.settingOptions.notificationText.setText(viewModel.getMuteLabel());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 123 re-raises the model's property 53. Every result is still passed on
        // to super.
        if (requestCode == 123) {
            viewModel.notifyPropertyChanged(53);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
