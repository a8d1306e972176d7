/*
 * Callbacks that Message2 sends when its fields change; every method defaults to doing nothing, so
 * implementers override only the events they need.
 */
package im.rivers.backend.topic;

public interface MessageObserver {

    default void onUpdated() {
    }

    default void onNameChanged(String newName) {

    }

    default void onMemberCountChanged() {

    }

    default void onContentChanged() {

    }

    default void onCategoryChanged() {

    }

    default void onTopicTypeChanged() {

    }

    default void onStarredChanged() {

    }

    default void onOwnerChanged() {

    }

    default void onHighlightChanged() {

    }
}
