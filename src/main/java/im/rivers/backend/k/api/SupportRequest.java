/*
 * POSTs a caller-built JSON support body for a user. The JSONObject is serialised with toString
 * when buildRequest runs, and the path is just "river/v1/support/users/{userId}" after hostUrl.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

import org.json.JSONObject;

public class SupportRequest extends BaseApiRequest<Object> {

    JSONObject body;
    String userId;

    public SupportRequest(JSONObject body, String userId) {
        this.body = body;
        this.userId = userId;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "river/v1/support/users/{0}", userId);
        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildRequestBody(body.toString())).build();
    }
}
