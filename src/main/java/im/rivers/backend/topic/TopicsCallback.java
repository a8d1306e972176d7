/*
 * Callback that receives topics one at a time or as a list.
 */
package im.rivers.backend.topic;

import java.util.List;

public interface TopicsCallback {
    void onTopicReceived(Topic topic);

    void onTopicsReceived(List<Topic> topics);
}
