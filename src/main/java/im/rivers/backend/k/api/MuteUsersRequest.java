/*
 * Sends a caller-built JSON body unchanged as a PUT to the user's mute endpoint, with a String
 * result type. The body is turned into text with toString only when buildRequest runs, so changes
 * made to the same JSONObject after construction are still sent.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

import org.json.JSONObject;

public class MuteUsersRequest extends BaseApiRequest<String> {
    private String userId;
    private JSONObject body;
    private boolean muted;

    public MuteUsersRequest(String userId, boolean muted, JSONObject body) {
        this.userId = userId;
        this.body = body;
        this.muted = muted;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "clientconf/config/river/v1/mute/users/{0}", userId);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .put(buildRequestBody(body.toString()))
                .build();
    }
}
