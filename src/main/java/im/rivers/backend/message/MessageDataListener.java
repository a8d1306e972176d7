/*
 * Callback that receives one MessageData through its single method.
 */
package im.rivers.backend.message;

public interface MessageDataListener {
    public void onMessageData(MessageData messageData);

}
