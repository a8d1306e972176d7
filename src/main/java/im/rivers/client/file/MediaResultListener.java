/*
 * Callbacks carrying the paths and captions of chosen files, and the paths and captions of files
 * removed from the selection.
 */
package im.rivers.client.file;

import java.util.ArrayList;

public interface MediaResultListener {
    void onFilesChosen(ArrayList<String> path, ArrayList<String> caption);
    void onFilesRemoved(ArrayList<String> paths, ArrayList<String> captions);
}
