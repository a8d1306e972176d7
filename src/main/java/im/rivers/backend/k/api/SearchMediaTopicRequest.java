/*
 * Searches media inside one topic of a chat, 50 results per page from offset. It picks one of four
 * URLs, and all of them carry fm, sz, ci and ti. A non-empty subtype switches to the imagedoclink
 * endpoint and adds td; a non-empty lastTime adds dt. offset and pageSize are converted with
 * String.valueOf, so MessageFormat inserts them without locale grouping.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.SearchMessageResponse;

import java.text.MessageFormat;

import okhttp3.Headers;
import okhttp3.Request;

public class SearchMediaTopicRequest extends BaseApiRequest<SearchMessageResponse> {
    private final int offset;
    private final String chatId;
    private final String topicId;
    private final String subtype;
    private String lastTime;
    private final int pageSize = 50;

    public SearchMediaTopicRequest(int offset, String chatId, String topicId, String subtype, String lastTime) {

        this.offset = offset;
        this.chatId = chatId;
        this.subtype = subtype;
        this.topicId = topicId;
        this.lastTime = lastTime;
    }

    @Override
    public Request buildRequest() {
        String url;
        if (!TextUtils.isEmpty(lastTime)) {
            if (TextUtils.isEmpty(subtype)) {
                // With offset 100, chat "c1", topic "t1" and lastTime "x", this gives
                // "api/search/media?fm=100&sz=50&ci=c1&ti=t1&dt=x".
                url = MessageFormat.format(hostUrl + "api/search/media?fm={0}&sz={1}&ci={2}&ti={3}&dt={4}", String.valueOf(offset), String.valueOf(pageSize), chatId, topicId, lastTime);
            } else {
                // subtype is lowercased with the default locale, and td comes last in the query.
                url = MessageFormat.format(hostUrl + "api/search/imagedoclink?fm={0}&sz={1}&ci={2}&ti={3}&dt={4}&td={5}", String.valueOf(offset), String.valueOf(pageSize), chatId, topicId, lastTime, subtype.toLowerCase());
            }
        } else {
            if (TextUtils.isEmpty(subtype)) {
                url = MessageFormat.format(hostUrl + "api/search/media?fm={0}&sz={1}&ci={2}&ti={3}", String.valueOf(offset), String.valueOf(pageSize), chatId, topicId);
            } else {
                url = MessageFormat.format(hostUrl + "api/search/imagedoclink?fm={0}&sz={1}&ci={2}&ti={3}&td={4}", String.valueOf(offset), String.valueOf(pageSize), chatId, topicId, subtype.toLowerCase());
            }
        }
        Headers headers = getDefaultHeaders();
        return new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
    }
}
