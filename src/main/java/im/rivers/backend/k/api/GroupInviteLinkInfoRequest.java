/*
 * Lists the invite links of a group for a user with a GET and decodes the reply as a JSON array of
 * GroupInviteLinkInfoResponse. parseResponse delegates to parseLinkInfo, which uses the base
 * class's Gson, so a subclass can override parseLinkInfo to change the decoding.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.GroupInviteLinkInfoResponse;

import java.text.MessageFormat;

import okhttp3.Request;

public class GroupInviteLinkInfoRequest extends BaseApiRequest<GroupInviteLinkInfoResponse[]> {
    private final String userId;
    private final String groupId;

    public GroupInviteLinkInfoRequest(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    /**
     * A JSON array maps to the array type; for an empty response Gson returns null, not an empty
     * array.
     */
    protected GroupInviteLinkInfoResponse[] parseLinkInfo(String response) {
        return getGson().fromJson(response, GroupInviteLinkInfoResponse[].class);
    }

    @Override
    protected GroupInviteLinkInfoResponse[] parseResponse(String response) {
        return parseLinkInfo(response);
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "userinvite/river/v1/users/{0}/links/groups/{1}",
                userId, groupId);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
