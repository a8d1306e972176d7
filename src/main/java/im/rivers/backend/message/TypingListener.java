/*
 * Callback that receives a composing flag when typing state changes.
 */
package im.rivers.backend.message;

public interface TypingListener {
    void onComposingChanged(boolean isComposing);
}
