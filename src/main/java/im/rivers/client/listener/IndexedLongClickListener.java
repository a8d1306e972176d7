/*
 * Works like IndexedClickListener but for long presses: the fixed index and the view go to a
 * LongClickCallback.
 */
package im.rivers.client.listener;

import android.view.View;

public final class IndexedLongClickListener implements android.view.View.OnLongClickListener {

    final LongClickCallback callback;
    final int index;

    public IndexedLongClickListener(LongClickCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so the view does not also report a click
        // on release.
        return callback.onItemLongClick(index, v);
    }

    public interface LongClickCallback {
        boolean onItemLongClick(int index, View view);
    }

}
