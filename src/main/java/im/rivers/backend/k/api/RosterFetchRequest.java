/*
 * Fetches a user's roster with a GET typed to RoasterResponse, optionally carrying a previously
 * received roster hash as an extra header. userId is inserted into the path without encoding.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.RoasterResponse;

import java.text.MessageFormat;

import okhttp3.Headers;
import okhttp3.Request;

public class RosterFetchRequest extends BaseApiRequest<RoasterResponse> {
    private String userId;
    private String rosterHash;

    public RosterFetchRequest(String userId, String rosterHash) {
        this.userId = userId;
        this.rosterHash = rosterHash;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "contact-service/river/v2/roster/user/{0}", userId);
        Headers headers = getDefaultHeaders();
        // The roster hash header is only sent when a hash is known
        if (!TextUtils.isEmpty(rosterHash)) {
            // OkHttp Headers are immutable, so newBuilder copies the defaults. The added header
            // goes into a new Headers object that replaces the local variable.
            headers = headers.
                    newBuilder().
                    add("X-RIVER-ROSTER-HASH", rosterHash).
                    build();
        }
        return new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
    }
}
