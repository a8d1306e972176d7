/*
 * A call within a topic, held by a topic and a sender; together they name the room, with the
 * topic's domain stripped, and let CallManager find the topic message to highlight.
 */
package im.rivers.backend.call;

public class TopicCall extends  Call{

    private String topic;
    private String sender;

    TopicCall(String topic,String sender, String token, boolean isOutgoing) {
        super(token,isOutgoing);
        this.topic = topic;
        this.sender = sender;
    }

    @Override
    public String getRoomName() {
        return CallUtils.buildRoomName(CallType.TOPIC, topic, sender);
    }

    public String getTopic() {
        return topic;
    }

    public String getSender() {
        return sender;
    }
}
