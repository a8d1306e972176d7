/*
 * Click callbacks forwarded by item view models; onItemClick returning true means the owner
 * already handled the click.
 */
package im.rivers.client.sharedmedia.item;

import android.view.View;

public interface MediaItemClickHandler {

    public boolean onItemClick(View v);

    boolean onItemLongClick(View v);
}
