/*
 * Removes the binding between an invite link and a group. It sends an HTTP DELETE that carries the
 * user and group in the path and {"link": link} as a JSON body.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteLinkBindRequest extends BaseApiRequest<Object> {
    private final String userId;
    private String link;
    private final String groupId;

    public GroupInviteLinkBindRequest(String userId, String groupId, String link) {
        this.userId = userId;
        this.link = link;
        this.groupId = groupId;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(
                hostUrl+ "userinvite/river/v1/users/{0}/invites/links/groups/{1}",
                userId, groupId);
        JSONObject body = new JSONObject();
        body.put("link", link);
        // OkHttp's delete(RequestBody) attaches the body to the DELETE, which is how the link
        // value reaches the server.
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .delete(buildRequestBody(body.toString()))
                .build();
    }
}
