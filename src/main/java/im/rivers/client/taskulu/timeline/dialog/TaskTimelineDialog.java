/*
 * Shows a bottom sheet of the tasks passed to newInstance, turning each into a TaskItemViewModel
 * with TaskItemFactory and the two title maps. Tapping a task closes the sheet and opens
 * TaskViewFragment, or shows a toast when there is no connection and the session's task store has
 * no copy. A row's popup menu toggles its done state or, for the task's creator, deletes it after
 * a confirmation dialog. Done changes and deletions go out through TaskUpdateNotifier. The
 * listener registered in onResume and removed in onPause applies each event to the adapter, and it
 * dismisses the sheet once the list is empty.
 */
package im.rivers.client.taskulu.timeline.dialog;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.UnscheduledTasksBottomSheetBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.taskulu.common.TaskItemFactory;
import im.rivers.client.taskulu.common.TaskStatusUpdater;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.listener.OnItemClickListener;
import im.rivers.client.taskulu.common.listener.OnTagChangeListener;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.taskulu.tasklist.TaskListAdapter;
import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskTimelineDialog extends BottomSheetDialogFragment {
    UnscheduledTasksBottomSheetBinding binding;
    TaskListAdapter adapter;
    /**
     * Starts empty and is replaced in onCreate by the argument list.
     */
    ArrayList<TaskuluTask> tasks = new ArrayList<>();
    private SQLiteDatabase database;
    private TaskUpdateNotifier.TaskUpdateListener taskListener;
    private String groupJid;
    private String topicId;
    /**
     * Title maps read from the arguments and handed to TaskItemFactory for every row.
     */
    HashMap<String, String> topicTitles = new HashMap<>();
    HashMap<String, String> groupTitles = new HashMap<>();
    /**
     * Kept so that hideProgress can dismiss the dialog made by the latest showProgress; it is null
     * until the first showProgress.
     */
    ProgressDialog progressDialog;

    /**
     * The keys written here must match the ones onCreate reads back; the title maps travel as
     * Serializable values and the tasks as a parcelable list.
     */
    public static TaskTimelineDialog newInstance(ArrayList<TaskuluTask> tasks, String groupJid, String topicId, HashMap<String, String> groupTitles, HashMap<String, String> topicTitles) {
        TaskTimelineDialog fragment = new TaskTimelineDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("tasks", tasks);
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putSerializable("map_group_id_title",groupTitles);
        args.putSerializable("map_topic_id_title",topicTitles);
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the tasks and the title maps from the fragment arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: an empty task list, empty title maps,
        // and null groupJid and topicId.
        if (getArguments() != null) {
            tasks = getArguments().getParcelableArrayList("tasks");
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            groupTitles = (HashMap<String, String>)getArguments().getSerializable("map_group_id_title");
            topicTitles = (HashMap<String, String>)getArguments().getSerializable("map_topic_id_title");
        }
    }


    // Inflates the bottom sheet layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because setupRecyclerView and the close button use it
        // after this method returns.
        binding = UnscheduledTasksBottomSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    // Sets up the list once the view exists.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        database = DatabaseHelper.getInstance(getContext().getApplicationContext()).getWritableDatabase();
        // setupRecyclerView must run first, because it creates the adapter that addTasksToAdapter
        // fills; the adapter is null before that.
        setupRecyclerView();
        addTasksToAdapter();
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismisses the sheet
                dismiss();
            }
        });
    }

    private void addTasksToAdapter() {
        // Rows are added in list order, one view model per task.
        for (int i = 0; i < tasks.size(); i++) {
            TaskuluTask task = tasks.get(i);
            TaskItemViewModel item = TaskItemFactory.create(task, topicTitles, groupTitles);
            adapter.addTask(item);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.tasksRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives groupJid and topicId from the arguments; onTaskAction opens the
        // task, and the search observer callbacks do nothing.
        adapter = new TaskListAdapter(groupJid, topicId, new TaskListAdapter.TaskActionListener() {
            @Override
            public void onTaskAction(final TaskItemViewModel item) {
                // The sheet is dismissed before either branch, so it closes whether the toast is
                // shown or the task view opens.
                dismiss();
                // The local copy decides whether the task can be opened without a network: offline
                // with a stored copy still navigates, and only offline with no copy shows the
                // toast.
                TaskuluTask task = SessionManager2.getInstance().getSession().getTaskStore().getTask(item.getTask().getId());
                if (!CommonUtils.isConnected(getActivity()) && task == null) {
                    String netErrorMessage = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
                    Toast.makeText(RiverApplication.getInstance().getApplicationContext(), netErrorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // The task view is built from the row's group name, the task's topic id and
                    // the row id.
                    NavigationManager.getInstance().addFragment(TaskViewFragment.newInstance(
                                        "View Tasks",
                                        item.getGroupName(),
                                        item.getTask().getTopicId(), item.getId()), true);
                }
            }
        }, new SearchObserver() {
            @Override
            public void onSearchStarted() {
                // do nothing.
            }

            @Override
            public void onSearchFailed() {
                // do nothing
            }
        });
        adapter.setChangeListener(new OnTagChangeListener() {
            @Override
            public void onDoneChanged(String groupJid, String taskId, boolean isDone) {
                // Same mapping as toggleTaskDone. Done sends notifyTaskChecked, which the listener
                // turns into adapter.checkTask. Not done sends notifyTaskUnchecked, which becomes
                // adapter.uncheckTask.
                if (isDone) {
                    TaskUpdateNotifier.getInstance().notifyTaskChecked(taskId);
                } else {
                    TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskId);
                }
                TaskStatusUpdater.getInstance().scheduleStatusUpdate(taskId, groupJid, isDone);
            }
        });
        // A row click anchors the popup menu to the clicked view.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View anchor, TaskItemViewModel item) {
                showTaskMenu(anchor, item);
            }
        });
        binding.tasksRecyclerView.setAdapter(adapter);
    }


    // Starts listening for task updates while visible.
    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new listener and stores it in taskListener, and the matching
        // onPause passes that same object to removeListener.
        registerTaskListener();
    }

    private void registerTaskListener() {
        // Each callback maps one notifier event to one adapter change, so changes sent through
        // TaskUpdateNotifier reach these rows while the sheet is resumed. That includes changes
        // from this sheet's own menu and delete flow.
        taskListener = new TaskUpdateNotifier.TaskUpdateListener() {
            @Override
            public void onTaskChecked(String taskId) {
                adapter.checkTask(taskId);
            }

            @Override
            public void onTaskUnchecked(String taskId) {
                adapter.uncheckTask(taskId);
            }

            @Override
            public void onTaskDeleted(String taskId) {
                adapter.removeTaskById(taskId);
                // nothing left to show
                if (adapter.getItemCount() == 0) {
                    TaskTimelineDialog.this.dismiss();
                }
            }

            @Override
             public void onTaskUpdated(final TaskuluTask task, boolean assigneeAdded) {
                adapter.updateTask(task);
            }
        };
        TaskUpdateNotifier.getInstance().addListener(taskListener);
    }

    // Stops listening for task updates.
    @Override
    public void onPause() {
        super.onPause();
        unregisterTaskListener();
    }

    private void unregisterTaskListener() {
        // Removes the listener object stored by the most recent registerTaskListener call.
        TaskUpdateNotifier.getInstance().removeListener(taskListener);
    }

    public void showTaskMenu(View view, TaskItemViewModel task) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.task_menu);
        if (task.isDone()) {
            popup.getMenu().findItem(R.id.toggle_task).setTitle(getResources().getText(R.string.mark_as_todo));
        } else {
            popup.getMenu().findItem(R.id.toggle_task).setTitle(getResources().getText(R.string.mark_as_done));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled; any id other than the two known
                // entries returns false.
                switch (item.getItemId()) {
                    case R.id.toggle_task: {
                        toggleTaskDone(task);
                        return true;
                    }
                    case R.id.delete_task:
                        String title = getString(R.string.alert_title_delte_task);
                        String msg = getString(R.string.alert_msg_delete_task);
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setTitle(title);
                        alertDialogBuilder.setPositiveColor(getResources().getColor(R.color.task_alert_dialog_positive_color));
                        alertDialogBuilder.setNegativeColor(getResources().getColor(R.color.task_alert_dialog_negative_color));
                        alertDialogBuilder.setMessage(msg);
                        alertDialogBuilder.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the positive button starts the delete; the negative
                                // button's handler is empty.
                                deleteTask(task.getId());
                            }
                        });

                        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        alertDialogBuilder.show();
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only the task's creator keeps the delete entry. The session's username is the receiver of
        // equals, so a null username would throw here.
        if (!SessionManager2.getInstance().getSession().getUsername().equals(task.getTask().getCreatedByUserId())) {
            popup.getMenu().findItem(R.id.delete_task).setVisible(false);
        }
        popup.show();
    }

    /**
     * The view model is flipped first, so the branch and the status update both see the new state.
     * For example, a done task becomes not done, sends notifyTaskUnchecked and schedules false.
     */
    private void toggleTaskDone(TaskItemViewModel task) {
        task.setDone(!task.isDone());
        if (task.isDone()) {
            TaskUpdateNotifier.getInstance().notifyTaskChecked(task.getTask().getId());
        } else {
            TaskUpdateNotifier.getInstance().notifyTaskUnchecked(task.getTask().getId());
        }
        TaskStatusUpdater.getInstance().scheduleStatusUpdate(task.getTask().getId(), task.getGroupName(), task.isDone());
    }

    /**
     * Each call creates and shows a new ProgressDialog with an empty title and overwrites the
     * field, so hideProgress reaches only the latest one.
     */
    private void showProgress() {
        ProgressDialog progress = progressDialog;
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
    }

    /**
     * Does nothing when no dialog has been created yet or the dialog is already hidden.
     */
    private void hideProgress() {
        ProgressDialog progress = progressDialog;
        if (progress != null && progress.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void deleteTask(final String taskId) {
        // The progress dialog is hidden in handleDeleteSuccess and in onError, except when onError
        // returns early on a null getActivity().
        showProgress();

        TaskApi taskApi = TaskApi.getInstance(getActivity().getApplicationContext());
        taskApi.deleteTask(taskId, new ApiListener() {
            @Override
            public void onSuccess(Object o) {
                // Success alone drives handleDeleteSuccess; the response's type parameter is Void.
                handleDeleteSuccess((TaskuluResponse<Void>)o);
            }

            @Override
            public void onError(ApiException exception) {
                // Returns before both the toast and hideProgress when getActivity() is null.
                if(getActivity() == null) return;
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void handleDeleteSuccess (TaskuluResponse<Void> response) {
                            // The notification removes the row through the listener registered in
                            // onResume, which closes the sheet if that was the last task; the
                            // progress dialog is hidden after that.
                            TaskUpdateNotifier.getInstance().notifyTaskDeleted(taskId);
                            hideProgress();
            }
        });
    }
}
