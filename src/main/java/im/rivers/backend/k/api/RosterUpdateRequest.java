/*
 * Replaces a user's roster on the server by PUTting the list of RoasterItem objects as a JSON
 * array. The list is serialised with a new default Gson created inside buildRequest, not with the
 * base class's instance.
 */
package im.rivers.backend.k.api;

import com.google.gson.Gson;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.RoasterItem;

import java.text.MessageFormat;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class RosterUpdateRequest extends BaseApiRequest<JSONObject> {

    private String userId;
    private List<RoasterItem> roster;

    public RosterUpdateRequest(String userId, List<RoasterItem> roster) {
        this.userId = userId;
        this.roster = roster;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "contact-service/river/v1/roster/user/{0}", userId);
        Gson gson = new Gson();
        // toJsonTree turns the list into a JsonArray and toJson writes it out, so two items give
        // "[{...},{...}]". A null roster makes toJsonTree return JsonNull, and getAsJsonArray then
        // throws.
        String body = gson.toJson(gson.toJsonTree(roster).getAsJsonArray());

        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .put(buildRequestBody(body))
                .build();
    }
}
