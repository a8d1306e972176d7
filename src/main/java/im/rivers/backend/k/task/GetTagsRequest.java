/*
 * Fetches the tag names used in one group with a GET on /api/tags. The reply is read as a
 * TaskuluResponse wrapping a list of plain strings.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

public class GetTagsRequest extends TaskuluApiRequest {
    private final String groupId;

    public GetTagsRequest(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Request buildRequest() {
        // group_id is the only query parameter and is always present. groupId passes through
        // extractUsername before it goes into the query.
        String url = String.format(hostUrl + "/api/tags?group_id=" + extractUsername(groupId));
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected TaskuluResponse<List<String>> parseTagList(String json) {
        Type type = new TypeToken<TaskuluResponse<List<String>>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseTagList(response);
    }
}
