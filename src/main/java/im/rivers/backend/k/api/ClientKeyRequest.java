/*
 * Fetches one client configuration entry for a user by key with a GET and types it as
 * NotificationSettings. No parseResponse is overridden here, so reading the reply is left to
 * BaseApiRequest.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.notify.NotificationSettings;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class ClientKeyRequest extends BaseApiRequest<NotificationSettings> {
    private String userId;
    private String key;

    public ClientKeyRequest(String userId, String key) {
        this.userId = userId;
        this.key = key;
    }

    @Override
    public Request buildRequest() {
        // Both values are inserted into the path as given, without URL encoding.
        String url = MessageFormat.format(hostUrl + "clientconf/config/river/v1/clientdetails/users/{0}/key/{1}", userId, key);
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }
}
