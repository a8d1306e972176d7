/*
 * Builds a JSON PATCH that rewrites a whole task. The constructor turns three checklist-item lists
 * into one list of actions and packs that list, with the task fields, into a TaskuluTaskBody kept
 * for the life of the request. buildRequest serialises the body with Gson and sends it to
 * /api/tasks/ followed by the body's id. parseResponse hands the reply to parseTaskResponse, which
 * reads it as a TaskuluResponse wrapping a TaskuluTask.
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

public class TaskFullUpdateRequest extends TaskuluApiRequest {

    /**
     * Media type passed to RequestBody.create together with the serialised body.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once in the constructor; buildRequest reads its id for the URL and sends the whole
     * object as the payload.
     */
    private final TaskuluTaskBody body;

    @Override
    protected Object parseResponse(String json) {
        return parseTaskResponse(json);
    }

    public TaskFullUpdateRequest(String taskId, String groupId, String topicId, String topicTitle, Integer status,
                                 String title, String description, String priority,
                                 String deadline, List<String> attachmentIds, List<String> memberIds,
                                 List<String> tags,
                                 String startDate,
                                 String progress,
                                 String estimate,
                                 List<TaskuluChecklistItemRecordBody> updated,
                                 List<TaskuluChecklistItemRecordBody> deleted,
                                 List<TaskuluChecklistItemRecordBody> added) {

        // Actions keep the order updated, then deleted, then added, so one updated and two added
        // items give UPDATE, CREATE, CREATE. A null list is skipped, so three null lists send an
        // empty action list.
        List<TaskuluActionBody> actions = new ArrayList<>();
        if (updated != null) {
            for (TaskuluChecklistItemRecordBody itemBody : updated) {
                TaskuluActionBody actionBody = new TaskuluActionBody(TaskActionEnum.UPDATE, itemBody);
                actions.add(actionBody);
            }
        }
        if (deleted != null) {
            for (TaskuluChecklistItemRecordBody itemBody : deleted) {
                TaskuluActionBody actionBody = new TaskuluActionBody(TaskActionEnum.DELETE, itemBody);
                actions.add(actionBody);
            }
        }
        if (added != null) {
            for (TaskuluChecklistItemRecordBody itemBody : added) {
                TaskuluActionBody actionBody = new TaskuluActionBody(TaskActionEnum.CREATE, itemBody);
                actions.add(actionBody);
            }
        }
        // progress must not be null, since equals is called on it. The literal text "null" is sent
        // as an empty string. The extracted username must parse as an integer.
        body = new TaskuluTaskBody(
                taskId,
                Integer.valueOf(extractUsername(groupId)),
                topicId,
                topicTitle,
                title,
                description,
                priority,
                deadline,
                memberIds,
                progress.equals("null") ? "" : progress,
                estimate,
                attachmentIds,
                tags,
                startDate,
                actions);
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/tasks/" + body.getId());
        // The default headers are copied through newBuilder and the JSON Content-Type is added to
        // the copy, because OkHttp Headers cannot be changed in place.
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders()
                        .newBuilder()
                        .add("Content-Type", "application/json; charset=UTF-8")
                        .build())
                .patch(RequestBody.create(MEDIA_TYPE_JSON, new Gson().toJson(body)))
                .build();
    }

    protected TaskuluResponse<TaskuluTask> parseTaskResponse(String json) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
        // TaskuluTask inside the wrapper instead of a generic map.
        Type responseType = new TypeToken<TaskuluResponse<TaskuluTask>>() {}.getType();
        return (TaskuluResponse<TaskuluTask>) getGson().fromJson(json, responseType);
    }
}
