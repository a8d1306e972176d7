/*
 * Pages through one-to-one message history between a user and a peer with a GET. The request can
 * start from an optional time mark, and the reply is typed as SyncResponse.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.messageSync.SyncResponse;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class PeerMessagesRequest extends BaseApiRequest<SyncResponse> {
    private String userId;
    private String peerId;
    private String time;
    private String order;

    public PeerMessagesRequest(String userId, String peerId, String time, String order) {
        this.userId = userId;
        this.peerId = peerId;
        this.time = time;
        this.order = order;
    }

    /**
     * The page size is always 100.
     */
    @Override
    public Request buildRequest() {
        // The limit is passed as the String "100", so MessageFormat inserts it as text without
        // number formatting. order is inserted as given.
        String url = MessageFormat.format(hostUrl + "message-sync/services/p2p/msgsync/v2/users/{0}/peers/{1}?limit={2}&order={3}",
                userId, peerId, "100", order);

        // TextUtils.isEmpty treats both null and "" as empty, and either one leaves out the time
        // filter. For example, time "42" appends "&time=42".
        if (!TextUtils.isEmpty(time)) {
            url += "&time=" + time;
        }

        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }
}
