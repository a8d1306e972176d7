/*
 * Callback for a changed Integer-to-Boolean selection map and a changed item position.
 */
package im.rivers.client.file;

import java.util.HashMap;

public interface SelectionListener {
    void onSelectionChanged(HashMap<Integer, Boolean> hashMap);
    void onItemChanged(int position);
}
