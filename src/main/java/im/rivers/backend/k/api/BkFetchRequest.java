/*
 * Fetches stored offline messages for the current user from one of two endpoints and decodes the
 * JSON reply into a BackgroundOfflineXMLResponse. The constructor reads every input from the
 * context once. buildRequest only assembles the URL and the request from those fields, so a
 * request always reflects the cursor and config at construction time.
 */
package im.rivers.backend.k.api;

import android.content.Context;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.BackgroundOfflineXMLResponse;
import im.rivers.backend.util.CommonUtils;

import java.text.MessageFormat;

import okhttp3.Headers;
import okhttp3.Request;

public class BkFetchRequest extends BaseApiRequest {

    private final String TAG = "BkFetchApiService";

    String userName;
    private String cursor;
    private boolean useDeviceSync;
    private String deviceId;

    /**
     * Takes a snapshot of the username, last stored message time id, device-sync flag and Android
     * id. Later changes to the stored values do not affect this instance.
     */
    public BkFetchRequest(Context context) {
        userName = CommonUtils.getUsername(context);
        cursor = CommonUtils.getLastMessageTimeIdInDevice(context);
        useDeviceSync = CommonUtils.getClientConfig(context).isDeviceSyncEnabled();
        deviceId = CommonUtils.getAndroidId(context);
    }

    protected BackgroundOfflineXMLResponse parseOfflineResponse(String response) {
        return getGson().fromJson(response, BackgroundOfflineXMLResponse.class);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseOfflineResponse(response);
    }

    @Override
    public Request buildRequest() {
        // Shared by both endpoints.
        String pageSize = "50";
        String url;
        // Per-device fetch when enabled in the client config, otherwise the user-wide fetch
        if (useDeviceSync) {
            url = MessageFormat.format(
                    hostUrl + "offline-storage/msg1/river/v2/{0}/deviceid/{1}/time/{2}?limit={3}",
                    userName, deviceId, cursor, pageSize);
            Log2.debug(TAG, "request: " + url);
        } else {
            url = MessageFormat.format(
                    hostUrl + "offline-storage/bk/fetch/river/v1/username/{0}?curser={1}&limit={2}",
                    userName, cursor, pageSize);
            Log2.debug(TAG, "request: " + url);
        }
        // No method is set on the builder, so OkHttp sends a GET.
        Headers headers = getDefaultHeaders();
        return new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
    }
}
