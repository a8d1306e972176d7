/*
 * Stores pages keyed by string in insertion order, so the most recently inserted key can be found.
 */
package im.rivers.client.navigation;

import java.util.LinkedHashMap;

public class BackStack {
    private LinkedHashMap<String, Page> items = new LinkedHashMap<>();

    public LinkedHashMap<String, Page> getItems() {
        return items;
    }

    public void setItems(LinkedHashMap<String, Page> items) {
        this.items = items;
    }

    /**
     * Walks the keys in insertion order and returns the one at index size - 1, so an empty map
     * returns null.
     */
    public String lastKey() {
        int count = this.items.size(), i=-1;
        for(String key : this.items.keySet()) {
            i++;
            if (i == count - 1) {
                return key;
            }
        }
        return null;
    }
}
