/*
 * Fetches group message sync data for one topic starting from a given time value, with a GET typed
 * to ReceiptSyncResponse. All four values go into the path as given, without URL encoding, so a
 * time value containing ':' or '+' appears verbatim in the URL.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.messageSync.ReceiptSyncResponse;

import java.text.MessageFormat;

import okhttp3.Request;

public class GroupMessageSyncRequest extends BaseApiRequest<ReceiptSyncResponse> {

    private String userId;
    private String groupId;
    private String topicId;
    private String time;

    public GroupMessageSyncRequest(String userId, String groupId,String topicId, String time) {
        this.userId = userId;
        this.groupId = groupId;
        this.topicId = topicId;
        this.time = time;
    }


    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "message-sync/services/group/msgsync/v2/users/{0}/groups/{1}/topics/{2}/time/{3}", userId, groupId, topicId, time);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
