/*
 * Fetches the rooms of one group with a GET to /api/twilio/rooms, passing the group id as the
 * group_id query parameter, and parses the JSON reply into a TaskuluResponse holding an array of
 * RoomInfoResponse.
 */
package im.rivers.backend.k.twilio;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.model.RoomInfoResponse;
import im.rivers.backend.model.TaskuluResponse;

import java.lang.reflect.Type;
import java.text.MessageFormat;

import okhttp3.Request;

public class RoomListRequest extends TaskuluApiRequest {
    
    private String groupId;

    @Override
    protected Object parseResponse(String json) {
        return parseRoomListResponse(json);
    }

    public RoomListRequest(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Request buildRequest() {
        // MessageFormat puts groupId in place of {0} as plain text, so a groupId of "42" gives a
        // URL ending in ?group_id=42.
        String url = MessageFormat.format(hostUrl + "/api/twilio/rooms?group_id={0}", groupId);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .get()
                .build();
    }

    protected TaskuluResponse<RoomInfoResponse[]> parseRoomListResponse(String json) {
        Type responseType = new TypeToken<TaskuluResponse<RoomInfoResponse[]>>() {}.getType();
        // The array type lets Gson read a JSON list inside the wrapper straight into
        // RoomInfoResponse[].
        return (TaskuluResponse<RoomInfoResponse[]>) getGson().fromJson(json, responseType);
    }
}
