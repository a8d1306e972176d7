/*
 * Fans out task events to every registered TaskUpdateListener in registration order, through a
 * single process-wide instance. Producers such as TaskStatusUpdater call the notify methods, and
 * screens add and remove themselves as listeners. Each notify method calls the matching listener
 * method synchronously on the caller's thread.
 */
package im.rivers.client.taskulu.common;

import im.rivers.backend.model.TaskuluActivity;
import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.model.TaskuluTask;

import java.util.ArrayList;
import java.util.List;

public class TaskUpdateNotifier {
    private static TaskUpdateNotifier instance;
    private static Object lock = new Object();


    /**
     * Holds listeners with no locking. A listener added twice is called twice per event, and
     * remove drops only one occurrence.
     */
    List<TaskUpdateListener> listeners = new ArrayList<>();

    public static TaskUpdateNotifier getInstance() {
        if (TaskUpdateNotifier.instance == null) {
            synchronized (lock) {
                if (TaskUpdateNotifier.instance == null) {
                    TaskUpdateNotifier.instance = new TaskUpdateNotifier();
                }
            }
        }

        return TaskUpdateNotifier.instance;
    }

    public void addListener(TaskUpdateListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(TaskUpdateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The index loop rereads size on every pass, so a listener added during dispatch is also
     * called in the same round. The other notify methods loop the same way.
     */
    public void notifyTaskChecked(String taskId) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTaskChecked(taskId);
        }
    }

    public void notifyTaskUnchecked(String taskId) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTaskUnchecked(taskId);
        }
    }

    public void notifyTaskDeleted(String taskId) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTaskDeleted(taskId);
        }
    }

    public void notifyTaskCreated(TaskuluTask task) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTaskCreated(task);
        }
    }
    /**
     * assigneeAdded is passed through unchanged to each listener.
     */
    public void notifyTaskUpdated(TaskuluTask task, boolean assigneeAdded) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTaskUpdated(task, assigneeAdded);
        }
    }

    public void notifyActivitiesLoaded(List<TaskuluActivity> activities) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onActivitiesLoaded(activities);
        }
    }

    public void notifyCommentAdded(String commentId, TaskuluComment comment) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCommentAdded(commentId, comment);
        }
    }

    public void notifyCommentFailed(String commentId, String message) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCommentFailed(commentId, message);
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it handles.
     */
    public interface TaskUpdateListener {

        default void onTaskCreated(TaskuluTask task) {
        }
        default void onTaskUpdated(TaskuluTask task, boolean assigneeAdded) {
        }

        default void onTaskChecked(String taskId) {
        }
        default void onCommentAdded(String commentId, TaskuluComment comment) {
        }
        default void onCommentFailed(String commentId, String message) {
        }

        default void onActivitiesLoaded(List<TaskuluActivity> activities) {
        }

        default void onTaskUnchecked(String taskId) {
        }

        default void onTaskDeleted(String taskId) {
        }
    }

}
