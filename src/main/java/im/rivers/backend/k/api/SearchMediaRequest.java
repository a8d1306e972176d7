package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.SearchMessageResponse;

import java.text.MessageFormat;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Media search within a chat, 50 results per page. dt is added only when lastTime is non-empty.
 * The imagedoclink endpoint with td is used only when subtype is non-empty.
 */
public class SearchMediaRequest extends BaseApiRequest<SearchMessageResponse> {
    private final int offset;
    private String subtype;
    private String chatId;
    private String lastTime = "2019-09-24T10:38:10.639900Z";
    private final int pageSize = 50;

    public SearchMediaRequest(int offset, String chatId, String subtype, String lastTime) {
        this.offset = offset;
        this.chatId = chatId;
        this.subtype = subtype;
        this.lastTime = lastTime;
    }

    @Override
    public Request buildRequest() {
        String url;
        if (!TextUtils.isEmpty(lastTime)) {
            if (TextUtils.isEmpty(subtype)) {
                url = MessageFormat.format(hostUrl + "api/search/media?fm={0}&sz={1}&ci={2}&dt={3}", String.valueOf(offset), String.valueOf(pageSize), chatId, lastTime);
            } else {
                // subtype is lowercased with the default locale. Query values are not URL
                // encoded.
                url = MessageFormat.format(hostUrl + "api/search/imagedoclink?fm={0}&sz={1}&ci={2}&dt={3}&td={4}", String.valueOf(offset), String.valueOf(pageSize), chatId, lastTime, subtype.toLowerCase());
            }
        } else {
            if (TextUtils.isEmpty(subtype)) {
                url = MessageFormat.format(hostUrl + "api/search/media?fm={0}&sz={1}&ci={2}", String.valueOf(offset), String.valueOf(pageSize), chatId);
            } else {
                url = MessageFormat.format(hostUrl + "api/search/imagedoclink?fm={0}&sz={1}&ci={2}&td={3}", String.valueOf(offset), String.valueOf(pageSize), chatId, subtype.toLowerCase());
            }
        }

        Headers headers = getDefaultHeaders();
        return new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
    }
}
