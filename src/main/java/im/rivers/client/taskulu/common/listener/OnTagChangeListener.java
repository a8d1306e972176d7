package im.rivers.client.taskulu.common.listener;

/**
 * Receives the tag before and after a change; forDelete marks removal.
 */
public interface OnTagChangeListener {
    void onDoneChanged(String groupId, String taskId, boolean done);
}
