/*
 * Logs a user out by sending a PUT whose body is the empty JSON object "{}" to a path holding the
 * user id. The reply is typed as RoasterResponse.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.model.RoasterResponse;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class LogoutRequest extends BaseApiRequest<RoasterResponse> {
    private String userId;

    public LogoutRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "river/v1/logout/user/{0}", userId);
        String body = "{}";

        return new Request.Builder().url(url).put(buildRequestBody(body)).headers(getDefaultHeaders()).build();
    }
}
