/*
 * Callback that reports progress as current out of total.
 */
package im.rivers.client.file;

public interface ProgressListener {
    void onProgress(int total, int current);
}
