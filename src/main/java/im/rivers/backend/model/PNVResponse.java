/*
 * Carries the server's answer to a phone-number request. It holds the number, method, provider,
 * status, sender number and template as strings, a flag for whether an OTP call-out is allowed,
 * and the user's profile as a nested MyProfile. Gson maps each field from its annotated key.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PNVResponse {

    @SerializedName(value = "number")
    @Expose
    private String number;

    @SerializedName(value = "method")
    @Expose
    private String method;

    @SerializedName(value = "provider")
    @Expose
    private String provider;

    @SerializedName(value = "status")
    @Expose
    private String status;

    @SerializedName(value = "senderNumber")
    @Expose
    private String senderNumber;

    @SerializedName(value = "template")
    @Expose
    private String template;

    /**
     * The field name mirrors the JSON key, underscores included; the flag is false when the key is
     * absent.
     */
    @SerializedName(value = "otp_call_out_allowed")
    @Expose
    private boolean otp_call_out_allowed;

    /**
     * The nested user object is deserialized into MyProfile. There is no setter, so its value
     * comes from the user key when Gson deserializes.
     */
    @SerializedName(value = "user")
    @Expose
    private MyProfile profile;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMethod() {
        return method;
    }

    public String getProvider() {
        return provider;
    }

    public String getStatus() {
        return status;
    }

    public void setSenderNumber(String senderNumber) {
        this.senderNumber = senderNumber;
    }

    public String getSenderNumber() {
        return senderNumber;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }

    public void setOtp_call_out_allowed(boolean otp_call_out_allowed) {
        this.otp_call_out_allowed = otp_call_out_allowed;
    }

    public boolean getOtp_call_out_allowed() {
        return otp_call_out_allowed;
    }

    public MyProfile getProfile() {
        return profile;
    }
}
