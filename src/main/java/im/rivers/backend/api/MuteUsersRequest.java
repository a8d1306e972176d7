/*
 * Sends the caller's JSON body to a per-user mute path, using PUT or, for any other method value,
 * DELETE. The reply is parsed as a String.
 */
package im.rivers.backend.api;

import java.text.MessageFormat;

import okhttp3.Request;

public class MuteUsersRequest extends BaseApiRequest<String> {

    private String userId;
    private String body;
    private String method;

    public MuteUsersRequest(String userId, String body, String method) {
        this.userId = userId;
        this.body = body;
        this.method = method;
    }

    @Override
    public Request buildRequest() {
        String url = hostUrl + "clientconf/config/river/v1/mute/users/{0}";
        MessageFormat message = new MessageFormat(url);
        // MessageFormat fills {0}, e.g. userId "42" ends the path with "users/42".
        String strUrl = message.format(new Object[]{userId});

        // The comparison ignores case; method must not be null.
        if (method.equalsIgnoreCase("put")) {
            return new Request.Builder()
                    .url(strUrl)
                    .headers(getDefaultHeaders())
                    .put(buildRequestBody(body))
                    .build();
        } else {
            return new Request.Builder()
                    .url(strUrl)
                    .headers(getDefaultHeaders())
                    .delete(buildRequestBody(body))
                    .build();
        }
    }

}
