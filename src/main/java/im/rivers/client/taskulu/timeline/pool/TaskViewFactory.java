/*
 * Creates a new TaskView whenever TaskViewPool has no idle view left.
 */
package im.rivers.client.taskulu.timeline.pool;

import im.rivers.client.taskulu.timeline.views.TaskView;

public interface TaskViewFactory {
    TaskView createView();
}
