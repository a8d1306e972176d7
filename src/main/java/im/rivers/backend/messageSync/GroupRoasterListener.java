/*
 * Callback that receives group roster snapshot items along with a flag saying whether the snapshot
 * is partial.
 */
package im.rivers.backend.messageSync;

import im.rivers.backend.model.GroupRoasterSnapShotItem;

import java.util.List;

public interface GroupRoasterListener {
    void onGroupRoasterSnapshot(List<GroupRoasterSnapShotItem> groupRoasterSnapShotItems, boolean isPartialSnapshot);
}
