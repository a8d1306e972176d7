/*
 * Asks the backend to create a video room by POSTing a form with the room name to
 * /api/twilio/rooms, then parses the JSON reply into a TaskuluResponse wrapping a
 * RoomInfoResponse. The name is stored at construction and read only when buildRequest calls
 * buildFormBody.
 */
package im.rivers.backend.k.twilio;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.model.RoomInfoResponse;
import im.rivers.backend.model.TaskuluResponse;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CreateRoomRequest extends TaskuluApiRequest {
    
    private String name;

    @Override
    protected Object parseResponse(String json) {
        return parseRoomResponse(json);
    }

    public CreateRoomRequest(String name) {
        this.name = name;
    }

    @Override
    public Request buildRequest() {
        String url = hostUrl + "/api/twilio/rooms";
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .post(buildFormBody())
                .build();
    }

    private RequestBody buildFormBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // FormBody.Builder.add does not accept a null value, so a null name fails here, when the
        // request is built, not in the constructor.
        formBuilder.add("name", name);
        return formBuilder.build();
    }

    protected TaskuluResponse<RoomInfoResponse> parseRoomResponse(String json) {
        Type responseType = new TypeToken<TaskuluResponse<RoomInfoResponse>>() {}.getType();
        return (TaskuluResponse<RoomInfoResponse>) getGson().fromJson(json, responseType);
    }
}
