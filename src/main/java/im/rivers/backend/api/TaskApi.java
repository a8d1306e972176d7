/*
 * Forwards task, comment, tag, activity and file calls for the Taskulu service to request classes
 * in the k.task package. Each request is run at once with the caller's typed ApiListener, so
 * results arrive through the listener and no method returns them. The object is a lazily made
 * singleton holding the first application context it saw. Checklist changes go two ways: whole
 * lists of updated, deleted and added items through updateTask, or one item's status through
 * updateChecklistItemStatus. cancelPendingCalls works below the request classes, on the OkHttp
 * dispatcher reached through TaskuluApiRequest.getClient().
 */
package im.rivers.backend.api;

import android.content.Context;

import im.rivers.backend.k.task.CommentCreateRequest;
import im.rivers.backend.k.task.CreateTaskRequest;
import im.rivers.backend.k.task.DeleteCommentRequest;
import im.rivers.backend.k.task.DeleteTaskRequest;
import im.rivers.backend.k.task.FileUploadRequest;
import im.rivers.backend.k.task.GetActivitiesRequest;
import im.rivers.backend.k.task.GetCommentsRequest;
import im.rivers.backend.k.task.GetTagsRequest;
import im.rivers.backend.k.task.GetTaskRequest;
import im.rivers.backend.k.task.GetTasksRequest;
import im.rivers.backend.k.task.TaskFullUpdateRequest;
import im.rivers.backend.k.task.TaskStatusRequest;
import im.rivers.backend.k.task.TaskUpdateRequest;
import im.rivers.backend.model.TaskuluActivity;
import im.rivers.backend.model.TaskuluChecklistItemRecordBody;
import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.model.TaskuluCreateFile;
import im.rivers.backend.model.TaskuluGetTasks;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;

import java.util.List;

/**
 * Facade for all API calls related to Task in Taskulu.
 */
public class TaskApi {
    /**
     * Set by the first getInstance call; nothing in this class resets it.
     */
    private static TaskApi instance;

    private Context context;

    private TaskApi(Context context) {
        this.context = context;
    }

    public static TaskApi getInstance(Context context) {
        // Only the first context is kept; later calls return the existing object and ignore their
        // argument.
        if (instance == null) {
            instance = new TaskApi(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * CreateTaskRequest takes progress and estimate before attachmentIds, tags and startDate,
     * unlike this method's order. Keep the mapping in step whenever parameters change.
     */
    public void createTask(
            String groupJid,
            String topicId,
            String topicTitle,
            String title,
            String description,
            String priority,
            String deadline, List<String> memberIds, List<String> attachmentIds, List<String> tags, String startDate, String progress, String estimate, List<TaskuluChecklistItemRecordBody> checklistItems, ApiListener listener) {
        new CreateTaskRequest(groupJid, topicId, topicTitle, title, description, priority, deadline, memberIds, progress, estimate, attachmentIds, tags, startDate, checklistItems).execute(listener);
    }

    /**
     * archived is a boxed Boolean, so null can be passed as well as true or false and goes to
     * GetTasksRequest unchanged.
     */
    public void getTasks(String groupId, String topicId, Boolean archived, List<String> assignedUserIds, List<String> assignerUserIds, ApiListener<TaskuluResponse<TaskuluGetTasks>> listener) {
        new GetTasksRequest(groupId, topicId, archived, assignedUserIds, assignerUserIds).execute(listener);
    }

    public void getTask(String taskId, ApiListener<TaskuluResponse<TaskuluTask>> listener) {
        new GetTaskRequest(taskId).execute(listener);
    }

    public void deleteTask(String taskId, ApiListener<TaskuluResponse<Void>> listener) {
        new DeleteTaskRequest(taskId).execute(listener);
    }

    public void uploadFile(String fileName, byte[] fileBytes, ApiListener<TaskuluResponse<TaskuluCreateFile>> listener) {
        new FileUploadRequest(fileName, fileBytes).execute(listener);
    }

    public void updateTask(String taskId, String groupJid, String topicId, String topicTitle, Integer status, String title, String description, String priority, String deadline, List<String> attachmentIds, List<String> memberIds, List<String> tags, String startDate, String progress, String estimate, List<TaskuluChecklistItemRecordBody> updated, List<TaskuluChecklistItemRecordBody> deleted, List<TaskuluChecklistItemRecordBody> added, ApiListener<TaskuluResponse<TaskuluTask>> listener) {
        // updated, deleted and added are three checklist lists of one type that
        // TaskFullUpdateRequest receives in that order after estimate; swapping two of them still
        // compiles, so check the order whenever parameters change.
        new TaskFullUpdateRequest(taskId, groupJid, topicId, topicTitle, status, title, description, priority, deadline, attachmentIds, memberIds, tags, startDate, progress, estimate, updated, deleted, added).execute(listener);
    }

    public void setTaskStatus(String taskId, String groupId, Integer status, ApiListener<TaskuluResponse<TaskuluTask>> listener) {
        // status is a boxed Integer passed through unchanged; updateChecklistItemStatus sends the
        // same kind of status with a checklistItemId added to target one item.
        new TaskStatusRequest(taskId, groupId, status).execute(listener);
    }

    public void updateChecklistItemStatus(String taskId, String checklistItemId, String groupId, Integer status, ApiListener<TaskuluResponse<TaskuluTask>> listener) {
        new TaskUpdateRequest(taskId, checklistItemId, groupId, status).execute(listener);
    }

    public void getTags(String groupId, ApiListener<TaskuluResponse<List<String>>> listener) {
        new GetTagsRequest(groupId).execute(listener);
    }

    public void getActivities(String groupId, String taskId, Integer lastCreatedAt, ApiListener<TaskuluResponse<List<TaskuluActivity>>> listener) {
        // lastCreatedAt is a boxed Integer, so null is accepted and passed through as is;
        // getComments treats it the same way.
        new GetActivitiesRequest(groupId, taskId, lastCreatedAt).execute(listener);
    }

    public void getComments(String groupId, String topicId, String taskId, Integer lastCreatedAt, ApiListener<TaskuluResponse<List<TaskuluComment>>> listener) {
        new GetCommentsRequest(groupId, topicId, taskId, lastCreatedAt).execute(listener);
    }

    public void createComment(String taskId, String groupId, String topicId, String text, ApiListener listener) {
        // CommentCreateRequest takes groupId, topicId, text and then taskId, so taskId moves from
        // first to last. All four are Strings, so a wrong order would still compile.
        new CommentCreateRequest(groupId, topicId, text, taskId).execute(listener);
    }

    public void deleteComment(String commentId, ApiListener<TaskuluResponse<Void>> listener) {
        new DeleteCommentRequest(commentId).execute(listener);
    }

    /**
     * Walks the dispatcher's queued then running calls of the shared client and cancels each one
     * except those whose request tag equals "update_status". A call with no tag is cancelled.
     */
    public void cancelPendingCalls() {
        // The dispatcher returns snapshot lists, so cancelling inside the loop does not change the
        // list being walked. A call promoted from queued to running after this loop is still
        // caught by the second loop.
        for (okhttp3.Call call : TaskuluApiRequest.getClient().dispatcher().queuedCalls()) {
            // The null check must come first because equals is called on the tag itself; only a
            // tag equal to the String "update_status" is spared.
            if (call.request().tag() != null && call.request().tag().equals("update_status"))
                continue;
            call.cancel();
        }

        // Cancelling a running call breaks off its exchange, and its callback then gets a failure
        // instead of a response.
        for (okhttp3.Call call : TaskuluApiRequest.getClient().dispatcher().runningCalls()) {
            if (call.request().tag() != null && call.request().tag().equals("update_status"))
                continue;
            call.cancel();
        }
    }
}
