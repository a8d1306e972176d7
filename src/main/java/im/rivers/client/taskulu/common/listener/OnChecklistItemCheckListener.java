/*
 * Callback receiving a checklist item together with its new checked state.
 */
package im.rivers.client.taskulu.common.listener;

import im.rivers.backend.model.TaskuluChecklistItem;

public interface OnChecklistItemCheckListener {
    void onCheckChanged(TaskuluChecklistItem item, boolean checked);
}
