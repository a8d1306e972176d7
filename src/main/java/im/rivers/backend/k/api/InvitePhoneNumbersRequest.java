/*
 * Sends phone-number invites on behalf of a user. buildRequest serializes the InviteRequest with
 * getGson and posts it to a path built from the user id and country code. The reply is typed as
 * InviteResponse.
 */
package im.rivers.backend.k.api;

import com.google.gson.Gson;

import im.rivers.backend.model.InviteRequest;
import im.rivers.backend.model.InviteResponse;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class InvitePhoneNumbersRequest extends BaseApiRequest<InviteResponse> {
    private String userId;
    private String countryCode;
    private InviteRequest inviteRequest;

    public InvitePhoneNumbersRequest(String userId, String countryCode, InviteRequest inviteRequest) {
        this.userId = userId;
        this.countryCode = countryCode;
        this.inviteRequest = inviteRequest;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "userinvite/river/v1/users/{0}/cc/{1}/invites/phonenumbers ", userId, countryCode);

        Gson gson = getGson();
        // Serialization happens here and not in the constructor. Any change made to inviteRequest
        // after construction but before buildRequest is part of what gets sent.
        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildRequestBody(gson.toJson(inviteRequest))).build();
    }
}
