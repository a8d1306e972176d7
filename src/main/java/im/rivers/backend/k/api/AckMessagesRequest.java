/*
 * Builds a GET request that acknowledges message sync up to one message id. parseResponse hands
 * the reply body to parseAckResponse, which reads it as a JSON array of MessageRecord objects.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.topic.MessageRecord;
import im.rivers.backend.api.BaseApiRequest;

import java.text.MessageFormat;

import okhttp3.Request;

public class AckMessagesRequest extends BaseApiRequest<MessageRecord[]> {
    private String messageId;

    public AckMessagesRequest(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public Request buildRequest() {
        // No method is set on the builder, so OkHttp sends a GET. messageId is placed into the
        // path as given, and a null id renders as the text "null".
        String url = MessageFormat.format(hostUrl + "message-sync/services/ack/msgsync/v2/messages/{0}", messageId);
        return new Request.Builder().url(url).headers(getDefaultHeaders()).build();
    }

    protected MessageRecord[] parseAckResponse(String json) {
        return getGson().fromJson(json, MessageRecord[].class);
    }

    @Override
    protected MessageRecord[] parseResponse(String response) {
        return parseAckResponse(response);
    }
}
