/*
 * Requests up to 100 topic messages for a group with a GET typed to ReceiptSyncResponse. The sort
 * order is passed through unchanged, and the limit is given as the string "100", so locale
 * formatting never applies to it.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.messageSync.ReceiptSyncResponse;

import java.text.MessageFormat;

import okhttp3.Request;

public class GroupTopicSyncRequest extends BaseApiRequest<ReceiptSyncResponse> {

    private String userId;
    private String groupId;
    private String topicId;
    private String time;
    private String order;

    public GroupTopicSyncRequest(String userId, String groupId,String topicId, String time, String order) {
        this.userId = userId;
        this.groupId = groupId;
        this.topicId = topicId;
        this.time = time;
        this.order = order;
    }


    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "message-sync/services/group/msgsync/v2/users/{0}/groups/{1}/topics/{2}?limit={3}&order={4}", userId, groupId, topicId,"100",order);
        // time is appended only when non-empty, so a null or "" time leaves the parameter out.
        // With order "desc" and time "t1" the URL ends "?limit=100&order=desc&time=t1".
        if(!TextUtils.isEmpty(time)){
            url = url+ "&time=" + time;
        }
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
