/*
 * Decides whether a task being edited differs from its stored version by comparing the stored task
 * with the view model and with the edited tag, assignee, attachment and checklist lists.
 * hasTaskChanged checks the scalar fields first, then each collection through a helper, and stops
 * at the first difference it finds. Each helper first compares sizes, then looks for a match in
 * the target for every source item, so reordering alone never counts as a change.
 */
package im.rivers.client.taskulu.taskview.information;

import com.google.android.gms.common.internal.Objects;

import im.rivers.backend.model.TaskuluAttachment;
import im.rivers.backend.model.TaskuluChecklistItem;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;

import java.util.List;

public class TaskChangeDetector {
    /**
     * Returns true when any edited value differs from the stored task.
     */
    public static boolean hasTaskChanged(TaskuluTask task,
                                         TaskInformationViewModel viewModel, List<String> targetTagIds, List<GroupMemberItem> targetAssignees,
                                         List<AttachmentViewModel> targetAttachments, List<TaskuluChecklistItem> targetCheckListItems) {
        if (!Objects.equal(task.getTitle(), viewModel.getDescription())) {
            return true;
        }

        if (!Objects.equal(task.getDescription(), viewModel.getComment())) {
            return true;
        }

        if (!Objects.equal(task.getColorLabel().getValue(), viewModel.getPriority())) {
            return true;
        }

        // Casting to long makes the boxed value a Long, and Objects.equal relies on equals, under
        // which a Long never equals an Integer of the same number. The task must have a deadline
        // and a start time here, because intValue on a null value throws.
        if (!Objects.equal((long) task.getDeadline().intValue(), viewModel.getDeadline())) {
            return true;
        }

        if (!Objects.equal(task.getProgressPercentage(), viewModel.getProgress())) {
            return true;
        }

        if (!Objects.equal(task.getEstimate(), viewModel.getEstimate())) {
            return true;
        }

        if (!Objects.equal((long) task.getStartTime().intValue(), viewModel.getStartDate())) {
            return true;
        }


        // The collection helpers run only after every scalar field has matched. Their order only
        // decides which one stops the check first, since any single difference returns true.
        if (attachmentsChanged(task.getAttachments(), targetAttachments)) {
            return true;
        }

        if (tagsChanged(task.getTags(), targetTagIds)) {
            return true;
        }

        if (assigneesChanged(task.getAssignedUserIds(), targetAssignees)) {
            return true;
        }

        if (checklistChanged(task.getChecklistItems(), targetCheckListItems)) {
            return true;
        }

        return false;
    }

    /**
     * Attachments match when the source's id field equals the id of the attachment wrapped by some
     * target entry. Each source item only needs some match, so duplicates can hide a change:
     * source [a, a] against target [a, b] passes the size check, finds a both times and returns
     * false.
     */
    private static boolean attachmentsChanged(List<TaskuluAttachment> sourceAttachments, List<AttachmentViewModel> targetAttachments) {
        if (sourceAttachments.size() != targetAttachments.size()) {
            return true;
        }

        for (int i = 0; i < sourceAttachments.size(); i++) {
            boolean found = false;
            for (int j = 0; j < targetAttachments.size(); j++) {
                if (sourceAttachments.get(i).id.equals(targetAttachments.get(j).attachment.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) return true;
        }

        return false;
    }

    /**
     * Tags are compared as plain id strings, with the same size-then-containment rule, so [x, y]
     * against [y, x] reports no change.
     */
    private static boolean tagsChanged(List<String> sourceTagIds, List<String> targetTagIds) {
        if (sourceTagIds.size() != targetTagIds.size()) {
            return true;
        }

        for (int i = 0; i < sourceTagIds.size(); i++) {
            boolean found = false;
            for (int j = 0; j < targetTagIds.size(); j++) {
                if (sourceTagIds.get(i).equals(targetTagIds.get(j))) {
                    found = true;
                    break;
                }
            }
            if (!found) return true;
        }

        return false;
    }

    private static boolean assigneesChanged(List<String> sourceAssignees, List<GroupMemberItem> targetAssignees) {
        if (sourceAssignees.size() != targetAssignees.size()) {
            return true;
        }

        for (int i = 0; i < sourceAssignees.size(); i++) {
            boolean found = false;
            for (int j = 0; j < targetAssignees.size(); j++) {
                // A stored assignee id matches a target member when it equals the jid of that
                // member's contact.
                if (sourceAssignees.get(i).equals(targetAssignees.get(j).getContact().getJid())) {
                    found = true;
                    break;
                }
            }
            if (!found) return true;
        }

        return false;
    }

    private static boolean checklistChanged(List<TaskuluChecklistItem> sourceCheckListItems, List<TaskuluChecklistItem> targetCheckListItems) {
        // A task loaded with no checklist list (null) compares as one with an empty list.
        if (sourceCheckListItems == null) return !targetCheckListItems.isEmpty();
        if (sourceCheckListItems.size() != targetCheckListItems.size()) {
            return true;
        }

        for (int i = 0; i < sourceCheckListItems.size(); i++) {
            boolean found = false;
            for (int j = 0; j < targetCheckListItems.size(); j++) {
                // A checklist item matches only when both its title and its status agree, so
                // ticking an item off counts as a change even when no title changes.
                if (sourceCheckListItems.get(i).getTitle().equals(targetCheckListItems.get(j).getTitle())
                        && sourceCheckListItems.get(i).getStatus() == targetCheckListItems.get(j).getStatus()) {
                    found = true;
                    break;
                }
            }
            if (!found) return true;
        }

        return false;
    }
}
