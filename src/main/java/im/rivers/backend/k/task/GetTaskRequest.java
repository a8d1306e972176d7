/*
 * Loads a single task by id with a GET on the task's path. The reply is read as a TaskuluResponse
 * wrapping one TaskuluTask, the same shape CreateTaskRequest parses.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;

import okhttp3.Request;

public class GetTaskRequest extends TaskuluApiRequest {
    private final String taskId;

    public GetTaskRequest(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public Request buildRequest() {
        // taskId is joined into the path without encoding. It must not contain '/' or '?', or the
        // request reaches a different path.
        String url = String.format(hostUrl + "/api/tasks/" + taskId);
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected TaskuluResponse<TaskuluTask> parseTaskResponse(String json) {
        Type type = new TypeToken<TaskuluResponse<TaskuluTask>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseTaskResponse(response);
    }
}
