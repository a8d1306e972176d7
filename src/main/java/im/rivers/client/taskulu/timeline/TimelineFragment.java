/*
 * Shows a set of tasks on a paged timeline: a row list on the left, built from TimelineBuilder row
 * items, beside a ViewPager of date-interval pages centred on the current interval. Tasks, group
 * and topic ids, and title maps arrive as arguments. Once the user session is initialized, topic
 * members are gathered as contacts and setupTimeline builds the data, row adapter, selection flags
 * and pager. Search text, filter criteria, task update events and rotation all rerun
 * setupTimeline. The pages read shared state back through the TimelineHost methods, and
 * saveScrollState keeps the row list and every live page at one scroll position.
 */
package im.rivers.client.taskulu.timeline;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.calendar.format.DateFormatter;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.TasksTimelineBindingBase;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.filter.SearchTasksFragment;
import im.rivers.client.taskulu.tasklist.TaskFilter;
import im.rivers.client.taskulu.timeline.dialog.TaskTimelineDialog;
import im.rivers.client.taskulu.timeline.copier.TaskCopier;
import im.rivers.client.taskulu.timeline.host.TimelinePageListener;
import im.rivers.client.taskulu.timeline.host.TimelineHost;
import im.rivers.client.taskulu.timeline.interval.IntervalFactory;
import im.rivers.client.taskulu.timeline.interval.IntervalType;
import im.rivers.client.taskulu.timeline.interval.TimeInterval;
import im.rivers.client.taskulu.timeline.util.ContactDisplayOptions;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as host for the timeline pages, receives the session-initialized callback, and receives
 * filter results from SearchTasksFragment.
 */
public class TimelineFragment extends BaseConnectionFragment implements UserInitializedListener, SearchTasksFragment.SearchTasksListener, TimelineHost {

    // Placeholder assignee used for the row of unassigned tasks
    private static final String ASSIGNEE_UNASSIGNED = "@UNASS@IGNED@";

    /**
     * Set in onCreateView. Every method that touches views depends on it, so none of them may run
     * before the view exists.
     */
    TasksTimelineBindingBase binding;

    UserSession userSession;

    /**
     * Filled only when topicId is non-null. Otherwise it stays null and is passed to
     * TimelineBuilder as null.
     */
    List<Contact> contacts;

    /**
     * Replaced only when setupTimeline runs with fullAdapterSetup true. A rotation rebuild reuses
     * the existing instance.
     */
    TimelineBuilder timelineData;

    /**
     * Replaced by the argument list in onCreate. The task listener then changes it in place,
     * setting statuses and swapping in updated tasks.
     */
    ArrayList<TaskuluTask> tasks = new ArrayList<>();
    HashMap<String, String> topicTitles = new HashMap<>();
    HashMap<String, String> groupTitles = new HashMap<>();
    /**
     * Days per page. WEEK in portrait and TWO_WEEK in landscape, switched in
     * onConfigurationChanged.
     */
    IntervalType range = IntervalType.WEEK;

    /**
     * First visible row and its pixel offset, taken from the current page and restored onto the
     * row list after each rebuild.
     */
    private int scrollPosition;
    private int scrollOffset;

    private SQLiteDatabase database;
    private TaskUpdateNotifier.TaskUpdateListener taskListener;
    /**
     * One flag per row, aligned by index with the builder's row items. Each rebuild resets it from
     * isPrimary, and row toggles change it.
     */
    private boolean[] selectedStates;
    /**
     * Replaced by applySearch and handed to SearchTasksFragment so it opens with the current
     * filters.
     */
    private SearchCriteria searchCriteria = new SearchCriteria();
    private String searchText = "";

    /**
     * Every text change rebuilds the whole timeline with the trimmed text and adjusts the search
     * bar.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The trimmed text feeds the search, but the checks below use the raw length. Text
            // made only of spaces therefore searches for nothing yet still pins the bar and shows
            // the clear button.
            setSearchText(s.toString().trim());

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) binding.tasksSearch.searchContainer.getLayoutParams();
            // Clearing the scroll flags keeps the search container fixed while it holds text. Once
            // empty it scrolls away again and re-enters collapsed.
            if(s.toString().length() > 0){
                params.setScrollFlags(0);
            }else{
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            }
            // Changed scroll flags take effect only when the params are set back on the view.
            binding.tasksSearch.searchContainer.setLayoutParams(params);

            if(s.length() > 0){
                binding.tasksSearch.clearSearchButton.setVisibility(View.VISIBLE);
            }else {
                binding.tasksSearch.clearSearchButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing to do
        }
    };

    /**
     * Paired with setupFilterButton: onPause removes the watcher and onResume adds it again.
     */
    private void removeSearchWatcher() {
        binding.tasksSearch.searchEditText.removeTextChangedListener(searchWatcher);
    }

    /**
     * Index of the last selected page. setupTimeline resets it to -1, meaning no page has been
     * selected since the rebuild.
     */
    int currentPage = 250;
    private TimelinePagerAdapter pagerAdapter;
    private String groupJid, topicId;
    private TimelineAdapter timelineAdapter;

    /**
     * Shared with every page through getRecycledViewPool, so pages can reuse each other's item
     * views.
     */
    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * The bundle keys must match those read in onCreate. The maps travel as Serializable and come
     * back by cast.
     */
    public static TimelineFragment newInstance(ArrayList<TaskuluTask> tasks, String groupJid, String topicId, HashMap<String, String> map_group_id_title, HashMap<String, String> map_topic_id_title) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("tasks", tasks);
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putSerializable("map_group_id_title", map_group_id_title);
        args.putSerializable("map_topic_id_title", map_topic_id_title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: an empty task list, null ids and empty
        // title maps.
        if (getArguments() != null) {
            tasks = getArguments().getParcelableArrayList("tasks");
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");

            groupTitles = (HashMap<String, String>) getArguments().getSerializable("map_group_id_title");
            topicTitles = (HashMap<String, String>) getArguments().getSerializable("map_topic_id_title");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_timeline, container, false);

        database = DatabaseHelper.getInstance(getContext().getApplicationContext()).getWritableDatabase();
        // Stays hidden until setupTimeline has built a timeline and can show it.
        binding.todayText.setVisibility(View.INVISIBLE);
        binding.todayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The centre page has a day offset of zero in updateDateTitle, so tapping returns
                // to the interval around today.
                binding.viewPager.setCurrentItem(getCenterPage());
            }
        });
        setupBackButton();
        setupCloseButton();
        setupClearSearch();
        setupFilterButton();
        setupUnscheduledButton();
        setupPrevButton();
        setupNextButton();

        userSession = SessionManager2.getInstance().getSession();

        // An already initialized session builds the timeline at once. Otherwise onUserInitialized
        // runs later, from the session callback.
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }
        // Rotation is allowed only while this view exists; onDestroyView locks the activity back
        // to portrait.
        requireActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_USER);
        return binding.getRoot();
    }

    private void setupNextButton() {
        binding.nextSegmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page covers one interval, so one step moves one interval forward. The
                // previous button mirrors this.
                binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
            }
        });
    }

    private void setupPrevButton() {
        binding.previousSegmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1);
            }
        });
    }

    private int getCenterPage() {
        // The midpoint of the adapter's page count, leaving room to page both ways. For a count of
        // 5 this gives 2.
        return TimelinePagerAdapter.pageCount / 2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement FragmentBackHandler, or attaching throws. The fragment
        // registers itself here and onDestroy detaches it.
        if (!(getActivity() instanceof FragmentBackHandler)) {
            throw new ClassCastException("Hosting activity must implement FragmentBackHandler interface");
        }
        FragmentBackHandler fragmentBackHandler = (FragmentBackHandler) getActivity();
        fragmentBackHandler.attachFragment(this);
    }

    private void setupBackButton(){
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onBackPressed();
            }
        });
    }

    private void setupCloseButton(){
        binding.taskListViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onBackPressed();
            }
        });
    }

    private void setupUnscheduledButton() {
        binding.unscheduledCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the unscheduled tasks from the current builder, so it reflects the latest
                // search and filters. The cast requires the builder to return an ArrayList.
                TaskTimelineDialog.newInstance(
                        (ArrayList<TaskuluTask>) timelineData.getUnscheduledTasks(),
                        groupJid, topicId, groupTitles, topicTitles
                ).show(getParentFragmentManager(), "unscheduled_tasks_bottom_sheet");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((FragmentBackHandler) getActivity()).detachFragment(this);
    }

    @Override
    public void onUserInitialized(UserSession userSession) {
        binding.toolbarGroupName.setText(R.string.tasks);
        // The subtitle is hidden when there is neither id. A topic title wins over a group title,
        // and the group title is looked up by jid with its domain stripped.
        if (groupJid == null && topicId == null) {
            binding.toolbarTopicName.setVisibility(View.GONE);
        } else if (topicId != null) {
            binding.toolbarTopicName.setText(StringUtils.capitalize(topicTitles.get(topicId)));
        } else {
            binding.toolbarTopicName.setText(StringUtils.capitalize(groupTitles.get(CommonUtils.stripDomain(groupJid))));
        }

        if (topicId != null) {
            // Rows come from the members of the current group's active session. A contact with the
            // placeholder jid is added so unassigned tasks get their own row.
            TopicChatManager manager = userSession.getGroupChatManager().getCurrentGroup().getActiveSession();
            contacts = new ArrayList<>();
            for (ContactRecipient contactRecipient : manager.getMembers()) {
                contacts.add(contactRecipient.getContact());
            }

            Contact ghost = new Contact("", "");
            ghost.setJid(ASSIGNEE_UNASSIGNED);
            contacts.add(ghost);
        }

        // A full build, since the builder does not exist yet.
        setupTimeline(true, range, tasks);
    }

    private void setupClearSearch() {
        binding.tasksSearch.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which clears the search and rebuilds.
                binding.tasksSearch.searchEditText.setText("");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Stops outstanding API requests once the view is gone.
        TaskApi.getInstance(getContext().getApplicationContext()).cancelPendingCalls();
    }

    private void setupTimeline(boolean fullAdapterSetup, IntervalType range, ArrayList<TaskuluTask> tasks) {
        // Resetting to -1 makes the next onPageSelected skip turning off scroll sync on a page
        // from the old pager.
        currentPage = -1;

        // Rotation passes false: only the views and the pager are rebuilt, around the existing
        // builder.
        if (fullAdapterSetup) {
            timelineData = new TimelineBuilder(groupJid, topicId, tasks, contacts,
                    searchCriteria, searchText, groupTitles, topicTitles, (lhs, rhs) -> {
                // Sort order puts the placeholder last, the current user first, and everyone else
                // by name. For example Bob, the user Zed, the placeholder and Alice give Zed,
                // Alice, Bob, placeholder. The placeholder checks come first, so they beat the
                // username checks.
                if (lhs.getJid().equals(ASSIGNEE_UNASSIGNED))
                    return 1;

                if (rhs.getJid().equals(ASSIGNEE_UNASSIGNED))
                    return -1;

                if (lhs.getJid().equals(SessionManager2.getInstance().getSession().getUsername()))
                    return -1;

                if (rhs.getJid().equals(SessionManager2.getInstance().getSession().getUsername()))
                    return 1;

                return lhs.getName().compareTo(rhs.getName());
            }, new TaskCopier());
        }
        // The pager is reset to the centre page below, so the title starts at the centre.
        updateDateTitle(range, getCenterPage());
        binding.todayText.setVisibility(View.VISIBLE);

        // get the data
        final List<ContactDisplayOptions> rowsData = timelineData.getRowItems();
        // set and populate adapter
        timelineAdapter = new TimelineAdapter(rowsData);
        // A toggle covers rows firstRow through lastRow inclusive. The three pages around the
        // current one are told first, and then the shared flags are updated.
        timelineAdapter.setListener(new OnRowsToggledListener() {
            @Override
            public void onRowsToggled(int position, int firstRow, int lastRow, boolean selected) {
                // Selecting rows shows the unscheduled card. Deselecting leaves its visibility as
                // it is.
                if (selected) {
                    binding.unscheduledCardView.setVisibility(View.VISIBLE);
                }

                // notify Fragments
                TimelinePageListener prevFragment = (TimelinePageListener) pagerAdapter.getFragmentAt(binding.viewPager.getCurrentItem() - 1);
                TimelinePageListener currentFragment = (TimelinePageListener) pagerAdapter.getFragmentAt(binding.viewPager.getCurrentItem());
                TimelinePageListener nextFragment = (TimelinePageListener) pagerAdapter.getFragmentAt(binding.viewPager.getCurrentItem() + 1);

                prevFragment.updateSelection(position, firstRow, lastRow, selected);
                currentFragment.updateSelection(position, firstRow, lastRow, selected);
                nextFragment.updateSelection(position, firstRow, lastRow, selected);

                // update boolean array
                for (int i = firstRow; i <= lastRow; i++) {
                    selectedStates[i] = selected;
                }
            }
        });

        // The row list cannot scroll by itself. Its position is driven from the pages through
        // saveScrollState.
        binding.personList.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.personList.setHasFixedSize(true);
        binding.personList.setAdapter(timelineAdapter);
        // Rebuilding drops earlier toggles: each flag starts again from its row's isPrimary.
        selectedStates = new boolean[rowsData.size()];
        for (int i = 0; i < selectedStates.length; i++) {
            selectedStates[i] = rowsData.get(i).isPrimary();
        }

        // The day count comes from the parameter and the interval type from the field. Every
        // caller passes the field, so the two agree.
        pagerAdapter = new TimelinePagerAdapter(range.getDays(), this.range, groupJid, topicId, getChildFragmentManager());
        // Keeps one neighbour on each side, which matches the three pages notified on a row
        // toggle.
        binding.viewPager.setOffscreenPageLimit(1);
        // Removes listeners from earlier rebuilds so they do not pile up on the reused ViewPager.
        binding.viewPager.clearOnPageChangeListeners();

        binding.viewPager.setAdapter(pagerAdapter);
        // The jump to the centre happens before the listener is added, so it does not trigger the
        // listener's sync logic.
        binding.viewPager.setCurrentItem(getCenterPage());
        binding.viewPager.setIntervalDuration(range.getDays());
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page sends scroll sync. The page left behind is switched off
                // before the new one is switched on.
                TimelinePageListener lastPage = (TimelinePageListener) pagerAdapter.getFragmentAt(currentPage);
                TimelinePageListener currPage = (TimelinePageListener) pagerAdapter.getFragmentAt(position);
                if (currentPage != -1 && lastPage != null) {
                    lastPage.setScrollSync(false);
                }
                if (currPage != null) {
                    currPage.setScrollSync(true);
                }

                currentPage = position;
                // Uses the field, which keeps the latest range after rotation.
                updateDateTitle(TimelineFragment.this.range, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do
            }
        });

        ((LinearLayoutManager) binding.personList.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);

        // The card shows the count, formatted into the string resource, only when some tasks have
        // no schedule.
        if (timelineData.getUnscheduledCount() > 0) {
            binding.unscheduledCardView.setVisibility(View.VISIBLE);
            binding.unscheduledCount.setText(String.format(getString(R.string.unscheduled_tasks_count), timelineData.getUnscheduledCount()));
        } else {
            binding.unscheduledCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows two-week pages and portrait one-week pages. Any other orientation keeps
        // the current range. The rebuild that follows keeps the builder.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            range = IntervalType.TWO_WEEK;
            updateButtonMargin(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            range = IntervalType.WEEK;
            updateButtonMargin(false);
        }

        binding.viewPager.setOrientation(newConfig.orientation);

        setupTimeline(false, range, tasks);
    }

    private void updateButtonMargin(boolean landscape) {
        // The dimension in pixels is cast to int, dropping any fraction.
        int startMargin = landscape ?
                (int) getResources().getDimension(R.dimen.timeline_unscheduled_button_start_margin_in_landscape)
                : (int) getResources().getDimension(R.dimen.timeline_unscheduled_button_start_margin_in_portrait);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) binding.unscheduledCardView.getLayoutParams();
        layoutParams.setMarginStart(startMargin);
        binding.unscheduledCardView.setLayoutParams(layoutParams);
    }

    private void updateDateTitle(IntervalType range, int page) {
        // The today label is dimmed on the centre page and highlighted elsewhere, where tapping it
        // moves the pager.
        if (page == getCenterPage()) {
            binding.todayText.setTextColor(getContext().getResources().getColor(R.color.color_338F8E94));
        } else {
            binding.todayText.setTextColor(getContext().getResources().getColor(R.color.timeline_current_date_text_color));
        }

        Calendar referenceCalendar = CalendarManager.getInstance().createCalendar();
        // The date moves by whole intervals from today. For example, if range.getDays() returns 7,
        // two pages after the centre adds 14 days.
        referenceCalendar.add(Calendar.DAY_OF_YEAR, (page - getCenterPage()) * range.getDays());
        TimeInterval interval = IntervalFactory.create(range, referenceCalendar.getTimeInMillis());

        Calendar start = interval.getStart();
        Calendar end = interval.getEnd();
        DateFormatter dateFormatter = CalendarManager.getInstance().getDateFormatter();

        String dateText;
        // An interval that crosses months shows both month-year texts joined by a dash. Otherwise
        // one month-year is shown.
        if (!DateHelper.isSameMonth(start, end)) {
            dateText = dateFormatter.formatMonthYear(start) + " - " + dateFormatter.formatMonthYear(end);
        } else {
            dateText = dateFormatter.formatMonthYear(start);
        }

        binding.dateTitle.setText(dateText);
    }

    private void setupFilterButton() {
        binding.tasksSearch.searchEditText.addTextChangedListener(searchWatcher);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Distinct tags and assignees are collected from all tasks, not only filtered
                // ones, to offer as filter choices.
                Set<String> tagSet = new HashSet<>();
                for (TaskuluTask task : tasks) {
                    tagSet.addAll(task.getTags());
                }

                HashMap<String, String> idAndNames = new HashMap<>();
                for (TaskuluTask task : tasks) {
                    // Assignee ids and names are read as parallel lists by index. The first name
                    // seen for an id is kept.
                    for (int i = 0; i < task.getAssignedUserIds().size(); i++) {
                        String id = task.getAssignedUserIds().get(i);
                        if (!idAndNames.containsKey(id)) {
                            idAndNames.put(id, task.getAssignedUserNames().get(i));
                        }
                    }
                }

                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                // The map's order is arbitrary, but ids and names come from the same entries, so
                // they stay aligned by index.
                for (Map.Entry<String, String> entry : idAndNames.entrySet()) {
                    ids.add(entry.getKey());
                    names.add(entry.getValue());
                }

                SearchTasksFragment fragment = SearchTasksFragment.newInstance(groupJid, topicId, searchCriteria,
                        new ArrayList<>(tagSet), new ArrayList<>(ids), new ArrayList<>(names));
                // The target fragment lets the search screen call back into applySearch and
                // countMatches.
                fragment.setTargetFragment(TimelineFragment.this, 0);
                NavigationManager.getInstance().addFragment(fragment, true);
            }
        };
        binding.filterIcon.setOnClickListener(onClickListener);
    }

    @Override
    public TimelineBuilder getItemProvider() {
        return timelineData;
    }

    @Override
    public boolean[] getSelectedFlags() {
        return selectedStates;
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    @Override
    public int getScrollPosition() {
        return scrollPosition;
    }

    @Override
    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public void saveScrollState(int fromPage, int position, int positionOffset) {
        // The row list follows every reported scroll, even from pages that are not showing.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) binding.personList.getLayoutManager());
        layoutManager.scrollToPositionWithOffset(position, positionOffset);

        if (fromPage == binding.viewPager.getCurrentItem()) { // don't respond to scroll changes from non-visible pages
            // Only the visible page's scroll is saved and pushed to the other live pages. The
            // source page is skipped because it is already there.
            scrollOffset = positionOffset;
            scrollPosition = position;
            for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
                int key = pagerAdapter.getFragments().keyAt(i);
                TimelinePageListener fragment = (TimelinePageListener) pagerAdapter.getFragments().get(key);
                if (fragment == null || fromPage == key) {
                    continue;
                }

                fragment.scrollToPositionWithOffset(position, positionOffset);
            }
        }
    }

    @Override
    public void onListScrolled(RecyclerView view, int dx, int dy) {
        // Nothing happens when there are no unscheduled tasks. Otherwise scrolling down hides the
        // card and scrolling up shows it.
        if (timelineData.getUnscheduledCount() <= 0) {
            return;
        }

        if (dy < 0 && binding.unscheduledCardView.getVisibility() == View.GONE) {
            binding.unscheduledCardView.setVisibility(View.VISIBLE);
        } else if (dy > 0 && binding.unscheduledCardView.getVisibility() == View.VISIBLE) {
            binding.unscheduledCardView.setVisibility(View.GONE);
        }
    }

    public void setSearchText(String searchViewText) {
        // Every change of text triggers a full rebuild with the new text.
        searchText = searchViewText;
        setupTimeline(true, range, tasks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the listener and the search watcher exist only while the fragment
        // is resumed.
        registerTaskListener();
        setupFilterButton();
    }

    private void registerTaskListener() {
        // Every handled event rebuilds the whole timeline. Check and uncheck events find the task
        // by id and set DONE or DO; an id with no match causes no rebuild.
        taskListener = new TaskUpdateNotifier.TaskUpdateListener() {
            @Override
            public void onTaskChecked(String taskId) {
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId().equals(taskId)) {
                        tasks.get(i).setStatus(TaskStatusEnum.DONE);
                        setupTimeline(true, range, tasks);
                        break;
                    }
                }
            }

            @Override
            public void onTaskUnchecked(String taskId) {
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId().equals(taskId)) {
                        tasks.get(i).setStatus(TaskStatusEnum.DO);
                        setupTimeline(true, range, tasks);
                        break;
                    }
                }
            }

            @Override
            public void onTaskDeleted(String taskId) {
                // The task list itself is not changed here, so the rebuild uses the same list.
                setupTimeline(true, range, tasks);
            }

            @Override
            public void onTaskCreated(TaskuluTask taskResponse) {
                setupTimeline(true, range, tasks);
            }

            @Override
            public void onTaskUpdated(TaskuluTask taskResponse, boolean assigneeAdded) {
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId().equals(taskResponse.getId())) {
                        // The whole stored task is swapped for the updated one with the same id.
                        tasks.set(i, taskResponse);
                        setupTimeline(true, range, tasks);
                        break;
                    }
                }
            }
        };
        TaskUpdateNotifier.getInstance().addListener(taskListener);
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterTaskListener();
        removeSearchWatcher();
    }

    private void unregisterTaskListener() {
        TaskUpdateNotifier.getInstance().removeListener(taskListener);
    }

    @Override
    public int countMatches(SearchCriteria sc) {
        // Counts tasks in the full list that match the criteria. The current search text is not
        // applied.
        int noOfMatch = 0;

        TaskFilter taskFilter = new TaskFilter(sc);

        for (TaskuluTask task : tasks) {
            if (taskFilter.matches(task)) {
                noOfMatch++;
            }
        }

        return noOfMatch;
    }

    @Override
    public void applySearch(SearchCriteria searchCriteria) {
        // Stores the criteria before rebuilding so the new builder uses them, then updates the
        // icon from the number of active filters.
        this.searchCriteria = searchCriteria;
        setupTimeline(true, range, tasks);
        updateFilterIcon(searchCriteria.countActiveFilters());
    }

    public void updateFilterIcon(int totalFilter) {
        // The selected icon is shown whenever at least one filter is active.
        if (totalFilter > 0) {
            binding.filterIcon.setImageResource(R.drawable.ic_filter_selected);
        } else {
            binding.filterIcon.setImageResource(R.drawable.ic_filter);
        }
    }
}
