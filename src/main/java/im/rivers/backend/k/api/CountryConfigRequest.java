/*
 * Fetches the client configuration for a country and a user with a plain GET, typed to
 * ConfigResponse. MessageFormat puts both values into the path without URL encoding, so
 * countryCode "IN" and userId "u1" give ".../configuration/country/IN/user/u1".
 */
package im.rivers.backend.k.api;

import im.rivers.backend.Config.ConfigResponse;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class CountryConfigRequest extends BaseApiRequest<ConfigResponse> {
    private String countryCode;
    private String userId;

    public CountryConfigRequest(String countryCode, String userId) {
        this.countryCode = countryCode;
        this.userId = userId;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(
                hostUrl + "clientconf/river/v1/configuration/country/{0}/user/{1}",
                countryCode, userId);
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .build();
    }
}
