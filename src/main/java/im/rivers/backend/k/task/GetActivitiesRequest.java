/*
 * Fetches the activity log of one task in a group with a GET. The reply is read as a
 * TaskuluResponse wrapping a list of TaskuluActivity. lastCreatedAt adds an optional cursor
 * parameter to the query.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluActivity;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

public class GetActivitiesRequest extends TaskuluApiRequest {
    private String groupId;
    private final String taskId;
    private Integer lastCreatedAt;

    public GetActivitiesRequest(String groupId, String taskId, Integer lastCreatedAt) {
        this.groupId = groupId;
        this.taskId = taskId;
        this.lastCreatedAt = lastCreatedAt;
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/activities");
        // taskId is appended as given, and groupId passes through extractUsername first. Neither
        // value is URL-encoded.
        url += "?task_id=" + taskId + "&group_id=" + extractUsername(groupId);
        // Both null and 0 mean no cursor. For example, 42 appends "&last_created_at=42", while 0
        // adds nothing.
        if(lastCreatedAt != null && lastCreatedAt !=0){
            url += "&last_created_at=" + lastCreatedAt;
        }
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected TaskuluResponse<List<TaskuluActivity>> parseActivityList(String json) {
        Type type = new TypeToken<TaskuluResponse<List<TaskuluActivity>>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseActivityList(response);
    }
}
