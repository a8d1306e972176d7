/*
 * Stores one client configuration entry for a user by PUTting {"value": value} to a URL that names
 * the user and the key. The given JSONObject is nested whole, so a value of {"theme":"dark"} is
 * sent as {"value":{"theme":"dark"}}.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDetailsRequest extends BaseApiRequest<String> {

    private String userId;
    private String key;
    private JSONObject value;

    public ClientDetailsRequest(String userId, String key, JSONObject value) {
        this.userId = userId;
        this.key = key;
        this.value = value;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(
                hostUrl + "clientconf/config/river/v1/clientdetails/users/{0}/key/{1}", userId, key);
        JSONObject body = new JSONObject();
        body.put("value", value);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .put(buildRequestBody(body.toString()))
                .build();
    }
}
