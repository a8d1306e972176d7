/*
 * Looks up profiles for a list of usernames on behalf of a user. buildRequest posts the names as a
 * JSON array, optionally with a cube value, and parseUsers turns the JSON array reply into
 * ProfileItem objects.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLookupRequest extends BaseApiRequest<ProfileItem[]> {
    private String userId;
    private List<String> usernames;
    /**
     * Optional, and set only through setCube. setCube must be called before buildRequest for the
     * value to be sent, and a null or empty cube is left out.
     */
    private String cube;

    public UserLookupRequest(String userId, List<String> usernames) {
        this.userId = userId;
        this.usernames = usernames;
    }

    public void setCube(String cube) {
        this.cube = cube;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = MessageFormat.format(hostUrl + "river/v1/user/{0}/users", userId);

        JSONObject jsonObject = new JSONObject();
        // The list becomes a JSONArray under the single key "username". For example, ["a","b"]
        // gives {"username":["a","b"]}.
        jsonObject.put("username", new JSONArray(usernames));
        if (!TextUtils.isEmpty(cube)) {
            jsonObject.put("cube", cube);
        }

        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildRequestBody(jsonObject.toString())).build();
    }

    protected ProfileItem[] parseUsers(String json) {
        return getGson().fromJson(json, ProfileItem[].class);
    }

    @Override
    protected ProfileItem[] parseResponse(String response) {
        return parseUsers(response);
    }
}
