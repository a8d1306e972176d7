/*
 * Adds positional lookup to a LinkedHashMap by counting through its entries in iteration order.
 */
package im.rivers.backend.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexedLinkedMap<K, V> extends LinkedHashMap<K, V> {

    public V getValueAt(int index) {
        Map.Entry<K, V> entry = getEntryAt(index);
        return entry == null ? null : entry.getValue();
    }

    /**
     * Linear scan from the first entry; an index below zero or at least size() yields null.
     */
    public Map.Entry<K, V> getEntryAt(int index) {
        int i = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            if (i++ == index) {
                return entry;
            }
        }
        return null;
    }
}
