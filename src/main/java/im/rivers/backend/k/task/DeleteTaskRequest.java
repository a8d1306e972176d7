/*
 * Deletes one task by id by sending a DELETE with no body to the task's path. parseResponse reads
 * the reply as a TaskuluResponse typed with Void, so it carries no payload to use.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;

import okhttp3.Request;

public class DeleteTaskRequest extends TaskuluApiRequest {
    private final String taskId;

    public DeleteTaskRequest(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/tasks/" + taskId);
        // Called with no argument, OkHttp's delete() sends an empty body.
        return new Request.Builder().url(url).headers(getDefaultHeaders()).delete().build();
    }

    protected TaskuluResponse<Void> parseEmptyResponse(String json) {
        Type type = new TypeToken<TaskuluResponse<Void>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseEmptyResponse(response);
    }

}
