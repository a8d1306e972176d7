/*
 * Receives the adapter position of a tapped media cell; SharedMediaAdapter opens the slide viewer
 * at that position.
 */
package im.rivers.client.sharedmedia.list;

public interface MediaClickListener {
    void mediaClicked(final int position);
}
