/*
 * Fetches the comments on one task, scoped by topic and group, with a GET. The reply is read as a
 * TaskuluResponse wrapping a list of TaskuluComment, and the optional lastCreatedAt is added as a
 * query cursor.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

public class GetCommentsRequest extends TaskuluApiRequest {
    private String groupId;
    private String topicId;
    private final String taskId;
    private Integer lastCreatedAt;

    public GetCommentsRequest(String groupId, String topicId, String taskId, Integer lastCreatedAt) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.taskId = taskId;
        this.lastCreatedAt = lastCreatedAt;
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/comments");
        // All three ids are always sent. A null taskId or topicId becomes the text "null" in the
        // query, and groupId passes through extractUsername first.
        url += "?task_id=" + taskId + "&topic_id="+ topicId + "&group_id=" + extractUsername(groupId);
        // A lastCreatedAt of null or 0 leaves the parameter out, and 42 gives
        // "&last_created_at=42".
        if(lastCreatedAt != null && lastCreatedAt !=0){
            url += "&last_created_at=" + lastCreatedAt;
        }
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected TaskuluResponse<List<TaskuluComment>> parseCommentList(String json) {
        Type type = new TypeToken<TaskuluResponse<List<TaskuluComment>>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseCommentList(response);
    }
}
