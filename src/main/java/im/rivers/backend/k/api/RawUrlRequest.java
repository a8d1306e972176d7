/*
 * Performs a GET on the exact URL given to the constructor, without prefixing hostUrl, and sends
 * the default headers. The result is typed as SearchMessageResponse.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.SearchMessageResponse;

import okhttp3.Request;

public class RawUrlRequest extends BaseApiRequest<SearchMessageResponse> {

    private String url;

    public RawUrlRequest(String url) {
        this.url = url;
    }

    @Override
    public Request buildRequest() {
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
