/*
 * Asks the registration service to send a verification code by SMS. The request posts the phone
 * number, the country and an encrypted token as JSON, and the reply is typed as PNVResponse.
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

public class SmsOtpRequest extends BaseApiRequest<PNVResponse> {
    private String plainToken;
    private String phoneNumber;
    private String countryCode;

    public SmsOtpRequest(String plainToken, String phoneNumber, String countryCode) {
        this.plainToken = plainToken;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
    }

    /**
     * Same body and encryption as CallOtpRequest, only the path differs. os is always
     * "android" and lang always "en", and errors surface before a Request exists.
     */
    @Override
    public Request buildRequest() throws NoSuchAlgorithmException, NoSuchPaddingException, JSONException {
        String url = hostUrl + "registration/rest/verification/river/v2/sms";

        JSONObject inner = new JSONObject();
        inner.put("os", "android");
        // A new TokenEncryptor is made from the phone number and country code on each build. Only
        // its output for plainToken is sent, never plainToken itself.
        TokenEncryptor encryptor = new TokenEncryptor(phoneNumber, countryCode);
        inner.put("token", encryptor.encrypt(plainToken));
        // country and number go out in clear, with the same values the encryptor was built from.
        inner.put("country", countryCode);
        inner.put("number", phoneNumber);
        inner.put("lang", "en");

        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildRequestBody(inner.toString())).build();
    }
}
