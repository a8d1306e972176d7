/*
 * Loads the invites that one invitee holds for one group with a GET. parseGroupInvites reads the
 * reply, which must be a JSON array, into GroupInviteModel objects.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.model.GroupInviteModel;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class GroupInvitesRequest extends BaseApiRequest<GroupInviteModel[]> {
    private String inviteeId;
    private String groupId;

    public GroupInvitesRequest(String inviteeId, String groupId) {
        this.inviteeId = inviteeId;
        this.groupId = groupId;
    }

    @Override
    public Request buildRequest() {
        // inviteeId fills {0} and groupId fills {1} in the internal invitee path. Both are
        // inserted without URL encoding.
        String url = MessageFormat.format(hostUrl + "userinvite/river/v1/internal/invitee/{0}/invites/groups/{1}", inviteeId, groupId);
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected GroupInviteModel[] parseGroupInvites(String json) {
        return getGson().fromJson(json, GroupInviteModel[].class);
    }

    @Override
    protected GroupInviteModel[] parseResponse(String response) {
        return parseGroupInvites(response);
    }
}
