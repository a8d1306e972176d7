/*
 * Fetches sync data between a user and a peer at one time value with a GET. The time travels as
 * the last path segment, not as a query parameter, and the reply is typed as SyncResponse.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.messageSync.SyncResponse;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class PeerTimeRequest extends BaseApiRequest<SyncResponse> {
    private String userId;
    private String peerId;
    private String time;

    public PeerTimeRequest(String userId, String peerId, String time) {
        this.userId = userId;
        this.peerId = peerId;
        this.time = time;
    }

    @Override
    public Request buildRequest() {
        // Unlike in PeerMessagesRequest, time is always put into the URL here. A null time renders
        // as "null" in the path.
        String url = MessageFormat.format(hostUrl + "message-sync/services/p2p/msgsync/v2/users/{0}/peers/{1}/time/{2}",
                userId, peerId, time);

        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }
}
