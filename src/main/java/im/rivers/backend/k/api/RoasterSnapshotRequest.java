/*
 * Fetches the stored roster snapshot for a user with a GET. It uses the same client configuration
 * path as ClientKeyRequest, with the key fixed to "ROASTER_SNAPSHOT", and types the reply as
 * RoasterSnapShotResponse.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.model.RoasterSnapShotResponse;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class RoasterSnapshotRequest extends BaseApiRequest<RoasterSnapShotResponse> {
    private String userId;

    public RoasterSnapshotRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "clientconf/config/river/v1/clientdetails/users/{0}/key/{1}", userId, "ROASTER_SNAPSHOT");
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }
}
