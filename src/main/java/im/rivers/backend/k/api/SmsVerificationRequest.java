/*
 * Asks the registration service to verify a phone number over SMS, using a JSON PUT and expecting
 * a PNVResponse. Number, country, otp, client resource and version are always put; code and
 * referrer are put only when non-empty. The body has the same shape as in
 * CalloutVerificationRequest; only the endpoint path differs.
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

public class SmsVerificationRequest extends BaseApiRequest<PNVResponse> {

    private String code;
    private String referrer;
    private String number;
    private String country;
    private String otp;
    private String version;

    public SmsVerificationRequest(String code, String referrer, String number,
                                  String country, String otp, String version) {
        this.number = number;
        this.country = country;
        this.otp = otp;
        this.version = version;
        this.code = code;
        this.referrer = referrer;
    }

    @Override
    public Request buildRequest() throws JSONException {
        String url = hostUrl + "registration/rest/verification/river/v2/sms";
        JSONObject body = new JSONObject();
        // org.json drops a key whose value is null, so a null number, country, otp or version is
        // simply absent from the body.
        body.put("number", this.number);
        body.put("country", this.country);
        body.put("otp", this.otp);
        // Reads the client resource from the application instance when buildRequest runs.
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
