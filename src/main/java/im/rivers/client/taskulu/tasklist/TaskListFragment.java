/*
 * Shows one list of tasks in a RecyclerView and keeps it in step with task changes while the
 * screen is resumed. newInstance puts the group and topic ids and the two title maps into the
 * arguments. setTasks later adds the list, list type and sort order to the same Bundle, and
 * onCreate reads all of them back. onViewCreated shows a spinner and an empty adapter; setTasks
 * rebuilds the adapter, and addTasks turns each task into a view model and reveals the list.
 * Check, delete, create and update events reach the adapter only through the TaskUpdateNotifier
 * listener registered in onResume. The popup menu and the adapter's check box send status changes
 * through that notifier and through TaskStatusUpdater.
 */
package im.rivers.client.taskulu.tasklist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.Member;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.TaskListBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.selection.SelectableItem;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.R;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.common.TaskItemFactory;
import im.rivers.client.taskulu.common.TaskStatusUpdater;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.listener.OnItemClickListener;
import im.rivers.client.taskulu.common.listener.OnTagChangeListener;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.taskulu.sort.SortType;
import im.rivers.client.taskulu.taskview.TaskViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskListFragment extends Fragment {

  public TaskListBaseBinding binding;
  TaskListAdapter adapter;

  /**
   * Keyed by contact JID and filled by setTasks, so a member seen twice keeps only the last
   * ContactViewModel.
   */
  HashMap<String, SelectableItem> selectableItems = new HashMap<>();
  private String topicId;
  private String groupJid;
  /**
   * In showEmptyState, 1 selects the "assigned by me" message and 0 the "assigned to me" message;
   * 2 uses a message that depends on the topic and group ids. The task listener uses the same
   * values: 0 keeps only tasks assigned to userId, 1 keeps tasks with any assignee, and any other
   * value keeps every task.
   */
  private int listType;
  private String searchText;
  private ArrayList<TaskuluTask> tasks;
  /**
   * Both title maps are passed to TaskItemFactory, which builds every row. onCreate replaces them
   * with whatever the arguments hold, which may be null if the keys were never written.
   */
  HashMap<String, String> topicTitles = new HashMap<>();
  HashMap<String, String> groupTitles = new HashMap<>();
  private SearchCriteria searchCriteria;
  private SortType sortType;
  private TaskUpdateNotifier.TaskUpdateListener taskListener;
  private TabbedFragmentInteractor interactor;
  /**
   * Taken from the session username in setTasks. Before that it is null, so no assignee id equals
   * it in the listener's checks.
   */
  private String userId;
  ProgressDialog progressDialog;

  /**
   * Only the ids and title maps are stored here. Until setTasks writes more, onCreate reads a list
   * type of 0 and sort value 0 from getInt's default, and null from getParcelableArrayList for the
   * tasks.
   */
  public static TaskListFragment newInstance(String groupJid, String topicID, HashMap<String, String> group_hashmap, HashMap<String, String> topic_hashmap) {
    TaskListFragment taskListFragment = new TaskListFragment();
    Bundle args = new Bundle();
    args.putString("group_Jid", groupJid);
    args.putString("topic_id", topicID);
    args.putSerializable("map_group_id_title", group_hashmap);
    args.putSerializable("map_topic_id_title", topic_hashmap);
    taskListFragment.setArguments(args);
    return taskListFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments Bundle also holds saved state: setTasks and setSortType write into it, so a
    // recreated fragment gets back the last list, type and sort order.
    Bundle args = getArguments();
    if (args != null) {
      this.groupJid = args.getString("group_Jid");
      this.topicId = args.getString("topic_id");
      this.listType = args.getInt("task_list_type");
      this.sortType = SortType.fromValue(args.getInt("sort_type"));
      this.tasks = args.getParcelableArrayList("tasks");
      groupTitles = (HashMap) args.getSerializable("map_group_id_title");
      topicTitles = (HashMap) args.getSerializable("map_topic_id_title");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned root view to the
    // container itself.
    binding = DataBindingUtil.inflate(inflater, R.layout.tasks_list_fragment, container, false);
    return binding.getRoot();
  }

  /**
   * Needs the adapter from setupAdapter, so it must be called after onViewCreated. The value is
   * also saved to the arguments so that onCreate can restore it.
   */
  public void setSortType(SortType sortType) {
    this.sortType = sortType;
    Bundle args = getArguments();
    if (args != null) {
      getArguments().putInt("sort_type", sortType.getValue());
    }
    adapter.setSortOrder(sortType);
  }

  /**
   * Needs a created view, since it uses binding. setupAdapter makes a new adapter, so rows from an
   * earlier call are dropped before addTasks adds this list. The int sortType is only written to
   * the arguments; addTasks sorts by the field, which onCreate or setSortType sets.
   */
  public void setTasks(int result, ArrayList<TaskuluTask> list, int sortType, HashMap<String, String> group_hashmap, HashMap<String, String> topic_hashmap) {
    this.listType = result;
    this.tasks = list;
    groupTitles = group_hashmap;
    topicTitles = topic_hashmap;
    Bundle args = getArguments();
    if (args != null) {
      args.putParcelableArrayList("tasks", list);
      args.putInt("task_list_type", result);
      args.putInt("sort_type", sortType);
      args.putSerializable("map_group_id_title", group_hashmap);
      args.putSerializable("map_topic_id_title", topic_hashmap);
    }
    setupAdapter();

    // list must not be null. addTasks runs the same empty check again after the rows are added.
    if (tasks.size() == 0) {
      showEmptyState();
    } else {
      hideEmptyState();
    }

    UserSession session = SessionManager2.getInstance().getSession();
    this.userId = session.getUsername();
    adapter.setHeaderText(session.getUsername());
    ChatManager2 settingsStore = session.getGroupChatManager();
    // A topic id takes precedence: its members come from the current group's active session. With
    // only a group id, the group's members are used. With neither, the map stays as it was.
    if (topicId != null) {
      for (ContactRecipient contact : settingsStore.getCurrentGroup().getActiveSession().getMembers()) {
        selectableItems.put(contact.getContact().getJid(),
            new ContactViewModel(contact.getContact(), true));
      }
    } else if (groupJid != null) {
      for (Member contact : settingsStore.getCurrentGroup().getMembers()) {
        selectableItems.put(contact.getContact().getJid(),
            new ContactViewModel(contact.getContact(), true));
      }
    }

    addTasks();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The spinner stays until setTasks reaches addTasks, which calls showList. hideLoading can
    // also hide it.
    showLoading();
    setupAdapter();
  }

  private void showLoading() {
    binding.taskList.setVisibility(View.INVISIBLE);
    binding.progressBar.setVisibility(View.VISIBLE);
  }

  private void showList() {
    binding.taskList.setVisibility(View.VISIBLE);
    binding.progressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * While a search text or an active filter is set, an empty list means no matches. In that case
   * the no-results view is shown and the empty-task layout is hidden; hideEmptyState also makes
   * the list visible.
   */
  private void showEmptyState() {
    if (searchText != null && searchText.length() > 0 ||
        searchCriteria != null && searchCriteria.countActiveFilters() > 0) {
      binding.noResults.setVisibility(View.VISIBLE);
      hideEmptyState();
      return;
    }
    binding.emptyTaskView.performButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // interactor is set in onAttach, which runs before any view exists, so it is present when
        // this button can be pressed.
        interactor.onCreateTaskRequested();
      }
    });
    binding.taskList.setVisibility(View.INVISIBLE);
    binding.getRoot().findViewById(R.id.noTaskLayout).setVisibility(View.VISIBLE);

    if (listType == 1) {
      binding.emptyTaskView.performButton.setVisibility(View.VISIBLE);
      binding.emptyTaskView.messageTv.setText(R.string.no_task_assigned_by_me);
    } else if (listType == 0) {
      binding.emptyTaskView.performButton.setVisibility(View.VISIBLE);
      binding.emptyTaskView.messageTv.setText(R.string.no_task_assigned_to_me);
    } else if (listType == 2) {
      binding.emptyTaskView.performButton.setVisibility(View.GONE);

      // A topic id with a null group id matches none of these branches, so the message keeps its
      // previous text.
      if (topicId != null && groupJid != null) {
        binding.emptyTaskView.messageTv.setText(R.string.no_task_in_topic);
      }else if(topicId == null && groupJid == null){
        binding.emptyTaskView.messageTv.setText("");
      }else if(topicId == null && groupJid != null){
        binding.emptyTaskView.messageTv.setText(R.string.no_task_in_cube);
      }
    }
  }

  private void hideEmptyState() {

    binding.taskList.setVisibility(View.VISIBLE);
    binding.getRoot().findViewById(R.id.noTaskLayout).setVisibility(View.INVISIBLE);
  }

  /**
   * Called from both onViewCreated and setTasks. Each call installs a new layout manager and a new
   * adapter with its listeners, replacing the old ones.
   */
  private void setupAdapter() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    binding.taskList.setLayoutManager(layoutManager);
    adapter = new TaskListAdapter(groupJid, topicId, new TaskListAdapter.TaskActionListener() {


      @Override
      public void onTaskAction(TaskItemViewModel taskItem) {
        // Navigate to view task fragment
         TaskuluTask task = SessionManager2.getInstance().getSession().getTaskStore().getTask(taskItem.getTask().getId());

        // The task is looked up in the local task store by id. Navigation is blocked only when the
        // device is offline and the task is not stored. For example, an offline device with the
        // task already stored still opens the view, while one without it only shows the toast.
        if (CommonUtils.isConnected(getContext()) == false && task == null) {
          String alertTitle = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
          Toast.makeText(RiverApplication.getInstance().getApplicationContext(), alertTitle, Toast.LENGTH_SHORT).show();
        } else {
          NavigationManager.getInstance().addFragment(TaskViewFragment.newInstance("View Tasks", taskItem.getGroupName(), taskItem.getTask().getTopicId(), taskItem.getId()), true);
        }
      }
    }, new SearchObserver() {

      @Override
      public void onSearchStarted() {
        binding.noResults.setVisibility(View.GONE);
        hideEmptyState();
      }

      @Override
      public void onSearchFailed() {
        // A failed search shows the no-results view and hides the empty-task layout, so the two
        // never appear together.
        binding.noResults.setVisibility(View.VISIBLE);
        hideEmptyState();
      }
    });
    adapter.setChangeListener(new OnTagChangeListener() {
      @Override
      public void onDoneChanged(String groupId, String taskId, boolean isChecked) {
        TasksFragment tasksFragment = (TasksFragment) getParentFragment();
        if (isChecked) {
          // The notifier also reaches this fragment's own listener while it is resumed, and that
          // listener updates the row. The server update is then scheduled with the
          // adapter-supplied group id.
          TaskUpdateNotifier.getInstance().notifyTaskChecked(taskId);
        } else {
          TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskId);
        }
        TaskStatusUpdater.getInstance().scheduleStatusUpdate(taskId, groupId, isChecked);
      }
    });
    adapter.setItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, TaskItemViewModel taskItem) {
        showTaskMenu(view, taskItem);
      }
    });
    binding.taskList.setAdapter(adapter);
  }

  /**
   * tasks must not be null. The sort order is applied once, after every row has been added, not
   * once per row.
   */
  private void addTasks() {
    for (int i = 0; i < tasks.size(); i++) {
      TaskItemViewModel taskItem = TaskItemFactory.create(tasks.get(i), topicTitles, groupTitles);
      adapter.addTask(taskItem);
    }
     adapter.setSortOrder(sortType);

    if (tasks.size() == 0) {
      showEmptyState();
    }
    // Runs even when the list is empty, so the progress bar is always hidden after loading.
    showList();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs before onCreate. A host that is not a nested fragment implementing the interface causes
    // a ClassCastException, so interactor is never null after attach.
    if (getParentFragment() != null && getParentFragment() instanceof TabbedFragmentInteractor) {
      this.interactor = (TabbedFragmentInteractor) getParentFragment();
    } else {
      throw new ClassCastException(
          "Hosting fragment must implement TabbedFragmentInteractor interface");
    }
  }

  public interface TabbedFragmentInteractor {

    void onCreateTaskRequested();
  }

  /**
   * The toggle item's title is set from the item's current state. The delete item is hidden unless
   * the session user is the one recorded in createdByUserId. The click listener captures taskItem,
   * so the action applies to the row that was tapped.
   */
  public void showTaskMenu(View view, TaskItemViewModel taskItem) {
    //Creating the instance of PopupMenu
    PopupMenu popup = new PopupMenu(view.getContext(), view);
    //Inflating the Popup using xml file
    popup.inflate(R.menu.task_menu);

    if (taskItem.isDone()) {
      popup.getMenu().findItem(R.id.toggle_task).setTitle(getResources().getText(R.string.mark_as_todo));
    } else {
      popup.getMenu().findItem(R.id.toggle_task).setTitle(getResources().getText(R.string.mark_as_done));
    }

    //registering popup with OnMenuItemClickListener
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
          case R.id.toggle_task:
            toggleTaskDone(taskItem);
            return true;

          case R.id.delete_task:
            String title = getString(R.string.alert_title_delte_task);
            String msg = getString(R.string.alert_msg_delete_task);
            AlertDialogBuilder alertDialog = new AlertDialogBuilder(getContext());
            // The dialog cannot be dismissed by tapping outside it. The Cancel button runs an
            // empty handler, and only the Delete button starts deleteTask.
            alertDialog.setCancelable(false);
            alertDialog.setTitle(title);
            alertDialog.setPositiveColor(getResources().getColor(R.color.task_alert_dialog_positive_color));
            alertDialog.setNegativeColor(getResources().getColor(R.color.task_alert_dialog_negative_color));
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                deleteTask(taskItem.getId());
              }
            });
            alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
              }
            });
            alertDialog.show();
            return true;

        }
        // Any other menu id returns false, which reports the click as not handled.
        return false;
      }
    });

    // Only the creator of a task may delete it
    if(!SessionManager2.getInstance().getSession().getUsername().equals(taskItem.getTask().getCreatedByUserId())){
      popup.getMenu().findItem(R.id.delete_task).setVisible(false);
    }
    popup.show();//showing popup menu
  }

  /**
   * Toggle the task done state and propagate the change.
   */
  private void toggleTaskDone(TaskItemViewModel taskItem) {
    // The model is flipped first, and then listeners and the server get the new value. For
    // example, a done item becomes not done: it calls notifyTaskUnchecked, then
    // scheduleStatusUpdate(id, groupName, false). Here the group argument is the item's group
    // name.
    boolean isDone = !taskItem.isDone();
    taskItem.setDone(isDone);
    if (taskItem.isDone()) {
      TaskUpdateNotifier.getInstance().notifyTaskChecked(taskItem.getTask().getId());
    } else {
      TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskItem.getTask().getId());

    }
    TaskStatusUpdater.getInstance().scheduleStatusUpdate(taskItem.getTask().getId(), taskItem.getGroupName(), taskItem.isDone());
  }

  /**
   * Each call stores a new dialog in the field with an empty title and a "please wait" message.
   * dismissProgressDialog closes whichever dialog the field holds at that time.
   */
  private void showProgressDialog(){
    ProgressDialog progressDialog = this.progressDialog;
    this.progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.please_wait));

  }

  private void dismissProgressDialog(){
    if(progressDialog!=null && progressDialog.isShowing()){
      progressDialog.dismiss();
    }
  }

  /**
   * Send server request to delete the task.
   */
  public void deleteTask(final String taskId){
    showProgressDialog();
    TaskApi.getInstance(getContext().getApplicationContext()).deleteTask(taskId, new ApiListener<TaskuluResponse<Void>>() {

      @Override
      public void onSuccess(TaskuluResponse<Void> result) {
        handleDeleteSuccess(result);
      }

      @Override
      public void onError(ApiException apiException) {
        // If the fragment is already detached, the error is ignored with no toast and no
        // dismissal.
        if(getContext() == null) {
          return;
        }
        Toast.makeText(getContext(), apiException.getMessage(), Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
      }

      public void handleDeleteSuccess(TaskuluResponse<Void> response) {
        TaskUpdateNotifier.getInstance().notifyTaskDeleted(taskId);
        dismissProgressDialog();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is live only between onResume and onPause, so events sent while paused never
    // reach this adapter. A new listener object is made on each resume, and the field keeps the
    // latest one so that onPause removes the matching one.
    registerTaskListener();
  }

  private void registerTaskListener(){
    this.taskListener = new TaskUpdateNotifier.TaskUpdateListener() {
      @Override
      public void onTaskChecked(String taskId) {
        adapter.checkTask(taskId);
      }

      @Override
      public void onTaskUnchecked(String taskId) {
        // remove checked effects from task for all which contain the task id
        adapter.uncheckTask(taskId);
      }

      @Override
      public void onTaskDeleted(String taskId) {
        adapter.removeTaskById(taskId);
        // Deleting the last row switches to the empty state, or to no-results when a search or
        // filter is active.
        if (adapter.getItemCount() == 0) {
          showEmptyState();
        }
      }

      // For list type 1, a new task is added only if it has at least one assignee. For type 0, it
      // is added only if userId is one of the assignees. Other types add it unconditionally. For
      // example, with assignees ["a","b"] and userId "b", a type 0 list adds it; with userId "c"
      // it does not.
      @Override
      public void onTaskCreated(TaskuluTask task) {
        TaskItemViewModel taskItem = TaskItemFactory.create(task, topicTitles, groupTitles);
        if (listType == 1) {
          if (task.getAssignedUserIds() != null && task.getAssignedUserIds().size() > 0) {
            adapter.addTask(taskItem);
          }
        } else if (listType == 0) {
          if (task.getAssignedUserIds() != null && task.getAssignedUserIds().size() > 0) {
            for (String assigneeUserId : task.getAssignedUserIds()) {
              if (assigneeUserId.equals(userId)) {
                adapter.addTask(taskItem);
                break;
              }
            }
          }
        } else {
          adapter.addTask(taskItem);
        }
        // A creation only hides the empty state. An empty list stays as it was when the new task
        // was filtered out.
        if (adapter.getItemCount() > 0) {
          hideEmptyState();
        }
      }

      // For type 1, an update that added an assignee is upserted. Otherwise the row is updated in
      // place if the task still has assignees, or removed if it has none. For type 0, the row is
      // upserted when userId is an assignee and removed when it is not. Other types only update in
      // place. Afterwards the empty state is set to match the item count.
      @Override
      public void onTaskUpdated(TaskuluTask task, boolean assigneeAdded) {
        TaskItemViewModel taskItem = TaskItemFactory.create(task, topicTitles, groupTitles);
        if (listType == 1) {
          if (assigneeAdded) {
            adapter.upsertTask(taskItem);
          } else if (task.getAssignedUserIds() != null && task.getAssignedUserIds().size() > 0) {
            adapter.updateTask(task);
          } else {
            adapter.removeTaskById(task.getId());
          }
        } else if (listType == 0) {
          boolean isAssignedToMe = false;
          if (task.getAssignedUserIds() != null && task.getAssignedUserIds().size() > 0) {
            for (String assigneeUserId : task.getAssignedUserIds()) {
              if (assigneeUserId.equals(userId)) {
                isAssignedToMe = true;
                break;
              }
            }
          }
          if (isAssignedToMe) {
            adapter.upsertTask(taskItem);
          } else {
            adapter.removeTaskById(task.getId());
          }
        } else {
          adapter.updateTask(task);
        }
        if (adapter.getItemCount() > 0) {
          hideEmptyState();
        } else {
          showEmptyState();
        }
      }

    };
    TaskUpdateNotifier.getInstance().addListener(this.taskListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    unregisterTaskListener();
  }

  private void unregisterTaskListener(){
    // Removes the same listener instance that the latest registerTaskListener stored.
    TaskUpdateNotifier.getInstance().removeListener(this.taskListener);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // getContext is still available here because onDestroyView runs before onDetach.
    TaskApi.getInstance(getContext().getApplicationContext()).cancelPendingCalls();
  }

  /**
   * The adapter filters by the query. When the query is cleared, the adapter reports no items and
   * no filter is active, the no-results view gives way to the normal empty-task layout.
   */
  public void setSearchText(String searchText) {
    this.searchText = searchText;
    adapter.setSearchQuery(searchText);
    if ((this.searchText == null || this.searchText.length() == 0) && adapter.getItemCount() == 0) {
      if (this.searchCriteria == null || this.searchCriteria.countActiveFilters() == 0) {
        binding.noResults.setVisibility(View.GONE);
        showEmptyState();
      }
    }
  }

  /**
   * Mirrors setSearchText but checks the new criteria. Clearing every filter on an empty list with
   * no search text shows the empty-task layout instead of no-results.
   */
  public void setSearchCriteria(SearchCriteria criteria) {
    this.searchCriteria = criteria;
    adapter.setSearchCriteria(this.searchCriteria);
    if ((this.searchText == null || this.searchText.length() == 0) && adapter.getItemCount() == 0) {
      if (criteria == null || criteria.countActiveFilters() == 0) {
        binding.noResults.setVisibility(View.GONE);
        showEmptyState();
      }
    }
  }

  /**
   * Only hides the spinner. The list's visibility is left as it is, and the parameter is not read.
   */
  public void hideLoading(String groupJid) {
    binding.progressBar.setVisibility(View.INVISIBLE);
  }
}
