/*
 * Result callback that delivers either a Topic or an error string.
 */
package im.rivers.backend.topic;

public interface TopicCallback {

    void onTopic(Topic topic);

    void onError(String error);

}
