/*
 * Adds a user to an invite link with a multipart POST and returns the server's reply string
 * unparsed. The link goes into the URL path and also into a "links" form field. parseResponse
 * passes the text to toResult, so a subclass can override toResult to change the result.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.MultipartBody;
import okhttp3.Request;

public class AddUsersInviteLinkRequest extends BaseApiRequest {

    private String userId;
    private String link;

    public AddUsersInviteLinkRequest(String userId, String link) {
        this.userId = userId;
        this.link = link;
    }

    protected String toResult(String response) {
        return response;
    }

    @Override
    protected Object parseResponse(String response) {
        return toResult(response);
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "userinvite/river/v1/add/users/{0}/links/{1}", userId, link);
        // The body is form encoded, not JSON, so buildRequestBody is not used here.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("links", link)
                .build();

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(getDefaultHeaders())
                .build();
    }
}
