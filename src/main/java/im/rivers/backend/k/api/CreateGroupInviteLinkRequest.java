/*
 * Creates an invite link for a group by POSTing a JSON body to the user's invite links endpoint.
 * The reply is typed as GroupInviteLinkInfoResponse. The body holds the group id, the role and the
 * same fixed expiry value on every request.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.GroupInviteLinkInfoResponse;

import java.text.MessageFormat;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupInviteLinkRequest extends BaseApiRequest<GroupInviteLinkInfoResponse> {

    private final String userId;
    private final String groupId;
    private final String role;

    public CreateGroupInviteLinkRequest(String userId, String groupId, String role) {
        this.groupId = groupId;
        this.userId = userId;
        this.role = role;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(hostUrl + "userinvite/river/v1/users/{0}/invites/links",
                userId);
        JSONObject body = new JSONObject();
        body.put("groupid", groupId);
        body.put("role", role.toLowerCase(Locale.US));
        body.put("expiry", 2592000);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .post(buildRequestBody(body.toString()))
                .build();
    }
}
