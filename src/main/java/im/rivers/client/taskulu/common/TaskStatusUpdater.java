/*
 * Debounces task and checklist completion toggles, sends them to TaskApi, then keeps the local
 * task store and UI listeners in step with the result. scheduleStatusUpdate and
 * scheduleChecklistUpdate queue a delayed Message on a Handler. When it fires, handleMessage
 * routes it by its what code to handleStatusMessage or handleChecklistMessage, which read the
 * Bundle back and call the API. Successful responses are saved into the session's task store and
 * followed by loadActivities. Results are published through TaskUpdateNotifier or, for checklist
 * failures, a toast.
 */
package im.rivers.client.taskulu.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.TaskuluActivity;
import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;

import java.util.List;

public class TaskStatusUpdater {
    private static TaskStatusUpdater instance;
    private static Object lock = new Object();

    /**
     * Bound to the looper of the thread that first calls getInstance, because the singleton and
     * this handler are created then. That thread must have a Looper: otherwise Looper.myLooper()
     * is null and the Handler cannot be built. All delayed updates run on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Code 1 is a task status update and 2 a checklist item update; any other code is
            // ignored. Using separate codes stops a task id and a checklist item id with equal
            // text from cancelling each other's pending messages.
            switch (msg.what) {
                case 1:
                    handleStatusMessage(msg);
                    break;
                case 2:
                    handleChecklistMessage(msg);
                    break;
            }
        }
    };

    public static TaskStatusUpdater getInstance() {
        // Created lazily, once; the second check inside the lock stops two racing callers from
        // each building an instance.
        if (TaskStatusUpdater.instance == null) {
            synchronized (lock) {
                if (TaskStatusUpdater.instance == null) {
                    TaskStatusUpdater.instance = new TaskStatusUpdater();
                }
            }
        }
        return TaskStatusUpdater.instance;
    }

    private TaskStatusUpdater() {
    }


    /**
     * Public only as the handler's target. It reads the task_id, group_id and complete keys that
     * scheduleStatusUpdate writes, so those key names must match in both places.
     */
    public void handleStatusMessage(Message msg) {
        Bundle data = msg.getData();
        final String taskId = data.getString("task_id");
        final String groupId = data.getString("group_id");
        final boolean complete = data.getBoolean("complete");

        Log2.debug(TaskStatusUpdater.class.getSimpleName(), new StringBuilder().append("UpdateState Task ").append(complete).append(" - ").append(taskId).toString());

        TaskApi.getInstance(RiverApplication.getInstance()).setTaskStatus(taskId, groupId, (complete ? TaskStatusEnum.DONE : TaskStatusEnum.DO).getValue(),
                new ApiListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        handleTaskResponse((TaskuluResponse<TaskuluTask>) responseObj);
                    }

                    public void handleTaskResponse(TaskuluResponse<TaskuluTask> response) {
                        SessionManager2.getInstance().getSession().getTaskStore().saveTask(groupId, response.data.getTopicId(), response.data);

                        loadActivities(taskId, groupId);
                        // Listeners are told the state the server returned, not the state that was
                        // requested.
                        if (response.data.getStatus() == TaskStatusEnum.DONE) {
                            TaskUpdateNotifier.getInstance().notifyTaskChecked(taskId);
                        } else {
                            TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskId);
                        }

                    }

                    @Override
                    public void onError(ApiException error) {
                        // On failure, the opposite of the requested state is announced, so a UI
                        // that already showed the toggle flips back. For example, a failed
                        // complete=true yields notifyTaskUnchecked.
                        if (!complete) {
                            TaskUpdateNotifier.getInstance().notifyTaskChecked(taskId);
                        } else {
                            TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskId);
                        }
                    }
                }
        );
    }

    public void handleChecklistMessage(Message msg) {
        Bundle data = msg.getData();
        final String taskId = data.getString("task_id");
        final String checklistItemId = data.getString("checklist_item_id");
        final String groupId = data.getString("group_id");
        final boolean complete = data.getBoolean("complete");

        Log2.debug(TaskStatusUpdater.class.getSimpleName(), new StringBuilder().append("UpdateState Checklist").append(complete).append(" - ").append(checklistItemId).toString());

        TaskApi.getInstance(RiverApplication.getInstance()).updateChecklistItemStatus(taskId, checklistItemId, groupId, (complete ? TaskStatusEnum.DONE : TaskStatusEnum.DO).getValue(),
                new ApiListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        handleChecklistResponse((TaskuluResponse<TaskuluTask>) responseObj);
                    }

                    // Unlike the task status path, no checked or unchecked event is sent here;
                    // only the store and the activity list are refreshed.
                    public void handleChecklistResponse(TaskuluResponse<TaskuluTask> response) {


                        SessionManager2.getInstance().getSession().getTaskStore().saveTask(groupId, response.data.getTopicId(), response.data);

                        loadActivities(taskId, groupId);
                    }

                    // A failure is reported to the user, so the toggle is not silently lost.
                    @Override
                    public void onError(ApiException error) {
                        Toast.makeText(RiverApplication.getInstance().getApplicationContext(),
                                R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


    /**
     * Example: a call with complete=true at 0 s, then complete=false at 1 s, removes the first
     * message, so one request with DO goes out at about 4 s. taskId is also placed in obj because
     * removeMessages matches pending messages on it.
     */
    public void scheduleStatusUpdate(String taskId, String groupId, boolean complete) {
        Message msg = new Message();
        msg.obj = taskId;
        msg.what = 1;

        Bundle data = new Bundle();
        data.putString("task_id", taskId);
        data.putString("group_id", groupId);
        data.putBoolean("complete", complete);
        msg.setData(data);

        // a newer request for the same task replaces the pending one
        handler.removeMessages(1, taskId);

        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Debounced per checklist item, keyed by checklistItemId in obj, so toggles on different items
     * of one task are sent separately.
     */
    public void scheduleChecklistUpdate(String taskId, String checklistItemId, String groupId, boolean complete) {
        Message msg = new Message();
        msg.obj = checklistItemId;
        msg.what = 2;

        Bundle data = new Bundle();
        data.putString("task_id", taskId);
        data.putString("checklist_item_id", checklistItemId);
        data.putString("group_id", groupId);
        data.putBoolean("complete", complete);
        msg.setData(data);

        handler.removeMessages(2, checklistItemId);

        handler.sendMessageDelayed(msg, 3000);
    }



    /**
     * Fetches the task's activities after a status or checklist change and forwards only a
     * non-null list; errors produce no notification.
     */
    public void loadActivities(String taskId, String groupId) {

        TaskApi.getInstance(RiverApplication.getInstance()).getActivities(groupId, taskId, 0, new ApiListener() {

            @Override
            public void onSuccess(Object responseObj) {
                handleActivitiesResponse((TaskuluResponse<List<TaskuluActivity>>) responseObj);
            }

            public void handleActivitiesResponse(TaskuluResponse<List<TaskuluActivity>> response) {
                if (response.data != null) {
                    TaskUpdateNotifier.getInstance().notifyActivitiesLoaded(response.data);
                }
            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    /**
     * commentId is not sent to the API. It is used only to tag the notification.
     */
    public void addComment(String commentId, String taskId, String groupId, String topicId, String text) {
        TaskApi.getInstance(RiverApplication.getInstance()).createComment(taskId, groupId, topicId, text,
                new ApiListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        handleCommentResponse((TaskuluResponse<TaskuluComment>) responseObj);
                    }

                    // commentId lets a listener match this server comment to the one it created
                    // locally; onCommentFailed carries the same id with the error message.
                    public void handleCommentResponse(TaskuluResponse<TaskuluComment> response) {
                        TaskUpdateNotifier.getInstance().notifyCommentAdded(commentId, response.data);
                    }

                    @Override
                    public void onError(ApiException error) {
                        TaskUpdateNotifier.getInstance().notifyCommentFailed(commentId, error.getMessage());
                    }
                });
    }

}
