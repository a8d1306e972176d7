/*
 * Change callbacks from Conversation; all default to no-ops, so implementers override only the
 * events they need.
 */
package im.rivers.backend.message;

public interface ConversationListener{

    default void onStatusChanged(){

    }

    default void onLastMessageChanged(){

    }

    default void onTimestampChanged(){

    }

    default void onUnreadCountChanged(){

    }

    default void onFlagsChanged(){

    }
}
