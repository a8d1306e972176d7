/*
 * Shows a summary screen once a call is over, then leaves it on its own after a timeout. Binding
 * waits until the user session is initialized, either at once or through the
 * UserInitializedListener callback. A peer-to-peer call fills a single-contact layout. Any other
 * call is treated as a topic call: it shows the cube and topic names, a grid of participant
 * avatars and, while the topic is highlighted, a button to rejoin. A MessageObserver keeps that
 * button in step with the highlight. onDestroyView cancels the timer, detaches the observer and
 * marks the view destroyed so late callbacks are ignored.
 */
package im.rivers.client.videocall;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.P2pCall;
import im.rivers.backend.call.TopicCall;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageObserver;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.ParticipantAvatarItemBaseBinding;
import im.rivers.client.binding.CallBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as a UserInitializedListener so binding can wait until the session finishes
 * initializing.
 */
public class CallEndFragment extends BaseConnectionFragment implements UserInitializedListener {

    /**
     * The call is stored straight into a field, not into the arguments bundle, so it is only set
     * on instances built through this factory.
     */
    public static CallEndFragment newInstance(Call call) {
        CallEndFragment callEndFragment = new CallEndFragment();
        callEndFragment.call = call;
        return callEndFragment;
    }

    private CallBaseBinding binding;
    private Call call;
    private Timer timer;
    /**
     * The group found for the call's topic id; it is kept so the rejoin button can pass it to
     * CallLauncher.joinCall.
     */
    private Topic cube;
    /**
     * The topic inside that group; it is null when the group or topic was not found, and
     * onDestroyView relies on that to skip observer removal.
     */
    private Message2 topic;
    /**
     * Set true in onDestroyView so that an onUserInitialized arriving after teardown does not
     * touch the released binding or start a new timer.
     */
    private boolean viewDestroyed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDestroyed = false;
        binding = DataBindingUtil.inflate(inflater, R.layout.call_end_fragment, container, false);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // When the session is already initialized, binding happens synchronously here; otherwise
        // it is deferred to the listener callback.
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }

        return binding.getRoot();
    }

    @Override
    public void onUserInitialized(UserSession userSession) {
        // The listener is not removed in onDestroyView, so this flag is what stops a late callback
        // from binding views that no longer exist.
        if (viewDestroyed) {
            return;
        }
        bindCall(userSession);
        startTimeout();
    }

    // Leaves this screen automatically after 20 seconds
    private void startTimeout() {
        // TimerTask runs on the Timer's own thread, so the navigation is posted through
        // runOnUiThread. getActivity() is null-checked before that.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The fragment may already be detached when the timer fires, in which case
                // getActivity() is null and nothing happens.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If this screen is on top, a back press leaves it the normal way. If
                            // another screen has been pushed over it, it is removed from the stack
                            // quietly so the visible screen stays put.
                            if (NavigationManager.getCurrentFragment() instanceof CallEndFragment) {
                                getActivity().onBackPressed();
                            } else {
                                NavigationManager.getInstance().removeFragment(CallEndFragment.this);
                            }
                        }
                    });
                }
            }
        }, 20000);
    }

    /**
     * Called from onDestroyView(). Timer.cancel drops the pending task, and clearing the field makes repeated
     * calls do nothing.
     */
    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void bindCall(UserSession userSession) {
        // A peer-to-peer call shows its first contact, so the call's contact list must not be
        // empty on this path.
        if (call instanceof P2pCall) {
            ContactItemViewModel contactItemViewModel = new ContactItemViewModel(call.getContacts().get(0));

            binding.title.setText(R.string.call_ended);
            binding.p2pName.setText(contactItemViewModel.getName());
            // The label and the formatted duration are joined and then parsed as HTML, so markup
            // inside the duration string resource is rendered.
            binding.p2pDuration.setText(Html.fromHtml(getString(R.string.duration) + ": " + DateHelper.formatDuration(call.getDurationMillis())));
            ContactItemViewModel.loadAvatar(binding.p2pAvatar, contactItemViewModel.getSmallImageUrl(), contactItemViewModel.getAvatar());
            binding.p2pLayout.setVisibility(View.VISIBLE);
        } else {
            // Every call that is not a P2pCall is cast to TopicCall here.
            TopicCall topicCall = (TopicCall) call;
            // getTopic() gives the cube id and getSender() the topic id, the same pairing
            // CallLauncher.returnToCall uses for the call screen.
            cube = userSession.getGroupChatManager().findGroup(topicCall.getTopic());
            topic = cube != null ? userSession.getGroupChatManager().getGroupManager(topicCall.getTopic()).findTopic(topicCall.getSender()) : null;
            if (cube != null && topic != null) {
                binding.cubeName.setText(Html.fromHtml(getString(R.string.cube) + ": " + cube.getName()));
                binding.topicName.setText(Html.fromHtml(getString(R.string.topic) + ": " + topic.getName()));
                // Registered only when topic is non-null, which matches the null check before
                // removal in onDestroyView().
                topic.addObserver(topicListener);
                // The rejoin button starts out in its layout state and is made visible only when
                // the topic is already highlighted; later changes come through topicListener.
                if (topic.isHighlighted()) {
                    binding.backToCall.setVisibility(View.VISIBLE);
                    setupJoinButton();
                }
            }

            // These lines run even when the cube or topic could not be found, so the title,
            // duration and avatars still appear and only the name and rejoin rows stay unfilled.
            binding.title.setText(R.string.you_left_call);
            binding.topicDuration.setText(Html.fromHtml(getString(R.string.duration) + ": " + DateHelper.formatDuration(call.getDurationMillis())));
            binding.participantsAvatar.setAdapter(new ParticipantAdapter(call.getContacts()));
            // Three columns: with the adapter's cap of six cells the grid holds at most two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            binding.participantsAvatar.setLayoutManager(gridLayoutManager);
            binding.topicLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reacts to highlight changes on the observed topic by showing or hiding the rejoin button.
     */
    private MessageObserver topicListener = new MessageObserver() {
        @Override
        public void onHighlightChanged() {
            // The handler changes views, so the work is posted to the main thread.
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // When the highlight is off the button is made INVISIBLE, not GONE, so it
                    // keeps its space in the layout.
                    if (topic != null && topic.isHighlighted()) {
                        binding.backToCall.setVisibility(View.VISIBLE);
                        setupJoinButton();
                    } else {
                        binding.backToCall.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    };

    private void setupJoinButton(){
        binding.backToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is popped first, then joinCall is asked to push the call screen.
                // getCallSource maps this fragment to the "Call End" analytics source.
                NavigationManager.getInstance().popFragment();
                CallLauncher.joinCall(cube, topic, CallEndFragment.this);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // A null FragmentManager means the fragment is not attached, so the back press is not
        // consumed.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment rosterFragment = NavigationManager.getActivity()
                    .getSupportFragmentManager().findFragmentByTag(RosterFragment.class.getSimpleName());
            // With no RosterFragment in the activity, going back would leave no list screen. The
            // stack is therefore cleared and a fresh RosterFragment shown, and returning true
            // consumes the back press.
            if (rosterFragment == null) {
                NavigationManager.getInstance().clearBackStack();
                NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
                return true;
            }
        }
        // False hands the back press on to the default handling.
        return false;
    }

    /**
     * Teardown: the pending timeout is stopped and the topic observer is detached before
     * super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        // The flag is set first, so any callback that runs during or after teardown sees the view
        // as gone.
        viewDestroyed = true;
        cancelTimeout();
        if (topic != null) {
            topic.removeObserver(topicListener);
        }
        super.onDestroyView();
    }

    /*
    Adapter to feed the avatars adapter
    shows maximum of 6 users those will actually be displayed
     */
    class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {

        private ArrayList<Contact> contacts;

        public ParticipantAdapter(ArrayList<Contact> contacts) {
            this.contacts = contacts;
        }

        public ParticipantViewHolder createAvatarViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ParticipantAvatarItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.participant_avatar_item, parent, false);
            ParticipantViewHolder avatarViewHolder = new ParticipantViewHolder(binding);
            return avatarViewHolder;
        }

        public void bindAvatar(ParticipantViewHolder holder, int position) {
            // Worked example: with 9 contacts getItemCount gives 6. Positions 0 to 4 show avatars
            // and position 5 shows "+4", counting the four contacts from index 5 on. With exactly
            // 6 contacts all six show as avatars.
            if (contacts.size() > 6) {
                if (position < 5) {
                    holder.bindContact(contacts.get(position));
                } else {
                    holder.bindOverflowCount(contacts.size() - 5);
                }
            } else {
                holder.bindContact(contacts.get(position));
            }
        }

        @Override
        public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAvatarViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ParticipantViewHolder holder, int position) {
            bindAvatar(holder, position);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at six cells; the sixth becomes the overflow counter when there are
            // more than six contacts.
            if (contacts.size() > 6) {
                return 6;
            } else {
                return contacts.size();
            }
        }

        public class ParticipantViewHolder extends RecyclerView.ViewHolder {
            private ParticipantAvatarItemBaseBinding binding;

            public ParticipantViewHolder(ParticipantAvatarItemBaseBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bindContact(Contact contact) {
                // Holders are recycled, so each bind sets the visibility of both the avatar and
                // the counter and never relies on an earlier state.
                binding.moreCount.setVisibility(View.GONE);
                ContactItemViewModel contactItemViewModel = new ContactItemViewModel(contact);
                ContactItemViewModel.loadAvatar(binding.avatar, contactItemViewModel.getSmallImageUrl(), contactItemViewModel.getAvatar());
                binding.avatar.setVisibility(View.VISIBLE);
            }

            public void bindOverflowCount(int overflowCount) {
                // The counter replaces the avatar in the same cell.
                binding.avatar.setVisibility(View.GONE);
                binding.moreCount.setText("+" + overflowCount);
                binding.moreCount.setVisibility(View.VISIBLE);
            }
        }
    }

}
