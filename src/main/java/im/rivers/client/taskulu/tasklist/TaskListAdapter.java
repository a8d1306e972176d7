/*
 * Displays a topic- or group-scoped task list in a RecyclerView, mixing section headers with task
 * rows in one list. The full task set lives in tasks, while items holds what is shown: headers as
 * Pair values and tasks as TaskItemViewModel. Each change to data, query, criteria or sort order
 * filters tasks by title and criteria, optionally sorts, then rebuildItems regenerates items with
 * headers. Done toggles from rows come back through onDoneChanged, and row and overflow clicks go
 * to the two listeners.
 */
package im.rivers.client.taskulu.tasklist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.client.R;
import im.rivers.client.binding.TaskItemBinding4;
import im.rivers.client.binding.TitleSubtitleBaseBinding;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.common.listener.OnItemClickListener;
import im.rivers.client.taskulu.common.listener.OnTagChangeListener;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.taskulu.sort.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnTagChangeListener {
    /**
     * Null until setSortOrder is first called; it is passed straight to TaskComparator on every
     * re-sort.
     */
    public SortType sortOrder;
    private OnTagChangeListener changeListener;
    private OnItemClickListener itemClickListener;
    private TaskActionListener actionListener;
    private SearchObserver emptyCallback;
    /**
     * Built from the criteria in setSearchCriteria and stays null until then, so only the title
     * query filters before that.
     */
    private TaskFilter topicFilter;
    private SearchCriteria searchCriteria;
    private String headerText = "";
    /**
     * Holds Pair headers and TaskItemViewModel rows interleaved; getItemViewType and
     * onBindViewHolder tell them apart by type.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Every known task, whether or not it passes the filter; the lookup methods below search here,
     * not in items.
     */
    private List<TaskItemViewModel> tasks = new ArrayList<>();
    private String searchQuery = null;
    private final String groupId;
    private final String topicId;

    public TaskListAdapter(String groupId, String topicId,
                           TaskActionListener listener,
                           SearchObserver callback) {
        this.groupId = groupId;
        this.topicId = topicId;
        actionListener = listener;
        emptyCallback = callback;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view type 1 is a task row, anything else is a section header
        if (viewType == 1) {
            TaskItemBinding4 taskItemBinding = DataBindingUtil.inflate(inflater,
                    R.layout.task_item,
                    parent,
                    false);
            return new TaskViewHolder(taskItemBinding);
        } else {
            TitleSubtitleBaseBinding headerBinding =
                    DataBindingUtil.inflate(inflater,
                            R.layout.tasks_header_section,
                            parent,
                            false);
            return new HeaderViewHolder(headerBinding);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reports whether anything matched to emptyCallback, then builds unsorted items before
     * setSortOrder rebuilds them in sorted order.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
        List<TaskItemViewModel> filtered = filterTasks(query);
        if (filtered.isEmpty()) {
            emptyCallback.onSearchFailed();
        } else {
            emptyCallback.onSearchStarted();
        }
        rebuildItems(filtered);
        setSortOrder(sortOrder);
    }

    /**
     * A null query with no filter returns a copy of all tasks. Otherwise the title match ignores
     * case and is a substring test, so "rep" keeps "Weekly Report"; an empty query matches every
     * title.
     */
    public List<TaskItemViewModel> filterTasks(String query) {
        if (query == null && topicFilter == null) {
            List<TaskItemViewModel> tasks = new ArrayList<>();
            tasks.addAll(this.tasks);
            return tasks;
        } else {
            List<TaskItemViewModel> filteredTasks = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                boolean matchesQuery = (query == null) || tasks.get(i).getTitle()
                        .toLowerCase()
                        .contains(query.toLowerCase());
                boolean matchesFilter = topicFilter == null || topicFilter
                        .matches(tasks.get(i).getTask());
                if (matchesQuery && matchesFilter) {
                    filteredTasks.add(tasks.get(i));
                }
            }

            return filteredTasks;
        }
    }

    /**
     * Get the current list of tasks.
     * @return List<TaskItemViewModel> The current list of tasks.
     */
    public final List<TaskItemViewModel> getTasks() {
        List<TaskItemViewModel> tasks = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TaskItemViewModel) {
                tasks.add((TaskItemViewModel) items.get(i));
            }
        }

        return tasks;
    }

    /**
     * The new task goes to the end of tasks and items are rebuilt in that order without
     * re-sorting. emptyCallback is notified only while a query or an active criteria filter is in
     * force.
     */
    public void addTask(TaskItemViewModel task) {
        tasks.add(task);
        List<TaskItemViewModel> filtered = filterTasks(searchQuery);
        if (!TextUtils.isEmpty(searchQuery) || (searchCriteria != null &&
                searchCriteria.countActiveFilters() > 0)) {
            if (filtered.isEmpty()) {
                emptyCallback.onSearchFailed();
            } else {
                emptyCallback.onSearchStarted();
            }
            rebuildItems(filtered);
        } else {
            rebuildItems(filtered);
        }
    }

    /**
     * Removes by equals from the full list, then refreshes items; the empty or non-empty callback
     * fires only when a query or active filter applies.
     */
    public void removeTask(TaskItemViewModel task) {
        tasks.remove(task);
        List<TaskItemViewModel> filtered = filterTasks(searchQuery);
        if (!TextUtils.isEmpty(searchQuery) || (searchCriteria != null &&
                searchCriteria.countActiveFilters() > 0)) {
            if (filtered.isEmpty()) {
                emptyCallback.onSearchFailed();
            } else {
                emptyCallback.onSearchStarted();
            }
        }
        rebuildItems(filtered);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof Pair
               ? 0
               : 1;
    }

    // Rebuilds the displayed list, inserting section headers between topic/group changes
    private void rebuildItems(List<TaskItemViewModel> tasks) {
        items.clear();
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemViewModel task = tasks.get(i);
            // A task lacking either a due or a start value is never shown and gets no header.
            if (!task.hasDue() || !task.hasStart()) {
                continue;
            }
            if (shouldShowHeader(tasks, i)) {
                // With neither id set, a header shows due text over topic name; in a scoped view
                // it shows only the topic name.
                if (groupId == null && topicId == null) {
                    items.add(new Pair<>(task.getDueText(), task.getTopicName()));
                } else {
                    items.add(new Pair<>(task.getTopicName(), ""));
                }
            }
            items.add(task);
        }
        notifyDataSetChanged();
    }

    /**
     * With both ids set there are never headers. With only a group set, a header starts each topic
     * run, so topics A, A, B give headers before indexes 0 and 2. Otherwise a change of group or
     * topic starts one. The comparison is with the previous entry of the passed list, whether or
     * not that entry was displayed.
     */
    private boolean shouldShowHeader(List<TaskItemViewModel> tasks,
                                     int index) {
        if (topicId != null && groupId != null) {
            return false;
        }
        if (index == 0) {
            return true;
        }
        if (groupId != null && topicId == null) {
            String beforeTopicId = tasks.get(index - 1)
                    .getTask()
                    .getTopicId();
            return !tasks.get(index).getTask().getTopicId().equals(beforeTopicId);
        }
        String beforeTopicId = tasks.get(index - 1)
                .getTask()
                .getTopicId();
        String topicId = tasks.get(index).getTask().getTopicId();
        String beforeGroupId = tasks.get(index - 1)
                .getTask()
                .getGroupId();
        return !tasks.get(index).getTask().getGroupId().equals(beforeGroupId) ||
                !topicId.equals(beforeTopicId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TaskViewHolder) {
            TaskViewHolder taskHolder = (TaskViewHolder) holder;
            // Listeners are set anew on every bind, so a recycled row never keeps the previous
            // task's click targets.
            final TaskItemViewModel boundTask = (TaskItemViewModel) items.get(position);
            taskHolder.bindTask(boundTask);
            // The listeners use the task that was bound to this row.
            taskHolder.binding.overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(
                                view,
                                boundTask);
                    }
                }
            });

            taskHolder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onTaskAction(boundTask);
                    }
                }
            });
        }
        if (holder instanceof TaskListAdapter.HeaderViewHolder) {
            // The stored headers are Pairs of two strings, so the raw cast is read as Pair<String,
            // String>.
            Pair<String, String> headerItem = (Pair) items.get(position);
            ((HeaderViewHolder) holder).bindHeader(headerItem.first, headerItem.second);
        }
    }

    public void setChangeListener(OnTagChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Sorts a fresh filtered copy with groupId and topicId passed alongside the order, so tasks
     * itself keeps insertion order.
     */
    public void setSortOrder(SortType order) {
        sortOrder = order;
        List<TaskItemViewModel> filtered = filterTasks(searchQuery);
        Collections.sort(filtered, new TaskComparator(groupId, topicId, order));
        rebuildItems(filtered);
    }

    @Override
    public void onDoneChanged(String groupId, String taskId, boolean isChecked) {
        if (this.changeListener != null) {
            changeListener.onDoneChanged(groupId, taskId, isChecked);
        }
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TitleSubtitleBaseBinding binding;

        public HeaderViewHolder(TitleSubtitleBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindHeader(String title, String subtitle) {
            binding.titleView.setText(title);
            binding.subtitleView.setText(subtitle);
        }
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private final TaskItemBinding4 binding;

        public TaskViewHolder(TaskItemBinding4 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Binding the model as item and executing pending bindings at once keeps the row from
         * showing stale data during the scroll.
         */
        public void bindTask(TaskItemViewModel task) {
            // Routes the row's done toggles through onDoneChanged to changeListener.
            task.setListener(TaskListAdapter.this);
            binding.setItem(task);
            binding.executePendingBindings();
        }
    }


    /**
     * Changes the first task with this id, even if it is filtered out, and only refreshes its
     * bound row through notifyChange; items are not rebuilt.
     */
    public void uncheckTask(String taskId) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemViewModel task = tasks.get(i);
            if (task.getId().equals(taskId)) {
                task.setDone(false);
                task.notifyChange();
                break;
            }
        }
    }

    /**
     * Same lookup as uncheckTask; setting done does not change ordering or filtering until the
     * next rebuild.
     */
    public void checkTask(String taskId) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemViewModel task = tasks.get(i);
            if (task.getId().equals(taskId)) {
                task.setDone(true);
                task.notifyChange();
                break;
            }
        }
    }

    /**
     * Delegates to removeTask so the filtered view and callbacks stay consistent; an unknown id
     * does nothing.
     */
    public void removeTaskById(String taskId) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemViewModel mTask = tasks.get(i);
            if (mTask.getId().equals(taskId)) {
                removeTask(mTask);
                break;
            }
        }
    }

    /**
     * Swaps the underlying task model inside the existing view model and re-sorts, since changed
     * dates or topics can move it or change headers. An id not present is ignored.
     */
    public void updateTask(TaskuluTask task) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemViewModel mTask = tasks.get(i);
            if (mTask.getId().equals(task.getId())) {
                mTask.setTask(task);
                this.setSortOrder(sortOrder);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * An existing id keeps its view model and takes the new task data, then re-sorts; a new id
     * goes through addTask, which rebuilds without sorting.
     */
    public void upsertTask(TaskItemViewModel task) {
        boolean found = false;
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemViewModel mTask = tasks.get(i);
            if (mTask.getId().equals(task.getId())) {
                mTask.setTask(task.getTask());
                this.setSortOrder(sortOrder);
                this.notifyDataSetChanged();
                found = true;
                break;
            }
        }
        if (!found) {
            addTask(task);
        }
    }

    /**
     * Replaces the filter and re-runs the current query, which reports to emptyCallback and
     * re-sorts with the current order.
     */
    public void setSearchCriteria(SearchCriteria searchCriteria) {
        topicFilter = new TaskFilter(searchCriteria);
        this.searchCriteria = searchCriteria;
        setSearchQuery(searchQuery);
    }

    /**
     * Receives the task of a row when the row itself, not its overflow menu, is tapped.
     */
    public static interface TaskActionListener {
        public void onTaskAction(TaskItemViewModel task);
    }
}
