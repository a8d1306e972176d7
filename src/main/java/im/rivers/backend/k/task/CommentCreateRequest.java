/*
 * Creates a comment on a task by POSTing form fields for the group, topic, text and task.
 * buildRequest takes its body from buildBody. parseResponse delegates to parseCommentResponse,
 * which reads a TaskuluResponse wrapping the new TaskuluComment.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommentCreateRequest extends TaskuluApiRequest {
    private final String groupId;
    private final String topicId;
    private final String text;
    private final String taskId;

    public CommentCreateRequest(String groupId, String topicId, String text, String taskId) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.text = text;
        this.taskId = taskId;
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/comments");
        // The request carries the tag "update_status". OkHttp keeps that tag on the Request, where
        // Request.tag() can read it back.
        return new Request.Builder().url(url).tag((Object) "update_status").headers(getDefaultHeaders()).post(buildBody()).build();
    }

    private RequestBody buildBody() {
        FormBody.Builder body = new FormBody.Builder();
        // groupId passes through extractUsername before it is sent. OkHttp's FormBody.Builder
        // rejects null values, so all four fields must be non-null.
        body.add("group_id", extractUsername(groupId));
        body.add("topic_id", topicId);
        body.add("text", text);
        body.add("task_id", taskId);
        return body.build();
    }

    protected TaskuluResponse<TaskuluComment> parseCommentResponse(String json) {
        // The anonymous TypeToken subclass keeps the full generic type, which a plain class
        // literal would lose to erasure.
        Type type = new TypeToken<TaskuluResponse<TaskuluComment>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseCommentResponse(response);
    }
}
