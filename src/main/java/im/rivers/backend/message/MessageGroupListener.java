/*
 * Batch conversation-list callbacks: the add and remove methods are required, the start and finish
 * hooks are optional.
 */
package im.rivers.backend.message;

import java.util.List;

public interface MessageGroupListener {

    default void onUpdateStarted(){

    }

    void onItemsAdded(List<Conversation> items);

    default void onUpdateFinished(){

    }

    void onItemsRemoved(List<Conversation> items);
}
