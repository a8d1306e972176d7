/*
 * Requests an access token for a named room by POSTing the room name as a form field to
 * /api/twilio/tokens, then parses the JSON reply into a TaskuluResponse wrapping a
 * CreateTwilioAccessTokenResponse. Like the room-creation request, it keeps only the name until
 * buildRequest asks buildFormBody for the body.
 */
package im.rivers.backend.k.twilio;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.model.CreateTwilioAccessTokenResponse;
import im.rivers.backend.model.TaskuluResponse;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class TwilioTokenRequest extends TaskuluApiRequest {
    
    private String roomName;

    @Override
    protected Object parseResponse(String json) {
        return parseTokenResponse(json);
    }

    public TwilioTokenRequest(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public Request buildRequest() {
        String url = hostUrl + "/api/twilio/tokens";
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .post(buildFormBody())
                .build();
    }

    private RequestBody buildFormBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The form key here is room_name, while room creation sends its value under name.
        formBuilder.add("room_name", roomName);
        return formBuilder.build();
    }

    protected TaskuluResponse<CreateTwilioAccessTokenResponse> parseTokenResponse(String json) {
        Type responseType = new TypeToken<TaskuluResponse<CreateTwilioAccessTokenResponse>>() {}.getType();
        return (TaskuluResponse<CreateTwilioAccessTokenResponse>) getGson().fromJson(json, responseType);
    }
}
