/*
 * Uploads the given contacts for a user as a single JSON POST, typed to UploadContactResponse. The
 * URL uses the username from userInfo. The body combines the user's phone number, country ISO code
 * and display name with the contacts array.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.UploadContactResponse;
import im.rivers.backend.model.UserInfo;

import java.text.MessageFormat;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactsRequest extends BaseApiRequest<UploadContactResponse> {

    private List<JSONObject> contacts;
    private UserInfo userInfo;

    public UploadContactsRequest(List<JSONObject> contacts, UserInfo userInfo) {
        this.contacts = contacts;
        this.userInfo = userInfo;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(hostUrl + "contact-service/river/v1/contacts/uploadcontacts/{0}"
                , userInfo.username);

        JSONObject body = new JSONObject();
        body.put("phonenumber", userInfo.phonenumber);
        body.put("country", userInfo.countryIsoCode);
        body.put("displayname", userInfo.display_name);
        // JSONArray(Collection) makes each JSONObject one element, so three contacts give a
        // "contacts" array of three objects, and an empty list sends [].
        body.put("contacts", new JSONArray(contacts));

        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .post(buildRequestBody(body.toString()))
                .build();
    }
}
