/*
 * Callback that receives the list of PreviewFile objects once they are ready.
 */
package im.rivers.client.file;

import java.util.ArrayList;

public interface PreviewFilesListener {
    void onPreviewFilesReady(ArrayList<PreviewFile> files);
}
