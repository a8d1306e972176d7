/*
 * Creates a task by posting a JSON TaskuluTaskBody. The constructor does all the shaping up front,
 * so bad input fails at construction rather than in buildRequest: it wraps each checklist item in
 * a CREATE action, converts the group id to an Integer and cleans up progress. buildRequest
 * serializes the stored body, and parseResponse reads the reply as a TaskuluResponse wrapping the
 * created TaskuluTask.
 */
package im.rivers.backend.k.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluActionBody;
import im.rivers.backend.model.TaskuluChecklistItemRecordBody;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.model.TaskuluTaskBody;
import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.tasks.TaskActionEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CreateTaskRequest extends TaskuluApiRequest {
    /**
     * Parsed once and shared by every instance. It is the content type given to the JSON body.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final TaskuluTaskBody taskBody;

    public CreateTaskRequest(String groupId, String topicId, String topicTitle, String title, String description, String priority, String deadline, List<String> memberIds, String progress, String estimate, List<String> attachmentIds, List<String> tags, String startDate, List<TaskuluChecklistItemRecordBody> checklistItems) {
        List<TaskuluActionBody> actions = new ArrayList<>();
        // A null checklist list is allowed and yields an empty action list. Each item otherwise
        // becomes one CREATE action.
        if (checklistItems != null) {
            for (TaskuluChecklistItemRecordBody c : checklistItems) {
                actions.add(new TaskuluActionBody(TaskActionEnum.CREATE, c));
            }
        }

        // extractUsername(groupId) must give decimal integer text, or Integer.valueOf throws
        // NumberFormatException. progress must be non-null, and the literal text "null" is sent
        // as "".
        this.taskBody = new TaskuluTaskBody(Integer.valueOf(extractUsername(groupId)), topicId, topicTitle, title, description, priority, deadline, memberIds, progress.equals("null") ? "" : progress, estimate, attachmentIds, tags, startDate, actions);
    }

    @Override
    public Request buildRequest() {
        String url = hostUrl + "/api/tasks";
        // The default headers are copied with newBuilder before Content-Type is added, so the
        // headers getDefaultHeaders returned stay unchanged. A new Gson instance serializes
        // taskBody.
        return new Request.Builder().url(url).headers(getDefaultHeaders().newBuilder().add("Content-Type", "application/json; charset=UTF-8").build()).post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(taskBody))).build();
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
