/*
 * Callback that receives the topic that was selected.
 */
package im.rivers.backend.topic;

public interface TopicSelectionCallback {

    void onTopicSelected(Topic topic);


}
