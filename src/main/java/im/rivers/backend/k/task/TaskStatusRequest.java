/*
 * Changes only a task's status by sending a form-encoded PATCH to /api/tasks/ followed by the task
 * id. The constructor stores its three values, buildFormBody reads them when buildRequest runs,
 * and the reply is parsed into a TaskuluResponse holding a TaskuluTask.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class TaskStatusRequest extends TaskuluApiRequest {

    private final String taskId;
    private final String groupId;
    private final Integer status;

    @Override
    protected Object parseResponse(String json) {
        return parseTaskResponse(json);
    }

    public TaskStatusRequest(String taskId, String groupId, Integer status) {
        this.taskId = taskId;
        this.groupId = groupId;
        this.status = status;
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/tasks/" + taskId);
        return new Request.Builder()
                .url(url)
                .tag("update_status")
                .headers(getDefaultHeaders())
                .patch(buildFormBody())
                .build();
    }

    private RequestBody buildFormBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // String.valueOf turns a null status into the text "null" instead of throwing.
        formBuilder.add("status", String.valueOf(status));
        // The group field carries extractUsername's result for groupId, not groupId itself.
        formBuilder.add("group_id", extractUsername(groupId));
        return formBuilder.build();
    }

    protected TaskuluResponse<TaskuluTask> parseTaskResponse(String json) {
        Type responseType = new TypeToken<TaskuluResponse<TaskuluTask>>() {}.getType();
        return (TaskuluResponse<TaskuluTask>) getGson().fromJson(json, responseType);
    }
}
