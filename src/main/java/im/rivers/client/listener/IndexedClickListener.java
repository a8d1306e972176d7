/*
 * Fixes a list index at construction and passes it, with the tapped view, to a shared
 * ClickCallback, so one callback can serve many rows.
 */
package im.rivers.client.listener;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {

    final ClickCallback callback;
    final int index;

    public IndexedClickListener(ClickCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(index, v);
    }

    public interface ClickCallback {
        void onItemClick(int index, View view);
    }

}
