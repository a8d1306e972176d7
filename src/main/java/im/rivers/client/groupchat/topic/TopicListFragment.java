/*
 * Shows a group's topic list screen: a header with the group's name, color and avatar, a list
 * backed by a ConversationViewModel, and a floating button that expands into create-channel and
 * create-topic buttons. Setup waits for the user session, so onCreateView either runs
 * onUserInitialized at once or registers for it, and viewDestroyed blocks a late call after
 * onDestroyView. fabExpanded is the shared button state: toggleFab calls expandFab when it is
 * false and registerConnectionReceiver, which collapses the buttons, when it is true. Channel
 * listener callbacks and connection events refresh the header title and avatar.
 */
package im.rivers.client.groupchat.topic;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicListener;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.CreateTopicBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.LinearLayoutSupportiveAnimation;
import im.rivers.client.groupchat.createtopic.ChannelInfoFragment;
import im.rivers.client.groupchat.createtopic.CreateTopicFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class TopicListFragment extends BaseConnectionFragment implements TopicListener, UserInitializedListener {

    private CreateTopicBinding binding;

    private String groupJid;
    private Topic channel;
    private UserSession session;
    /**
     * Tracks whether the create buttons are fanned out. expandFab sets it and
     * registerConnectionReceiver clears it.
     */
    boolean fabExpanded = false;

    private ConversationViewModel topicAdapter;
    // The session keeps its init listener, so a late call must not set up a destroyed view.
    private boolean viewDestroyed;

    public static TopicListFragment newInstance(String groupJid) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.groupJid = groupJid;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored here rather than in onCreate, before the session setup below reads
            // groupJid. The key matches onSaveInstanceState.
            groupJid = savedInstanceState.getString("group_Jid");
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.all_topics_fragment, container, false);
        viewDestroyed = false;
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession.isInitialized())
            onUserInitialized(userSession);
        else
            userSession.addUserInitializedListener(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backgroundImage.setOnClickListener(view1 -> {
            getActivity().onBackPressed();
        });

        LinearLayoutSupportiveAnimation linearLayoutManager = new LinearLayoutSupportiveAnimation(getContext());
        binding.contactList.setLayoutManager(linearLayoutManager);

        // Hide the FAB while dragging and show it again when scrolling stops.
        binding.contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Nothing happens for users who never get the button.
                if (!isFabVisible()) return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.fabCreateTopicOrChannel.hide();
                    // Dragging hides the button and collapses any expanded create buttons, so they
                    // are not left floating.
                    if (fabExpanded) toggleFab();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && topicAdapter != null) {
                    int pos = linearLayoutManager.findLastVisibleItemPosition();

                    // On idle the button reappears unless the last item is in view. With 20 items
                    // and position 19 visible, it stays hidden.
                    if (pos != topicAdapter.getAdapter().getItemCount() - 1) {
                        binding.fabCreateTopicOrChannel.show();
                    }
                }
            }
        });

        // Sets the initial visibility from the same rule the scroll listener uses.
        if (!isFabVisible())
            binding.fabCreateTopicOrChannel.hide();
        else
            binding.fabCreateTopicOrChannel.show();

        binding.fabCreateTopicOrChannel.setOnClickListener(o -> {
            GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager(groupJid);

            // Admins and owners get the expand menu. For others, toggleFab expands and
            // unregisterConnectionReceiver toggles again, which collapses, then opens topic
            // creation directly.
            if (groupManager.isAdmin() || groupManager.isOwner()) {
                toggleFab();

            } else {
                toggleFab();
                unregisterConnectionReceiver();
            }
        });
        binding.createChannelButton.setOnClickListener(createChannel -> {
            toggleFab();
            ChannelInfoFragment channelInfoFragment = ChannelInfoFragment.newInstance(groupJid);
            NavigationManager.getInstance().addFragment(channelInfoFragment, true);
        });
        binding.createTopicButton.setOnClickListener(createTopic -> {
            // Called while expanded, so its toggleFab collapses the buttons before topic creation
            // opens.
            unregisterConnectionReceiver();
        });
    }

    private void toggleFab() {
        if (!fabExpanded) {
            expandFab();
        } else {
            registerConnectionReceiver();
        }
    }

    private void expandFab() {
        fabExpanded = true;
        binding.createChannelButton.show();
        binding.createTopicButton.show();
        // The main button rotates by 45 degrees and the two buttons move up by their dimension
        // values, since a negative translationY moves a view up.
        binding.fabCreateTopicOrChannel.animate().rotationBy(45);
        binding.createChannelButton.animate().translationY(-getResources().getDimension(R.dimen.channel_fab_without_bottom_navigation));
        binding.createTopicButton.animate().translationY(-getResources().getDimension(R.dimen.topic_fab_without_bottom_navigation));
    }

    private void registerConnectionReceiver() {
        fabExpanded = false;
        binding.fabCreateTopicOrChannel.animate().rotation(0);
        binding.createChannelButton.animate().translationY(0);
        binding.createTopicButton.animate().translationY(0);
        // This listener stays on the create-topic button's animator, so it also fires after an
        // expand animation.
        binding.createTopicButton.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checking fabExpanded keeps the buttons shown if expandFab ran before this
                // animation ended.
                if (!fabExpanded) {
                    binding.createTopicButton.hide();
                    binding.createChannelButton.hide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void unregisterConnectionReceiver() {
        toggleFab();
        // Opens topic creation for this group with a fixed header string.
        CreateTopicFragment createTopicFragment = CreateTopicFragment.newInstance(groupJid, "Topic roaster header");
        NavigationManager.getInstance().addFragment(createTopicFragment, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view model is stopped and viewDestroyed is set before unbinding, so a session
        // callback that arrives later returns early.
        if (topicAdapter != null)
            topicAdapter.stop();
        viewDestroyed = true;
        if (channel != null)
            channel.removeListener(this);
        binding.unbind();
    }

    @Override
    public void onUserInitialized(UserSession session) {
        // The session keeps this fragment as a listener, so the call can come after the view is
        // gone.
        if (viewDestroyed) return;
        this.session = session;
        topicAdapter = new ConversationViewModel(groupJid);
        topicAdapter.start();
        binding.setGroupInfo(topicAdapter);

        // An existing channel, for example one set by onConnected, is kept. Otherwise it is looked
        // up by groupJid.
        if (channel == null)
            this.channel = session.getGroupChatManager().getTopic(groupJid);
        channel.addListener(this);
        // The channel key is parsed with Color.parseColor, which throws for text that is not a
        // color such as "#RRGGBB".
        binding.contentFrame.getBackground().setColorFilter(Color.parseColor(channel.getKey()), PorterDuff.Mode.SRC_ATOP);
        loadAvatar(channel.getLink(), channel);
        setHeaderTitle(channel.getName());
    }

    private boolean isFabVisible() {
        // True only when the session is initialized and the group manager does not report the user
        // as a participant.
        return SessionManager2.getInstance().getSession().isInitialized() && !SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager(groupJid).isParticipant();
    }

    private void loadAvatar(String link, Topic topic) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                // first check if avatar pending to post, if yes then load
                UserSession userSession = SessionManager2.getInstance().getSession();
                if (userSession!=null&&userSession.getGroupAvatarUploader().getPendingUpload(topic.getTopicId())!=null){
                    GroupAvatarUploader.PendingUpload pendingUpload = userSession.getGroupAvatarUploader().getPendingUpload(topic.getTopicId());
                    // A pending avatar upload that has not finished wins, so its local path is
                    // shown.
                    if (!pendingUpload.isDone()){
                        url = pendingUpload.getAvatarPath();
                    }
                }

                // Otherwise the URL is built from the channel's link. When both are empty, nothing
                // is loaded and the current image stays.
                if (TextUtils.isEmpty(url)&&!TextUtils.isEmpty(link)){
                    url = "https://avatar-storage.example/avatars/" + link;
                }

                // load the avatar if a url was found
                if (!TextUtils.isEmpty(url))
                    ImageLoader.with(binding.profileImage.getContext()).load(url).circleCrop().into(binding.profileImage);
            }
        });
    }

    @Override
    protected void onDisconnected(String statusMessage) {
        super.onDisconnected(statusMessage);
        // While disconnected, the header shows the status message in place of the name.
        // onConnected puts the name back.
        binding.cubeName.setText(statusMessage);
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // Falls back to the current group's topic when the session callback has not set a channel
        // yet.
        if (channel == null)
            this.channel = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroup();

        setHeaderTitle(channel.getName());
    }

    private void setHeaderTitle(final String headerTitle) {
        // Skipped when getActivity() returns null. The text is posted to the UI thread, so callers on any
        // thread can use this.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.cubeName.setText(StringUtils.capitalize(headerTitle));
                }
            });
        }
    }

    @Override
    public void onNameChanged(String title) {
        setHeaderTitle(title);
    }

    @Override
    public void onLinkChanged(String url) {
        // A new link reloads the avatar, which still prefers a pending upload.
        if (channel != null)
            loadAvatar(url, channel);
    }

    @Override
    public void onPositionChanged() {

    }

    @Override
    public void onUnreadCountChanged() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("group_Jid", this.groupJid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMemberCountChanged(int count) {

    }
}
