/*
 * Registers a new account by posting JSON with the phone number, display name, country, client
 * resource and version. The email, invite code and referrer are added only when they are
 * non-empty. The reply is typed as RegisterUserResponse.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.model.RegisterUserResponse;
import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.util.CommonUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserRequest extends BaseApiRequest<RegisterUserResponse> {
    private String phoneNumber;
    private String email;
    private String displayName;
    private String country;
    private String version;
    private String referrer;
    private String code;

    /**
     * The parameter order puts code sixth and referrer seventh, which differs from the order of
     * the field declarations.
     */
    public RegisterUserRequest(String phoneNumber, String email, String displayName, String country, String version, String code, String referrer) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.country = country;
        this.version = version;
        this.referrer = referrer;
        this.code = code;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = hostUrl + "registration/rest/river/v1/user";
        JSONObject jsonObject = new JSONObject();
        // org.json removes a key when its value is null. A null phoneNumber, displayName, country
        // or version therefore leaves that key out of the body, while "" is sent as is.
        jsonObject.put("phonenumber", phoneNumber);
        jsonObject.put("display_name", displayName);
        if (!TextUtils.isEmpty(email)) {
            jsonObject.put("email", email);
        }
        jsonObject.put("country", country);
        // The resource value is computed from BackendApplication.getInstance() at build time, so
        // the application instance must exist before buildRequest runs.
        jsonObject.put("resource", CommonUtils.getClientResource(BackendApplication.getInstance()));
        jsonObject.put("ver", version);
        // For code and referrer, an empty string is skipped just as null is.
        if (!TextUtils.isEmpty(code)) {
            jsonObject.put("code", code);
        }
        if (!TextUtils.isEmpty(referrer)) {
            jsonObject.put("referrer", referrer);
        }

        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildRequestBody(jsonObject.toString())).build();
    }
}
