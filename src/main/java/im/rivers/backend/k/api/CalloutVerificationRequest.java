/*
 * Asks the registration service to verify a phone number through the callout endpoint, using a
 * JSON PUT and expecting a PNVResponse. The body always carries number, country, otp, client
 * resource and version. Code and referrer are added only when non-empty, so both null and "" leave
 * those keys out.
 */
package im.rivers.backend.k.api;

import android.text.TextUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.model.PNVResponse;
import im.rivers.backend.util.CommonUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CalloutVerificationRequest extends BaseApiRequest<PNVResponse> {

    private String code;
    private String referrer;
    private String number;
    private String country;
    private String otp;
    private String version;

    public CalloutVerificationRequest(String code, String referrer, String number, String country, String otp, String version) {
        this.number = number;
        this.country = country;
        this.otp = otp;
        this.version = version;
        this.code = code;
        this.referrer = referrer;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = hostUrl + "registration/rest/verification/river/v2/callout";
        // org.json removes a key when its value is null, so a null number, country, otp or version
        // is absent from the sent body.
        JSONObject body = new JSONObject();
        body.put("number", this.number);
        body.put("country", this.country);
        body.put("otp", this.otp);
        // The resource comes from the application singleton, not from a constructor argument, so
        // BackendApplication must be initialised before buildRequest runs.
        body.put("resource", CommonUtils.getClientResource(BackendApplication.getInstance()));
        body.put("ver", version);
        if (!TextUtils.isEmpty(code)) {
            body.put("code", code);
        }
        if (!TextUtils.isEmpty(referrer)) {
            body.put("referrer", referrer);
        }

        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .put(buildRequestBody(body.toString()))
                .build();
    }
}
