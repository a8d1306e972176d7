/*
 * Fetches group message sync data for one topic with a GET typed to ReceiptSyncResponse. toUser
 * goes in the "to" path segment, and the reply is capped at 100 entries.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.messageSync.ReceiptSyncResponse;

import java.text.MessageFormat;

import okhttp3.Request;

public class GroupMessageSyncRangeRequest extends BaseApiRequest<ReceiptSyncResponse> {

    private String userId;
    private String groupId;
    private String topicId;
    private String toUser;

    public GroupMessageSyncRangeRequest(String userId, String groupId,String topicId, String toUser) {
        this.userId = userId;
        this.groupId = groupId;
        this.topicId = topicId;
        this.toUser = toUser;
    }


    @Override
    public Request buildRequest() {
        // The limit is passed as an int, so MessageFormat formats it with the default locale's
        // number format. 100 still prints as "100" because it needs no grouping separator.
        String url = MessageFormat.format(
                hostUrl + "message-sync/services/group/msgsync/v2/users/{0}/groups/{1}/topics/{2}/to/{3}?limit={4}", userId, groupId, topicId,toUser,100);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
