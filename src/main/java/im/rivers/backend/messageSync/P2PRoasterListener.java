/*
 * Callback that receives peer-to-peer roster snapshot items along with a flag marking a partial
 * snapshot.
 */
package im.rivers.backend.messageSync;

import im.rivers.backend.model.P2PRoasterSnapShotItem;

import java.util.List;

public interface P2PRoasterListener {
    void onP2PRoasterSnapshot(List<P2PRoasterSnapShotItem> p2PRoasterSnapShotItems, boolean isPartialSnapshot);
}
