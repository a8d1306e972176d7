/*
 * Shows the task list for one topic, one cube or every cube. It fetches tasks through two parallel
 * TaskApi calls and splits them into all, assigned-to-me and assigned-by-me lists, which a child
 * TaskListFragment renders. The user session must be initialized first; onUserInitialized then
 * resolves the cube name, topic name and user-name maps before showTasks runs. Assignment, sort,
 * free-text search and the filter screen each change state here and push it into the child
 * fragment. A TaskUpdateNotifier listener, live between onResume and onPause, keeps allTasks in
 * step with task changes reported elsewhere.
 */
package im.rivers.client.taskulu.tasklist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.model.TaskuluGetTasks;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.TasksBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;
import im.rivers.client.taskulu.filter.SearchTasksFragment;
import im.rivers.client.taskulu.filteritems.FilterItemsDialog;
import im.rivers.client.taskulu.sort.SortDialog;
import im.rivers.client.taskulu.sort.SortLabels;
import im.rivers.client.taskulu.sort.SortOptionAdapter;
import im.rivers.client.taskulu.sort.SortType;
import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.taskulu.timeline.TimelineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TasksFragment extends BaseConnectionFragment implements UserInitializedListener, SearchTasksFragment.SearchTasksListener, TaskListFragment.TabbedFragmentInteractor {

  /**
   * The child list that receives every setTasks, setSearchText, setSearchCriteria and setSortType
   * call. It is created in onCreateView through addTaskListFragment, before onUserInitialized can
   * start a load.
   */
  TaskListFragment taskListFragment;
  SortDialog sorter;

  private String topicId;
  private String groupJid;
  private String cubeName;
  private String topicName;
  private String currentUserId;

  TasksBaseBinding binding;

  UserSession session;
  /**
   * allTasks holds every task from the unfiltered request. The two assignment lists hold
   * references to the same task objects, so a status change on one object shows in every list that
   * contains it. Removals and replacements in allTasks do not reach the assignment lists.
   */
  ArrayList<TaskuluTask> allTasks = new ArrayList<>();
  ArrayList<TaskuluTask> assignedToMeTasks = new ArrayList<>();
  ArrayList<TaskuluTask> assignedByMeTasks = new ArrayList<>();

  /**
   * Keyed by contact jid. loadCubeInfo fills it from the open topic's members, or from the cube's
   * members when no topic is open.
   */
  HashMap<String, AvatarInfo> cubeAvatars = new HashMap<>();
  /**
   * Maps topic or message ids to names. collectUserNames builds it, and loadCubeInfo then adds the
   * cube's own topics. cubeNames maps domain-stripped cube ids to cube names.
   */
  HashMap<String, String> userNames = new HashMap<>();
  HashMap<String, String> cubeNames = new HashMap<>();
  /**
   * Used as a set: every stored value is true and isTopicTask checks only key presence. It is
   * cleared and refilled each time the first request in showTasks succeeds.
   */
  HashMap<String, Boolean> topicTaskIds = new HashMap<>();
  private ChatManager2 cubeManager;
  /**
   * Starts as an empty criteria object and is replaced wholesale by applySearch. updateFilterLabel
   * also tolerates null.
   */
  private SearchCriteria searchCriteria = new SearchCriteria();

  private TaskUpdateNotifier.TaskUpdateListener taskChangeListener;
  private TopicsCallback topicsCallback;

  /**
   * Attached to the search box in onResume and removed in onPause.
   */
  private TextWatcher searchWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Each keystroke resends both the trimmed text and the current criteria, so the child always
      // holds the pair together. For example, typing " bug " sends "bug".
      taskListFragment.setSearchText(charSequence.toString().trim());
      taskListFragment.setSearchCriteria(searchCriteria);

      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) binding.tasksSearchLayout.searchContainer.getLayoutParams();
      // With text present, the scroll flags are cleared so the search bar stays pinned. An empty
      // box lets the bar scroll away and re-enter collapsed. This check and the clear-button check
      // use the untrimmed length, so a box of only spaces still pins the bar and shows the button
      // even though the text sent is empty.
      if (charSequence.toString().length() > 0) {
        params.setScrollFlags(0);
      } else {
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
      }
      // Reassigning the params makes the layout apply the changed scroll flags.
      binding.tasksSearchLayout.searchContainer.setLayoutParams(params);

      if (charSequence.length() > 0) {
        binding.tasksSearchLayout.clearSearchButton.setVisibility(View.VISIBLE);
      } else {
        binding.tasksSearchLayout.clearSearchButton.setVisibility(View.GONE);
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  };
  // 0: assigned to me, 1: assigned by me, 2: all tasks
  int assigneeFilter = 2;
  /**
   * Starts at the default sort, which updateSortLabel draws in the empty-panel style.
   */
  int sortType = SortType.DEFAULT.getValue();
  /**
   * Counts how many of showTasks' two requests have succeeded. showTasks replaces it with a fresh
   * zero counter each round.
   */
  AtomicInteger pendingRequests = new AtomicInteger(0);

  /**
   * The argument keys "group_Jid" and "topic_id" must match the ones read in onCreate. A topic
   * instance carries both the cube jid and the topic id.
   */
  public static TasksFragment newInstanceForTopic(String cubeJid, String topicId) {
    TasksFragment fragment = new TasksFragment();
    Bundle args = new Bundle();
    args.putString("group_Jid", cubeJid);
    args.putString("topic_id", topicId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Without arguments, groupJid and topicId stay null and onUserInitialized takes the all-cubes
   * path.
   */
  public static TasksFragment newInstance() {
    return new TasksFragment();
  }

  public static TasksFragment newInstanceForCube(String cubeJid) {
    TasksFragment fragment = new TasksFragment();
    Bundle args = new Bundle();
    args.putString("group_Jid", cubeJid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    // Without arguments both fields stay null. A cube instance leaves topicId null through the
    // getString default.
    if (getArguments() != null) {
      groupJid = getArguments().getString("group_Jid");
      topicId = getArguments().getString("topic_id", null);
    }
  }

  /**
   * Picks the most specific level: a non-empty topicId wins over groupJid, and with neither the
   * event is tagged as all cubes. For example, a cube instance sends source "Cube level" with
   * cube_jid, cube_name and the count. On the topic and cube paths, cubeName and topicName are set
   * by loadCubeInfo before showTasks runs.
   */
  private void reportTaskCount(Integer totalCount) {
    Map<String, String> customAttributes = new HashMap<>();

    if (!TextUtils.isEmpty(topicId)) {
      customAttributes.put("source", "Topic level");
      customAttributes.put("topic_id", topicId);
      customAttributes.put("topic_name", topicName);
      customAttributes.put("cube_jid", groupJid);
      customAttributes.put("cube_name", cubeName);
    } else if (!TextUtils.isEmpty(groupJid)) {
      customAttributes.put("source", "Cube level");
      customAttributes.put("cube_jid", groupJid);
      customAttributes.put("cube_name", cubeName);
    } else {
      customAttributes.put("source", "All Cubes level");
    }

    // String.valueOf turns a null Integer into the text "null" rather than failing.
    customAttributes.put("Number of tasks", String.valueOf(totalCount));

    AnalyticsManager.getInstance().dispatch(EventCategories.EventType.View_Tasks, customAttributes);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.tasks_fragment, container, false);
    binding.appBar.setStateListAnimator(null);
    ViewCompat.setElevation(binding.appBar, StringUtils.dpToPx(4));
    // The filter panel starts dimmed and unclickable. showTasksView restores its alpha and
    // clickability once both requests have succeeded.
    binding.filterLayout.setAlpha(0.3f);
    binding.filterLayout.setClickable(false);

    // addTaskListFragment must run before onUserInitialized below, because that path can reach
    // showTasks, whose callbacks call taskListFragment.
    addTaskListFragment();
    setupBackButton();
    setupTaskViewButton();
    setupSortButton();
    setupClearSearch();
    setupAssignmentButton();

    // These three calls draw the initial labels: no active filters, default sort and all tasks.
    updateFilterLabel();
    updateSortLabel();
    updateAssigneeLabel();

    registerConnectionReceiver();

    session = SessionManager2.getInstance().getSession();
    // If the session is already initialized, the load starts synchronously here. Otherwise this
    // fragment waits as a listener and onUserInitialized runs later.
    if (session.isInitialized()) {
      onUserInitialized(session);
    } else {
      session.addUserInitializedListener(this);
    }

    return binding.getRoot();
  }

  private void registerConnectionReceiver() {
    // Opens the timeline with the current allTasks and name maps, hiding the keyboard first. The
    // timeline icon only becomes visible in showTasksView, and only when the client config enables
    // it.
    binding.timelineViewIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KeyboardUtils.hideKeyboard(getActivity(), binding.tasksSearchLayout.searchEditText);
        TimelineFragment fragment = TimelineFragment.newInstance(allTasks, groupJid, topicId, cubeNames, userNames);
        NavigationManager.getInstance().addFragment(fragment, true, false);
      }
    });
  }

  public boolean canShowTimeline() {
    return CommonUtils.getClientConfig(getContext()).isTimelineViewEnabled();
  }

  /**
   * Hides the keyboard, redraws the sort and assignee labels, then pops the top entry of this
   * fragment's child back stack.
   */
  private void unregisterConnectionReceiver() {
    KeyboardUtils.hideKeyboard(getActivity(), binding.tasksSearchLayout.searchEditText);
    updateSortLabel();
    updateAssigneeLabel();
    getChildFragmentManager().popBackStack();
  }

  private void setupClearSearch() {
    binding.tasksSearchLayout.clearSearchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While searchWatcher is attached, clearing the text fires it, which sends an empty search
        // and hides this button again.
        binding.tasksSearchLayout.searchEditText.setText("");
      }
    });
  }

  private void setupAssignmentButton() {
    binding.tasklistTypeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAssigneeDialog(getContext());
      }
    });
  }

  private void addTaskListFragment() {
    // The child receives the cubeNames and userNames map objects that exist now. onUserInitialized
    // later assigns new maps to these fields, and those later maps reach the child through
    // setTasks arguments.
    taskListFragment = TaskListFragment.newInstance(groupJid, topicId, cubeNames, userNames);
    FragmentTransaction fm = getChildFragmentManager().beginTransaction();
    fm.add(R.id.tasks_view_container, taskListFragment, taskListFragment.getClass().getSimpleName());
    fm.commit();
  }

  private void updateFilterLabel() {
    // With no criteria, or zero active filters, the button uses the empty style. Otherwise its
    // label comes from the task_filter plural for the active-filter count, with digits localized
    // by the calendar text helper.
    if (searchCriteria == null || searchCriteria.countActiveFilters() == 0) {
      binding.filterButton.setBackgroundResource(R.drawable.bg_tasklist_panel_empty);
      ImageViewCompat.setImageTintList(binding.filterIcon, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.rivers)));
      binding.filterText.setText(R.string.filters);
      binding.filterText.setTextColor(getContext().getResources().getColor(R.color.rivers));
    } else {
      binding.filterButton.setBackgroundResource(R.drawable.bg_tasklist_panel);
      ImageViewCompat.setImageTintList(binding.filterIcon, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
      final String text = RiverApplication.getInstance().getResources().getQuantityString(
          R.plurals.task_filter, searchCriteria.countActiveFilters(),
          searchCriteria.countActiveFilters());
      binding.filterText.setText(CalendarManager.getInstance().getTextHelper().localizeDigits(text));
      binding.filterText.setTextColor(getContext().getResources().getColor(R.color.white));
    }
  }

  private void updateSortLabel() {
    binding.sortButton.setAlpha(1);
    binding.sortButton.setClickable(true);

    // Any sort other than the default is highlighted and labelled through SortLabels.
    if (sortType == SortType.DEFAULT.getValue()) {
      binding.sortButton.setBackgroundResource(R.drawable.bg_tasklist_panel_empty);
      ImageViewCompat.setImageTintList(binding.sortIcon, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.rivers)));
      binding.sortText.setText(R.string.sort);
      binding.sortText.setTextColor(getContext().getResources().getColor(R.color.rivers));
    } else {
      binding.sortButton.setBackgroundResource(R.drawable.bg_tasklist_panel);
      ImageViewCompat.setImageTintList(binding.sortIcon, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
      binding.sortText.setText(SortLabels.labelFor(getContext(), sortType));
      binding.sortText.setTextColor(getContext().getResources().getColor(R.color.white));
    }
  }

  private void updateAssigneeLabel() {
    binding.tasklistTypeButton.setAlpha(1);
    binding.tasklistTypeButton.setClickable(true);

    // Value 2 (all) uses the empty style. Values 0 and 1 get the highlighted style with their own
    // icon and text.
    if (assigneeFilter == 2) {
      binding.tasklistTypeButton.setBackgroundResource(R.drawable.bg_tasklist_panel_empty);
      binding.tasklistTypeIcon.setImageResource(R.drawable.ic_tasklist_type_all);
      binding.tasklistTypeText.setText(R.string.all_tasks);
      binding.tasklistTypeText.setTextColor(getContext().getResources().getColor(R.color.rivers));
    } else {
      binding.tasklistTypeButton.setBackgroundResource(R.drawable.bg_tasklist_panel);
      if (assigneeFilter == 0) {
        binding.tasklistTypeIcon.setImageResource(R.drawable.ic_tasklist_type_to_me);
      } else {
        binding.tasklistTypeIcon.setImageResource(R.drawable.ic_tasklist_type_by_me);
      }
      String text = "";
      switch (assigneeFilter) {
        case 0:
          text = RiverApplication.getInstance().getResources().getString(R.string.assigned_to_me);
          break;
        case 1:
          text = RiverApplication.getInstance().getResources().getString(R.string.assigned_by_me);
          break;
      }
      binding.tasklistTypeText.setText(text);
      binding.tasklistTypeText.setTextColor(getContext().getResources().getColor(R.color.white));
    }
  }

  private void showAssigneeDialog(Context context) {
    List<String> assignedItems = new ArrayList<>();
    assignedItems.add(context.getResources().getString(R.string.all));
    assignedItems.add(context.getResources().getString(R.string.assigned_to_me));
    assignedItems.add(context.getString(R.string.assigned_by_me));
    // Dialog rows are ordered All, To me, By me, which differs from the assigneeFilter numbering.
    // Filter 2 checks row 0, filter 0 checks row 1 and filter 1 checks row 2.
    SparseBooleanArray checkedItems = new SparseBooleanArray();
    switch (assigneeFilter) {
      case 2:
        checkedItems.put(0, true);
        break;
      case 0:
        checkedItems.put(1, true);
        break;
      case 1:
        checkedItems.put(2, true);
        break;
      default:
        break;
    }
    // setSingleSelect(false) allows several rows to be confirmed at once.
    FilterItemsDialog dialog = new FilterItemsDialog()
        .setTitle(R.string.assignment)
        .setSingleSelect(false)
        .setCheckable(true)
        .setItems(assignedItems, checkedItems);
    dialog.setListener(new FilterItemsDialog.ItemSelectionListener() {
      @Override
      public void onSelectionConfirmed(SparseBooleanArray checks) {
        // The checks run in row order and each match resends tasks, so with several rows checked
        // the last one wins. For example, rows 0 and 2 end with assigneeFilter 1 and the by-me
        // list. With no rows checked the filter and list stay as they were; only the search is
        // resent and the label redrawn.
        if (checks.get(0)) {
          assigneeFilter = 2;
          taskListFragment.setTasks(assigneeFilter, allTasks, sortType, cubeNames, userNames);
        }
        if (checks.get(1)) {
          assigneeFilter = 0;
          taskListFragment.setTasks(assigneeFilter, assignedToMeTasks, sortType, cubeNames, userNames);
        }
        if (checks.get(2)) {
          assigneeFilter = 1;
          taskListFragment.setTasks(assigneeFilter, assignedByMeTasks, sortType, cubeNames, userNames);
        }

        // After setTasks, the current search text and criteria are sent again so the new list is
        // filtered as before.
        taskListFragment.setSearchText(binding.tasksSearchLayout.searchEditText.getText().toString().trim());
        taskListFragment.setSearchCriteria(searchCriteria);

        updateAssigneeLabel();
      }
    }).show(getActivity().getSupportFragmentManager(), "");
  }

  private void setupTaskViewButton() {
    // The create button is shown only when no topic is open, though its click handler is set
    // either way. The handler opens TaskViewFragment with the current cube and topic ids.
    if (topicId == null) {
      binding.createTaskFab.show();
    }
    binding.createTaskFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NavigationManager.getInstance().addFragment(TaskViewFragment.newInstance("all task view topic", groupJid, topicId), true);
      }
    });
  }

  private void setupSortButton() {
    binding.sortButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSortDialog(getActivity());
      }
    });
  }

  private void setupBackButton() {
    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If a child fragment under the "TimelineFragment" tag is present, back pops it and
        // refreshes the labels instead of leaving the screen. Otherwise back is delegated to the
        // host, which is cast to MainActivity here.
        if (getChildFragmentManager().findFragmentByTag("TimelineFragment") instanceof TimelineFragment) {
          unregisterConnectionReceiver();
        } else {
          ((MainActivity) getContext()).onBackPressed();
        }
      }
    });
  }

  private void showSortDialog(Context context) {
    // A new SortDialog is built on every tap, seeded with the current sortType.
    sorter = new SortDialog(context, groupJid, topicId, sortType);
    sorter.setOnSortListener(new SortOptionAdapter.OnSortSelectedListener() {
      @Override
      public void onSelected(SortType sortType) {
        // The qualified name is needed because the parameter shadows the int field of the same
        // name. The field keeps the numeric value while the child receives the enum.
        TasksFragment.this.sortType = sortType.getValue();
        taskListFragment.setSortType(sortType);
        updateSortLabel();
      }
    });
    sorter.show();
  }

  /**
   * Called from each onResume. The click listener is reassigned every time; the watcher is added
   * here and removed in onPause.
   */
  private void registerSearchAndFilterSheet() {
    binding.tasksSearchLayout.searchEditText.addTextChangedListener(searchWatcher);
    binding.filterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tag and assignee choices are built from allTasks at click time, whatever the current
        // assignment filter is.
        Set<String> tags = new HashSet<>();
        for (TaskuluTask task : allTasks) {
          tags.addAll(task.getTags());
        }

        HashMap<String, String> assignees = new HashMap<>();
        for (TaskuluTask task : allTasks) {
          // Assigned ids and names are read as parallel lists by index, so the name at index i
          // must belong to the id at index i. The first name seen for an id is kept.
          for (int i = 0; i < task.getAssignedUserIds().size(); i++) {
            String assignedUserId = task.getAssignedUserIds().get(i);
            if (!assignees.containsKey(assignedUserId)) {
              assignees.put(assignedUserId, task.getAssignedUserNames().get(i));
            }
          }
        }
        // Keys and values are split in one entrySet pass, so index i in both lists refers to the
        // same assignee. HashMap order is otherwise unspecified.
        List<String> assigneeKeys = new ArrayList<>();
        List<String> assigneeValues = new ArrayList<>();
        for (Map.Entry<String, String> assigneeEntry : assignees.entrySet()) {
          assigneeKeys.add(assigneeEntry.getKey());
          assigneeValues.add(assigneeEntry.getValue());
        }
        SearchTasksFragment fragment = SearchTasksFragment.newInstance(groupJid, topicId, searchCriteria,
            new ArrayList<>(tags), new ArrayList<>(assigneeKeys), new ArrayList<>(assigneeValues));
        // This fragment implements SearchTasksListener, with countMatches and applySearch, and is
        // set as the search screen's target fragment.
        fragment.setTargetFragment(TasksFragment.this, 0);
        NavigationManager.getInstance().addFragment(fragment, true);
      }
    });
  }

  private void unregisterSearch() {
    binding.tasksSearchLayout.searchEditText.removeTextChangedListener(searchWatcher);
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    // The host activity must implement FragmentBackHandler or attaching fails with
    // ClassCastException. The attach here pairs with the detach in onDestroy.
    if (!(getActivity() instanceof FragmentBackHandler)) {
      throw new ClassCastException("Hosting activity must implement FragmentBackHandler interface");
    } else {
      ((FragmentBackHandler) getActivity()).attachFragment(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ((FragmentBackHandler) getActivity()).detachFragment(this);
  }

  private void showTasks() {
    // Without a connection no request is sent, and the child keeps whatever it last received.
    if (!hasInternet()) {
      return;
    }
    // A new counter starts a new round. Each success callback increments it, and whichever
    // finishes second, in either order, sees 2 and builds the view. If one request fails, its
    // onError hides the child's loading state with the message and shows a toast. The counter then
    // reaches at most 1, so showTasksView does not run for that round.
    pendingRequests = new AtomicInteger(0);
    List<String> assignedUserIds = new ArrayList<String>();
    assignedUserIds.add(currentUserId);

    // The first request passes a list holding only currentUserId. Its ids fill topicTaskIds, which
    // isTopicTask reads to build assignedByMeTasks once both requests are done.
    TaskApi.getInstance(getActivity().getApplicationContext()).getTasks(groupJid, topicId,
        false, null, assignedUserIds, new ApiListener() {
      @Override
      public void onSuccess(Object o) {
        TaskuluResponse<TaskuluGetTasks> response = (TaskuluResponse<TaskuluGetTasks>) o;
        // Cleared before refilling so ids from an earlier round do not linger.
        topicTaskIds.clear();
        for (int i = 0; i < response.data.tasks.size(); i++) {
          TaskuluTask task = response.data.tasks.get(i);
          topicTaskIds.put(task.getId(), true);
        }

        if (pendingRequests.incrementAndGet() >= 2) {
          showTasksView();
        }
      }

      @Override
      public void onError(ApiException ea) {
        // Once the fragment is detached, getActivity is null, so the handler returns before
        // touching the child or making a toast.
        if (getActivity() == null) return;
        taskListFragment.hideLoading(ea.getMessage());
        Toast.makeText(getActivity(), ea.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });

    TaskApi.getInstance(getActivity().getApplicationContext()).getTasks(groupJid, topicId,
        false, null, null, new ApiListener() {
      @Override
      public void onSuccess(Object o) {
        TaskuluResponse<TaskuluGetTasks> response = (TaskuluResponse<TaskuluGetTasks>) o;
        // Analytics is dispatched on every successful unfiltered load, reloads included.
        reportTaskCount(response.data.total_count);

        // Both lists are new objects rather than cleared ones, so any reference taken earlier
        // still points at the previous round's list.
        assignedToMeTasks = new ArrayList<>();
        allTasks = new ArrayList<>();

        for (int i = 0; i < response.data.tasks.size(); i++) {
          TaskuluTask task = response.data.tasks.get(i);
          // Every task goes into allTasks. Tasks that list currentUserId among their assignees
          // also go into assignedToMeTasks.
          if (isAssignedToMe(task)) {
            assignedToMeTasks.add(task);
          }

          allTasks.add(task);
        }

        if (pendingRequests.incrementAndGet() >= 2) {
          showTasksView();
        }
      }

      @Override
      public void onError(ApiException ea) {
        if (getActivity() == null) return;
        taskListFragment.hideLoading(ea.getMessage());
        Toast.makeText(getActivity(), ea.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void showTasksView() {
    // Both requests are done here, so topicTaskIds is complete for this round.
    assignedByMeTasks = new ArrayList<>();
    // Keeps the allTasks entries whose ids came back from the first request, so assignedByMeTasks
    // is a subset of allTasks holding the same objects.
    for (TaskuluTask task : allTasks) {
      if (isTopicTask(task)) {
        assignedByMeTasks.add(task);
      }
    }
    // After each load the child is handed the full list under filter value 2.
    taskListFragment.setTasks(2, allTasks, sortType, cubeNames, userNames);
    // The timeline icon appears only after data has loaded, and only when the client config allows
    // it.
    if (canShowTimeline()) {
      binding.timelineViewIcon.setVisibility(View.VISIBLE);
    }
    binding.filterLayout.setAlpha(1);
    binding.filterLayout.setClickable(true);
  }

  /**
   * A null assignee list means not assigned to me. The loop returns on the first matching id, so
   * repeated ids do not matter.
   */
  public boolean isAssignedToMe(TaskuluTask task) {
    if (task.getAssignedUserIds() == null)
      return false;

    for (String uid : task.getAssignedUserIds()) {
      if (uid.equals(currentUserId))
        return true;
    }

    return false;
  }

  /**
   * Membership is by id only: a task counts once its id was returned by the first request of the
   * current round.
   */
  public boolean isTopicTask(final TaskuluTask task) {
    if (topicTaskIds.containsKey(task.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public void onUserInitialized(UserSession session) {
    // currentUserId must be set before showTasks, because both the first request's user list and
    // isAssignedToMe depend on it.
    currentUserId = session.getUsername();

    cubeManager = session.getGroupChatManager();
    // Both name maps are rebuilt from the session's group manager and replace the ones first
    // handed to the child.
    cubeNames = collectCubeNames();
    userNames = collectUserNames();

    // With neither id the screen covers every cube and loads straight away. Otherwise loadCubeInfo
    // runs first so the cube and topic names are known.
    if (groupJid == null && topicId == null) {
      binding.toolbarTopicName.setText(R.string.tasks);
      binding.toolbarGroupName.setVisibility(View.GONE);

      showTasks();
    } else {
      // If the manager does not yet know the cube, a topics callback waits for a topic whose id
      // equals groupJid. It then removes itself, selects the group and loads. onDestroyView
      // removes the callback if it is still registered.
      if (cubeManager.selectGroup(groupJid) != null) {
        loadCubeInfo();
      } else {
        topicsCallback = new TopicsCallback() {
          @Override
          public void onTopicsReceived(List<Topic> topics) {
            for (Topic t : topics) {
              if (t.getTopicId().equals(groupJid)) {
                cubeManager.removeTopicsCallback(this);
                cubeManager.selectGroup(groupJid);
                loadCubeInfo();
                break;
              }
            }
          }

          @Override
          public void onTopicReceived(Topic topic) {
          }
        };
        cubeManager.addTopicsCallback(topicsCallback);
      }
    }
  }

  private void loadCubeInfo() {
    // Relies on selectGroup having made this cube current, which both callers in onUserInitialized
    // do just before.
    GroupManager group = cubeManager.getCurrentGroup();

    binding.toolbarTopicName.setText(R.string.tasks);
    cubeName = group.getGroup().getName();

    // With a topic open, the subtitle is the capitalized topic name and avatars come from the
    // topic's members. Otherwise the cube name and the cube's members are used.
    if (topicId != null) {
      TopicChatManager manager = group.openTopic(topicId);
      topicName = manager.getTopicData().getName();
      binding.toolbarGroupName.setText(StringUtils.capitalize(manager.getTopicData().getName()));
      for (ContactRecipient member : manager.getMembers()) {
        cubeAvatars.put(member.getContact().getJid(), new ContactViewModel(member.getContact(), true));
      }
    } else {
      binding.toolbarGroupName.setText(StringUtils.capitalize(group.getGroup().getName()));
      for (Member member : group.getMembers()) {
        cubeAvatars.put(member.getContact().getJid(), new ContactViewModel(member.getContact(), true));
      }
    }

    // The cube's private topics, then its public ones, are written into userNames keyed by message
    // id. They overwrite any entries collectUserNames put under the same keys.
    for (Message2 message : group.getPrivateTopics()) {
      userNames.put(message.getMessageId(), message.getName());
    }

    for (Message2 message : group.getPublicTopics()) {
      userNames.put(message.getMessageId(), message.getName());
    }

    showTasks();
  }

  /**
   * Flattens the session's nested topic map into one id-to-name map. If the same inner key appears
   * under two outer entries, the later one in iteration order wins.
   */
  private HashMap<String, String> collectUserNames() {
    HashMap<String, String> names = new HashMap<>();
    Map<String, Map<String, Message2>> chatContacts = session.getGroupChatManager().getAllTopics();

    for (Map.Entry<String, Map<String, Message2>> identityEntry : chatContacts.entrySet()) {
      for (Map.Entry<String, Message2> contactEntry : identityEntry.getValue().entrySet()) {
        names.put(contactEntry.getKey(), contactEntry.getValue().getName());
      }
    }

    return names;
  }

  private HashMap<String, String> collectCubeNames() {
    HashMap<String, String> names = new HashMap<>();

    for (Topic topic : session.getGroupChatManager().getGroups()) {
      // Keys have the domain removed by CommonUtils.stripDomain, so lookups must use the stripped
      // id.
      names.put(CommonUtils.stripDomain(topic.getTopicId()), topic.getName());
    }

    return names;
  }

  @Override
  public void onResume() {
    super.onResume();
    // register the Tasks listener here
    registerTaskListener();
    // The search watcher and task listener are active only while resumed, balancing the removals
    // in onPause.
    registerSearchAndFilterSheet();
  }

  @Override
  public void onPause() {
    super.onPause();

    // unregister the Tasks listener here
    unregisterTaskListener();
    unregisterSearch();
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Cancelling the pending API calls.
    TaskApi.getInstance(getContext().getApplicationContext()).cancelPendingCalls();
    // Removes the topics callback if one was registered, then drops the reference.
    if (cubeManager != null && topicsCallback != null) {
      cubeManager.removeTopicsCallback(topicsCallback);
      topicsCallback = null;
    }
  }

  @Override
  public int countMatches(SearchCriteria sc) {
    int count = 0;
    TaskFilter filter = new TaskFilter(sc);
    List<TaskuluTask> tasks = assigneeFilter == 2
        ? allTasks : (assigneeFilter == 0 ? assignedToMeTasks : assignedByMeTasks);

    for (TaskuluTask task : tasks) {
      if (filter.matches(task)) {
        count++;
      }
    }

    return count;
  }

  @Override
  public void applySearch(SearchCriteria criteria) {
    this.searchCriteria = criteria;
    updateFilterLabel();
    taskListFragment.setSearchCriteria(this.searchCriteria);
  }

  private void registerTaskListener() {
    // A new listener is created on each resume, and unregisterTaskListener removes the one from
    // the latest resume.
    taskChangeListener = new TaskUpdateNotifier.TaskUpdateListener() {
      @Override
      public void onTaskChecked(String taskId) {
        // Stops at the first task with a matching id. Because task objects are shared, the new
        // status also shows in the assignment lists wherever the task appears.
        for (int i = 0; i < allTasks.size(); i++) {
          if (allTasks.get(i).getId().equals(taskId)) {
            allTasks.get(i).setStatus(TaskStatusEnum.DONE);
            break;
          }
        }
      }

      @Override
      public void onTaskUnchecked(String taskId) {
        for (int i = 0; i < allTasks.size(); i++) {
          if (allTasks.get(i).getId().equals(taskId)) {
            allTasks.get(i).setStatus(TaskStatusEnum.DO);
            break;
          }
        }
      }

      @Override
      public void onTaskDeleted(String taskId) {
        // Only the first match is removed from allTasks; the assignment lists keep their reference
        // until the next load.
        for (int i = 0; i < allTasks.size(); i++) {
          if (allTasks.get(i).getId().equals(taskId)) {
            allTasks.remove(i);
            break;
          }
        }
      }

      @Override
      public void onTaskCreated(TaskuluTask task) {
        // The task is appended without a duplicate check and is not added to either assignment
        // list.
        allTasks.add(task);
      }

      @Override
      public void onTaskUpdated(TaskuluTask task, boolean assigneeAdded) {
        // Only the first entry with the same id is replaced, and only in allTasks. The assignment
        // lists keep the old object until the next load.
        for (int i = 0; i < allTasks.size(); i++) {
          if (allTasks.get(i).getId().equals(task.getId())) {
            // The incoming object replaces the stored one at the same index; assigneeAdded is not read.
            allTasks.set(i, task);
            break;
          }
        }
      }
    };
    TaskUpdateNotifier.getInstance().addListener(taskChangeListener);
  }

  private void unregisterTaskListener() {
    TaskUpdateNotifier.getInstance().removeListener(taskChangeListener);
  }

  @Override
  public void onCreateTaskRequested() {
    // Resets to the all-tasks filter and hands the child allTasks, the only list that
    // onTaskCreated appends to.
    assigneeFilter = 2;
    taskListFragment.setTasks(assigneeFilter, allTasks, sortType, cubeNames, userNames);
    updateAssigneeLabel();
  }
}
