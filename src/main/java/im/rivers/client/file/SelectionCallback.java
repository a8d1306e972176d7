/*
 * Callback that receives a selected path together with the current selected count.
 */
package im.rivers.client.file;

public interface SelectionCallback {
    void onSelected(String path, int selectedCount);
}
