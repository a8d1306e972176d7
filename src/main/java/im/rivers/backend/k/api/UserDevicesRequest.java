/*
 * Updates the device record for this client's resource under a user by PUTting {"ver": version},
 * typed to PNVResponse. The resource path segment is read from the application singleton when
 * buildRequest runs, so user "u1" with resource "r1" targets ".../user/u1/resources/r1/devices".
 */
package im.rivers.backend.k.api;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.PNVResponse;
import im.rivers.backend.util.CommonUtils;

import java.text.MessageFormat;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDevicesRequest extends BaseApiRequest<PNVResponse> {

    private String userId;
    private String version;

    public UserDevicesRequest(String userId, String version) {
        this.userId = userId;
        this.version = version;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(hostUrl + "river/v1/user/{0}/resources/{1}/devices",
                userId, CommonUtils.getClientResource(BackendApplication.getInstance()));
        JSONObject body = new JSONObject();
        // A null version leaves the body as {}.
        body.put("ver", version);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .put(buildRequestBody(body.toString()))
                .build();
    }
}
