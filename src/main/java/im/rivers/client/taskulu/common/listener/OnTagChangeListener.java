package im.rivers.client.taskulu.common.listener;

/**
 * Receives a task's group id, its id and its new done state.
 */
public interface OnTagChangeListener {
    void onDoneChanged(String groupId, String taskId, boolean done);
}
