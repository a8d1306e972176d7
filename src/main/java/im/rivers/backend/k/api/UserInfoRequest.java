/*
 * PUTs a caller-prepared string body to the user's info endpoint and expects a String reply. No
 * JSON is built here: the body string goes straight to buildRequestBody without being parsed or
 * checked.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class UserInfoRequest extends BaseApiRequest<String> {

    private String userId;
    private String body;

    public UserInfoRequest(String userId, String body) {
        this.userId = userId;
        this.body = body;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "river/v1/user/{0}", userId);

        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .put(buildRequestBody(body))
                .build();
    }
}
