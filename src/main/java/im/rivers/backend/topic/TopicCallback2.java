package im.rivers.backend.topic;

/**
 * Reports which topic was selected.
 */
public interface TopicCallback2 {

    void onTopicSelected(Topic topic);


}
