/*
 * A one-to-one call between two users: the first is the caller and the second the callee, and the
 * room name joins them in that order.
 */
package im.rivers.backend.call;

public class P2pCall extends Call {

    private String firstUserId, secondUserId;

    P2pCall(String sender, String receiver, String token, boolean isOutgoing) {
        super(token, isOutgoing);
        firstUserId = sender;
        secondUserId = receiver;
    }

    @Override
    public String getRoomName() {
        return CallUtils.buildRoomName(CallType.P2P, firstUserId, secondUserId);
    }

    public String getFirstUserId() {
        return firstUserId;
    }

    public String getSecondUserId() {
        return secondUserId;
    }
}
