/*
 * Searches one-to-one media for the logged-in user one page of 50 at a time, picking one of four
 * URLs. A non-empty subtype selects the imagedoclink endpoint and adds a lowercased td parameter;
 * otherwise the media endpoint is used. A non-empty lastTime adds dt. The session username is read
 * once, in the constructor, so a session must already exist then.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;

import java.text.MessageFormat;

import okhttp3.Headers;
import okhttp3.Request;

public class P2pSearchRequest extends BaseApiRequest<SearchMessageResponse> {
    private final int offset;
    private String subtype;
    private String lastTime = "2019-09-24T10:38:10.639900Z";
    private String referenceValue;
    private final String sessionName;
    private final int pageSize = 50;

    public P2pSearchRequest(int offset, String referenceValue, String subtype, String lastTime) {

        this.offset = offset;
        this.referenceValue = referenceValue;
        this.subtype = subtype;
        this.lastTime = lastTime;
        // getSession() must return a session here, or construction throws.
        this.sessionName = SessionManager2.getInstance().getSession().getUsername();
    }

    @Override
    public Request buildRequest() {
        String url;
        if (!TextUtils.isEmpty(lastTime)) {
            if (TextUtils.isEmpty(subtype)) {
                // offset and pageSize are passed as ints, so MessageFormat formats them with the
                // default locale's grouping: in a US locale an offset of 1500 becomes "1,500".
                url = MessageFormat.format(hostUrl + "api/p2p/search/media?fm={0}&sz={1}&sn={2}&rv={3}&dt={4}", offset, pageSize, sessionName, referenceValue, lastTime);
            } else {
                // subtype.toLowerCase() uses the device's default locale.
                url = MessageFormat.format(hostUrl + "api/p2p/search/imagedoclink?fm={0}&sz={1}&sn={2}&rv={3}&dt={4}&td={5}", offset, pageSize, sessionName, referenceValue, lastTime, subtype.toLowerCase());
            }
        } else {
            if (TextUtils.isEmpty(subtype)) {
                url = MessageFormat.format(hostUrl + "api/p2p/search/media?fm={0}&sz={1}&sn={2}&rv={3}", offset, pageSize, sessionName, referenceValue);
            } else {
                url = MessageFormat.format(hostUrl + "api/p2p/search/imagedoclink?fm={0}&sz={1}&sn={2}&rv={3}&td={4}", offset, pageSize, sessionName, referenceValue, subtype.toLowerCase());
            }
        }
        Headers headers = getDefaultHeaders();
        return new Request.Builder()
                .url(url)
                .headers(headers)
                .build();

    }
}
