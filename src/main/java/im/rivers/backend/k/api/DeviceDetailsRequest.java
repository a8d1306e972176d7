/*
 * Registers this device for notifications by POSTing a JSON record with the username, the push
 * token, the device id and fixed "notifiable" and "os" values. The device id is not passed in. It
 * is read from the application singleton each time buildRequest runs, so the application must
 * already be initialised.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.util.CommonUtils;

import java.text.MessageFormat;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailsRequest extends BaseApiRequest<String> {

    private String token;
    private String username;

    public DeviceDetailsRequest(String token, String username) {
        this.token = token;
        this.username = username;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(
                hostUrl + "offline-storage/river/v1/devicedetails", username);

        String deviceId = CommonUtils.getAndroidId(BackendApplication.getInstance());
        JSONObject requestBody = new JSONObject();
        requestBody.put("username", username);
        // "notifiable" is sent as the string "true", not as a JSON boolean.
        requestBody.put("notifiable", "true");
        requestBody.put("os", "android");
        requestBody.put("token", token);
        requestBody.put("deviceid", deviceId);

        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .post(buildRequestBody(requestBody.toString()))
                .build();
    }
}
