/*
 * Fetches one-to-one message sync data between the user and a peer up to toUser, as a GET typed to
 * SyncResponse and limited to 100 entries. MessageFormat inserts the path values unencoded, and
 * the int limit 100 prints as "100".
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.messageSync.SyncResponse;

import java.text.MessageFormat;

import okhttp3.Request;

public class P2pMessageSyncRequest extends BaseApiRequest<SyncResponse> {

    private String userId;
    private String peerId;
    private String toUser;

    public P2pMessageSyncRequest(String userId, String peerId, String toUser) {
        this.userId = userId;
        this.peerId = peerId;
        this.toUser = toUser;
    }


    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "message-sync/services/p2p/msgsync/v2/users/{0}/peers/{1}/to/{2}?limit={3}", userId, peerId, toUser, 100);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
