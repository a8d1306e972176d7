/*
 * Lists tasks through a GET on /api/tasks whose query string holds only the filters the caller
 * supplied. The constructor stores five filters, any of which may be null. buildRequest turns them
 * into query parameters in a fixed order, and parseTasksResponse reads the reply as a
 * TaskuluResponse wrapping a TaskuluGetTasks.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluGetTasks;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

public class GetTasksRequest extends TaskuluApiRequest {
    private final String groupId;
    private final String topicId;
    /**
     * Declared as a Boolean so that null can mean no archived filter. false is sent as
     * "archived=false".
     */
    private final Boolean archived;
    private final List<String> assignedUserIds;
    private final List<String> assignerUserIds;

    /**
     * The argument assignedUserIds fills assigned_user_ids[], and assignerUserIds fills
     * assigner_user_ids[].
     */
    public GetTasksRequest(String groupId, String topicId, Boolean archived, List<String> assignedUserIds, List<String> assignerUserIds) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.archived = archived;
        this.assignedUserIds = assignedUserIds;
        this.assignerUserIds = assignerUserIds;
    }

    /**
     * Each non-null filter appends "key=value&". Null filters are left out, and list entries
     * repeat their key. Example: topicId "t1", archived false and assignedUserIds ["u1","u2"] give
     * "topic_id=t1&archived=false&assigned_user_ids[]=u1&assigned_user_ids[]=u2&". With no filters
     * the URL ends in "?".
     */
    @Override
    public Request buildRequest() {
        // Parameters are appended in the order group_id, topic_id, archived, assigner_user_ids[],
        // assigned_user_ids[]. Assigners therefore come before assigned users, the reverse of the
        // order the constructor takes them.
        StringBuilder queryParams = new StringBuilder();
        if (groupId != null) {
            // Unlike topicId, groupId passes through extractUsername before it is sent.
            queryParams.append("group_id=").append(extractUsername(groupId)).append("&");
        }
        if (topicId != null) {
            queryParams.append("topic_id=").append(topicId).append("&");
        }
        if (archived != null) {
            queryParams.append("archived=").append(archived).append("&");
        }
        if (assignerUserIds != null) {
            // An empty list appends nothing, the same as null.
            for (String assignerUserId : assignerUserIds) {
                queryParams.append("assigner_user_ids[]=").append(assignerUserId).append("&");
            }
        }
        if (assignedUserIds != null) {
            for (String assignedUserId : assignedUserIds) {
                queryParams.append("assigned_user_ids[]=").append(assignedUserId).append("&");
            }
        }
        // Values are appended without URL encoding, so ids must already be safe to place in a
        // query.
        String url = String.format(hostUrl + "/api/tasks?" + queryParams.toString());
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected TaskuluResponse<TaskuluGetTasks> parseTasksResponse(String json) {
        Type type = new TypeToken<TaskuluResponse<TaskuluGetTasks>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseTasksResponse(response);
    }
}
