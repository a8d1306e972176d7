/*
 * Sends a JSON PATCH that sets the status of one checklist item on a task. The constructor wraps
 * the item id and status in a single UPDATE action inside a TaskuluTaskBody whose other task
 * fields are null. buildRequest serialises that body to /api/tasks/ followed by the stored taskId,
 * and replies are parsed into a TaskuluResponse holding a TaskuluTask. The URL uses the separate
 * taskId field because the body's id slot is filled with checklistItemId.
 */
package im.rivers.backend.k.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.model.TaskuluActionBody;
import im.rivers.backend.model.TaskuluChecklistItemRecordBody;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.model.TaskuluTaskBody;
import im.rivers.backend.tasks.TaskActionEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class TaskUpdateRequest extends TaskuluApiRequest {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Kept apart from the body because only the URL carries the task id.
     */
    private final String taskId;
    private final TaskuluTaskBody body;

    @Override
    protected Object parseResponse(String json) {
        return parseTaskResponse(json);
    }

    public TaskUpdateRequest(String taskId, String checklistItemId, String groupId, Integer status) {
        this.taskId = taskId;
        // Exactly one action is sent. The checklist record reuses checklistItemId as its first
        // field and leaves its second field null.
        List<TaskuluActionBody> fakeActions = new ArrayList<>();
        TaskuluChecklistItemRecordBody itemBody = new TaskuluChecklistItemRecordBody(
                checklistItemId,
                null,
                status
        );
        TaskuluActionBody actionBody = new TaskuluActionBody(TaskActionEnum.UPDATE, itemBody);
        fakeActions.add(actionBody);
        body = new TaskuluTaskBody(
                checklistItemId,
                Integer.valueOf(extractUsername(groupId)),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                fakeActions
        );
    }


    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/tasks/" + taskId);
        return new Request.Builder()
                .url(url)
                .tag("update_status")
                .headers(getDefaultHeaders()
                        .newBuilder()
                        .add("Content-Type", "application/json; charset=UTF-8")
                        .build())
                .patch(RequestBody.create(MEDIA_TYPE_JSON, new Gson().toJson(body)))
                .build();
    }

    protected TaskuluResponse<TaskuluTask> parseTaskResponse(String json) {
        Type responseType = new TypeToken<TaskuluResponse<TaskuluTask>>() {}.getType();
        return (TaskuluResponse<TaskuluTask>) getGson().fromJson(json, responseType);
    }
}
