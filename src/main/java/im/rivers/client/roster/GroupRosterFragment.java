/*
 * Shows the user's topics in a two-column grid, with a search box, an empty-state prompt and a
 * tooltip that features the owned topic. Setup waits for the session: onCreateView either calls
 * onUserInitialized at once or registers for it. That step loads the groups, registers this
 * fragment's callbacks with the chat manager and wires the add button. Chat manager callbacks add,
 * remove or re-sort items on the main thread. The search watcher swaps the grid between
 * rosterAdapter and a GroupRosterAdapter built from the same items. The topic, topics and create
 * callbacks are removed again in onDestroyView.
 */
package im.rivers.client.roster;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.util.EventCategories.EventType;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicCallback;
import im.rivers.backend.topic.TopicSelectionCallback;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.AbstractGroupListBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.GridLayoutSupportiveAnimation;
import im.rivers.client.groupchat.onboarding.CreateGroupFragment;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.taskulu.tasklist.TasksFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.List;

public class GroupRosterFragment extends BaseFragment implements SearchObserver, TopicsCallback, TopicSelectionCallback, UserInitializedListener{

    /**
     * Null until onCreateView runs; setQuery, refreshContent and isSearchShowing check for that.
     */
    private AbstractGroupListBinding binding;

    /**
     * Created once per fragment instance, so its items stay in place when the view is recreated.
     */
    private RosterAdapter rosterAdapter = new RosterAdapter();
    /**
     * Non-null only while search results are shown; refreshContent sets it back to null, and the
     * search watcher creates it lazily.
     */
    private GroupRosterAdapter searchAdapter;

    /**
     * Set when the fragment becomes visible before it is added, so onUserInitialized can show the
     * owned-group tooltip later. It is consumed only when the groups list is non-empty, and
     * showFeaturedGroup clears it.
     */
    private boolean pendingRefresh;

    public static GroupRosterFragment newInstance() {
        return new GroupRosterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.group_chat_roaster, container, false);
        // The scroll listener is attached before the adapter, so the add button hides and shows
        // from the first scroll.
        setupScrollListener();

        GridLayoutSupportiveAnimation gridLayoutManager = new GridLayoutSupportiveAnimation(getContext(), 2);
        binding.groupList.setLayoutManager(gridLayoutManager);
        binding.groupList.setAdapter(rosterAdapter);

        setupCreateButton();

        // If the session is already initialized, onUserInitialized runs synchronously here.
        // Otherwise this fragment is notified later as a listener.
        UserSession activeSession = SessionManager2.getInstance().getSession();
        if (activeSession.isInitialized()) {
            onUserInitialized(activeSession);
        } else {
            activeSession.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    private void setupCreateButton() {
        binding.taskListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client config is read on every tap, so enabling or disabling task management
                // takes effect without recreating the view.
                if(!CommonUtils.getClientConfig(getContext()).isTaskManagementEnabled()){
                    Toast.makeText(getActivity(), R.string.feature_has_been_disabled, Toast.LENGTH_SHORT).show();
                    return;
                }
                NavigationManager.getInstance().addFragment(TasksFragment.newInstance(),true);
            }
        });
    }

    private void setupScrollListener() {
        binding.groupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button hides while dragging and reappears only at idle; the settling state
                // leaves it as it is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.addButton.hide();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.addButton.show();
                }
            }
        });
    }

    /**
     * This is called from onUserInitialized, so the add button has no click listener until the
     * session is ready.
     */
    private void setupAddButton() {
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupFragment createFragment = CreateGroupFragment.newInstance("Plus button on the Cube Roster Landing");
                NavigationManager.getInstance().addFragment(createFragment, true);
                // After 250 ms, refreshContent puts rosterAdapter back and hides the keyboard,
                // once the new fragment has been pushed.
                scheduleSearchClear();
            }
        });
    }

    @Override
    public void onUserInitialized(UserSession session) {
        setupAddButton();
        ChatManager2 chatManager = session.getGroupChatManager();
        List<Topic> groups = chatManager.getGroups();
        chatManager.setCreateCallback(groupsCallback);
        chatManager.addTopicsCallback(this);
        chatManager.addTopicCallback(this);
        // The fragment is added as a refreshable only when SessionManager2 reports not logged in.
        if (!SessionManager2.isLoggedIn()) {
             chatManager.addRefreshable(this);
        }
        // When groups is empty, the no-group layout and task icon are left as they are, and only
        // updateEmptyState runs.
        if(!groups.isEmpty()) {
            binding.noGroupLayout.setVisibility(View.GONE);
            binding.taskListIcon.setVisibility(View.VISIBLE);
            rosterAdapter.addGroups(groups);
            // The tooltip is shown here only if a visibility change was deferred earlier through
            // pendingRefresh.
            if (pendingRefresh) {
                Topic ownedCube = chatManager.getOwnedGroup();
                if (ownedCube != null) {
                    showFeaturedGroup(ownedCube);
                }
            }
        }
        updateEmptyState();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible){
            rosterAdapter.addCreateCubeItem();
        } else {
            if (isAdded()) {
                Topic ownedCube = SessionManager2.getInstance().getSession().getGroupChatManager().getOwnedGroup();
                if (ownedCube != null) {
                    showFeaturedGroup(ownedCube);
                }
            } else {
                pendingRefresh = true;
            }
        }
    }

    /**
     * With any items, including the placeholder, pending empty-state runs are cancelled and the
     * prompt is hidden. With none, the prompt appears after 500 ms. Each empty call posts another
     * run, and removeCallbacks cancels all of them.
     */
    private void updateEmptyState() {
        if (rosterAdapter.getItems().size() > 0) {
            if (handler != null) {
                handler.removeCallbacks(emptyStateRunnable);
            }
            binding.createCubeLayout.setVisibility(View.GONE);
        } else {
            handler.postDelayed(emptyStateRunnable, 500);
        }
    }

    private void scheduleSearchClear() {
        // The 250 ms delay goes through TaskExecutor rather than this fragment's handler.
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        }, 250);
    }

    @Override
    public void onPause() {
        detachSearchWatcher();
        super.onPause();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        UserSession session = SessionManager2.getInstance().getSession();
        // The message, group and chat listeners are removed here; the chat listener may already
        // have removed itself in groupsCallback.
        if(session != null && (session.getGroupChatManager() != null)){
            session.getGroupChatManager().removeTopicCallback(this);
            session.getGroupChatManager().removeTopicsCallback(this);
            session.getGroupChatManager().removeCreateCallback(groupsCallback);
        }
    }

    @Override
    public void setQuery(String query) {
        if(binding == null){
            return;
        }
        if (TextUtils.isEmpty(query)) {
            binding.appTitle.setText(R.string.app_name);
        } else {
            binding.appTitle.setText(query);
        }
    }

    @Override
    public void onSearchStarted() {
        binding.noResults.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFailed() {
        binding.noResults.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopicsReceived(final List<Topic> list) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (list != null && !list.isEmpty()) {
                    rosterAdapter.addGroups(list);
                    refreshEmptyVisibility();
                }
            }
        });
    }

    @Override
    public void onTopicReceived(final Topic group) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (searchAdapter != null) {
                        searchAdapter.removeContact(group);
                    }
                    rosterAdapter.removeGroup(group);
                    refreshEmptyVisibility();
                    UserSession session = SessionManager2.getInstance().getSession();

                    // If this is the active group close the group view fragment
                    if (session != null && (session.getGroupChatManager() != null)) {
                        if (session.getGroupChatManager().getCurrentGroup() != null) {
                            // The topic id is compared with the current group's groupJid.
                            if (group.getTopicId().equals( session.getGroupChatManager().getCurrentGroup().getGroupJid())) {
                                NavigationManager.getInstance().popBackStackInclusive(GroupViewFragment.class.getSimpleName());
                            }

                        }
                    }

                }
            });
        }
    }

    /**
     * The layouts follow the chat manager's group count, not the adapter, but updateEmptyState
     * then checks the adapter's items, which may include the placeholder.
     */
    private void refreshEmptyVisibility() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getGroupChatManager() != null && session.getGroupChatManager().getGroups().size() > 0) {
            binding.noGroupLayout.setVisibility(View.GONE);
            binding.taskListIcon.setVisibility(View.VISIBLE);
        } else {
            binding.noGroupLayout.setVisibility(View.VISIBLE);
            binding.taskListIcon.setVisibility(View.GONE);
        }
        updateEmptyState();
    }


    @Override
    public void onResume() {
        super.onResume();
        attachSearchWatcher();
        // Text left in the search box from before the pause gets focus and the keyboard back.
        if (!TextUtils.isEmpty(binding.searchBox.getText())) {
            binding.searchBox.requestFocus();
            KeyboardUtils.showKeyboard(getActivity());
        }
    }

    @Override
    public void onTopicSelected(final Topic topic) {
        if (getActivity() != null && topic != null) {
            if (rosterAdapter.getFirstItem() != null && !topic.getTopicId().equals(rosterAdapter.getFirstItem().getTopicId())) {
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        rosterAdapter.sortItems();
                    }
                });
            }
        }
    }

    private void attachSearchWatcher() {
        binding.searchBox.addTextChangedListener(searchWatcher);
    }

    private void detachSearchWatcher() {
        binding.searchBox.removeTextChangedListener(searchWatcher);
    }

    /**
     * The search adapter is built from rosterAdapter.getItems() and replaces rosterAdapter on the
     * grid until refreshContent swaps it back.
     */
    private void showSearch() {
        binding.searchBox.requestFocus();
        KeyboardUtils.showKeyboard(getActivity());

        searchAdapter = new GroupRosterAdapter(rosterAdapter.getItems(), this);
        binding.groupList.setAdapter(searchAdapter);
    }

    @Override
    public void refreshContent() {
        if (binding == null) {
            return;
        }

        searchAdapter = null;
        binding.groupList.setAdapter(rosterAdapter);
        binding.noResults.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity(), binding.searchBox);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the trimmed text decides the mode, but the untrimmed text is filtered. For
            // example, "  " calls refreshContent, while " ab" calls filter(" ab"). Every non-blank
            // change also dispatches a Search analytics event.
            String filterValue = s.toString().trim();
            if (TextUtils.isEmpty(filterValue)) {
                refreshContent();
            } else {
                if (searchAdapter == null) {
                    showSearch();
                }
                searchAdapter.filter(s.toString());
                AnalyticsManager.getInstance().dispatch(EventType.Search, null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * One-shot: on the first created topic it unregisters itself, then removes the placeholder on
     * the main thread. Errors are ignored.
     */
    private TopicCallback groupsCallback = new TopicCallback() {
        @Override
        public void onTopic(Topic group) {
            SessionManager2.getInstance().getSession().getGroupChatManager().removeCreateCallback(this);
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    rosterAdapter.removeCreateCubeItem();
                }
            });
        }

        @Override
        public void onError(String errorMessage) {

        }
    };

    /**
     * Bound to the Looper of the thread that constructs the fragment, which is where
     * emptyStateRunnable runs.
     */
    private Handler handler = new Handler();

    /**
     * Shows the create prompt with a bounce once the 500 ms delay from updateEmptyState has passed
     * without being cancelled.
     */
    private Runnable emptyStateRunnable = new Runnable() {
        @Override
        public void run() {
            binding.createCubeLayout.setVisibility(View.VISIBLE);
            startBounceAnimation(binding.createCubeLayout);
        }
    };

    /**
     * Sizes the content frame to the grid item plus margin16 in each direction, keeping the old
     * margins; for example, a 300 by 340 item with a 32 margin gives 332 by 372. The tooltip gets
     * the item width and a height of margin45. Tabs of a current RosterFragment stay disabled
     * until hideSearch re-enables them, and the host activity must be a BaseActivity.
     */
    private void showFeaturedGroup(final Topic topic) {

        pendingRefresh = false;
        ContactViewModel viewModel = new CloseOnClickListener(topic);

        int margin = getResources().getDimensionPixelSize(R.dimen.margin16);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                viewModel.getGridItemSize() + margin, viewModel.getGridItemHeight() + margin);
        LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams)binding.contentFrame.getLayoutParams();
        rootParams.setMargins(oldParams.leftMargin, oldParams.topMargin, oldParams.rightMargin, oldParams.bottomMargin);
        binding.contentFrame.setLayoutParams(rootParams);
        binding.groupRoasterGrid.setTaskItem(viewModel);

        LinearLayout.LayoutParams oldTooltipParams = (LinearLayout.LayoutParams)binding.firstCreatedCubeTooltip.getLayoutParams();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                viewModel.getGridItemSize(), getResources().getDimensionPixelSize(R.dimen.margin45));
        params.setMargins(oldTooltipParams.leftMargin, oldTooltipParams.topMargin, oldTooltipParams.rightMargin, oldTooltipParams.bottomMargin);
        binding.firstCreatedCubeTooltip.setLayoutParams(params);

        BaseActivity activity = (BaseActivity)getActivity();
        BaseConnectionFragment currentFragment = activity.getCurrentFragment();
        if(currentFragment instanceof RosterFragment){
            ((RosterFragment)currentFragment).disableTabs();
        }
        binding.firstCreatedCubeTooltipLayout.setVisibility(View.VISIBLE);

        binding.closeTooltipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch();
            }
        });
    }

    /**
     * Acts only while the tooltip layout is visible, so enableTabs runs once per
     * showFeaturedGroup.
     */
    private void hideSearch() {

        if (binding.firstCreatedCubeTooltipLayout.getVisibility() == View.VISIBLE) {
            binding.firstCreatedCubeTooltipLayout.setVisibility(View.GONE);
            BaseActivity activity = (BaseActivity)getActivity();
            BaseConnectionFragment currentFragment = activity.getCurrentFragment();
            if(currentFragment instanceof RosterFragment){
                ((RosterFragment)currentFragment).enableTabs();
            }
        }
    }

    /**
     * Reports whether the tooltip layout is visible, and false before the view exists.
     */
    private boolean isSearchShowing() {
        if (binding == null) {
            return false;
        }
        return binding.firstCreatedCubeTooltipLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Non-blank search text is cleared first; through the watcher, that also calls refreshContent.
     * Next, a visible tooltip is closed. Returning false leaves the back press to the caller.
     * Whitespace-only text is not cleared.
     */
    boolean handleBackPress() {
        if (!TextUtils.isEmpty(binding.searchBox.getText().toString().trim())) {
            binding.searchBox.setText("");
            return true;
        }
        if (isSearchShowing()) {
            hideSearch();
            return true;
        }
        return false;
    }

    /**
     * Tooltip tile model: a click closes the tooltip and re-enables tabs before the normal
     * ContactViewModel click runs.
     */
    private class CloseOnClickListener extends ContactViewModel {

        public CloseOnClickListener(Topic topic) {
            super(topic);
        }

        @Override
        public void onGroupClick(View v) {
            hideSearch();
            super.onGroupClick(v);
        }
    }
}
