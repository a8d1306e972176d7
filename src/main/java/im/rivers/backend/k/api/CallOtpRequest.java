/*
 * Asks the registration service to deliver a verification code by phone call. buildRequest puts
 * the client OS, an encrypted token, the country, the number and the language into one JSON object
 * and posts it. The reply is typed as PNVResponse.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.model.PNVResponse;
import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.util.TokenEncryptor;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CallOtpRequest extends BaseApiRequest<PNVResponse> {
    private String plainToken;
    private String phoneNumber;
    private String countryCode;

    public CallOtpRequest(String plainToken, String phoneNumber, String countryCode) {
        this.plainToken = plainToken;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
    }

    @Override
    public Request buildRequest() throws NoSuchAlgorithmException, NoSuchPaddingException, JSONException {
        String url = hostUrl + "registration/rest/verification/river/v2/callout";

        JSONObject inner = new JSONObject();
        inner.put("os", "android");
        // The encryptor is made from the same phone number and country code that are sent in clear
        // beside the token. Its setup can throw NoSuchAlgorithmException or
        // NoSuchPaddingException, which pass out of buildRequest, so no Request is built then.
        TokenEncryptor encryptor = new TokenEncryptor(phoneNumber, countryCode);
        inner.put("token", encryptor.encrypt(plainToken));
        inner.put("country", countryCode);
        inner.put("number", phoneNumber);
        inner.put("lang", "en");

        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildRequestBody(inner.toString())).build();
    }
}
