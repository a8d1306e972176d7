/*
 * Maps a flat RecyclerView position range onto two fixed header rows followed by the checklist,
 * members, attachments and tags sections. Every section boundary is worked out on demand from the
 * visibility flags and list sizes, not stored. The private start methods chain, each one building
 * on the previous section's start. getItemCount, getItemViewType and the protected position and
 * index helpers all read the same flags and lists, so they agree only while those change together.
 * The add and clear methods change a list and then report the exact changed range, while the
 * visibility setters only flip flags.
 */
package im.rivers.client.taskulu.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.TaskuluChecklistItem;
import im.rivers.backend.tasks.TaskAttachment;
import im.rivers.client.R;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter for the details of a task.
 * Two header rows are followed by 4 sections: Checklist, Members, Attachments and Tags.
 * Every section has an optional first row, its list items and an optional last row.
 */
public abstract class TaskDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Together these give the checklist start, which is 2 when both are 1. getItemViewType
     * separately hard-codes positions 0 and 1 as the header rows, so both places must change
     * together.
     */
    int topHeaderCount = 1;
    int firstItemOffset = 1;

    /**
     * Each section's flags add one row before its items (the add or header row) or one row after
     * them (the footer). Both getItemCount and every later section's start count these rows.
     */
    boolean checklistAddVisible = false;
    boolean checklistFooterVisible = false;
    protected List<TaskuluChecklistItem> checklistItems = new ArrayList<>();
    boolean attachmentHeaderVisible = false;
    boolean attachmentFooterVisible = false;
    protected List<AttachmentViewModel> attachments = new ArrayList<>();
    boolean tagHeaderVisible = false;
    boolean tagFooterVisible = false;
    protected List<String> tags = new ArrayList<>();
    boolean memberHeaderVisible = false;
    boolean memberFooterVisible = false;
    protected List<GroupMemberItem> members = new ArrayList<>();

    /**
     * View type ids 0 to 8 are distinct. viewTypeFirstItem is shared by the first row of every
     * section, and viewTypeLastItem by the member, attachment and tag footers. The checklist
     * footer has its own type.
     */
    protected int viewTypeHeaderTop = 0;
    protected int viewTypeHeaderMain = 1;
    protected int viewTypeFirstItem = 2;
    protected int viewTypeMemberItem = 3;
    protected int viewTypeAttachmentItem = 4;
    protected int viewTypeTagItem = 5;
    protected int viewTypeChecklistItem = 6;
    protected int viewTypeLastItem = 7;
    protected int viewTypeChecklistFooter = 8;

    /**
     * Inserts after the existing checklist items and before any footer, at start + size + (add row
     * ? 1 : 0) - 1. With start 2, the add row shown and three items after adding, pos = 2 + 3 + 1
     * - 1 = 5, which follows the items at 3 and 4.
     */
    public void addChecklistItem(TaskuluChecklistItem item) {
        checklistItems.add(item);
        int pos = getChecklistStart() + checklistItems.size();
        if (checklistAddVisible) {
            pos++;
        }
        pos--;
        notifyItemInserted(pos);
    }

    public void addAttachment(TaskAttachment attachment) {
        // Building the wrapper here also registers it as a download listener on the attachment,
        // through the AttachmentViewModel constructor.
        AttachmentViewModel vm = new AttachmentViewModel(attachment);
        attachments.add(vm);
        // Uses the same position rule as addChecklistItem, with the attachment header taking the
        // place of the add row.
        int pos = getAttachmentsStart() + attachments.size();
        if (attachmentHeaderVisible) {
            pos++;
        }
        pos--;
        notifyItemInserted(pos);
    }

    public void addTag(String tag) {
        tags.add(tag);
        // This is the new last tag row, placed after the tag header if it is shown.
        int pos = getTagsStart() + tags.size();
        if (tagHeaderVisible) {
            pos++;
        }
        pos--;
        notifyItemInserted(pos);
    }

    /**
     * Removes only the item rows. The range starts after the tag header, and the count is read
     * before clearing, so the header and footer rows remain. With zero tags an empty range is
     * reported.
     */
    public void clearTags() {
        int start = getTagsStart();
        if (tagHeaderVisible) {
            start++;
        }
        int count = tags.size();
        tags.clear();
        notifyItemRangeRemoved(start, count);
    }

    public void addMember(Contact item) {
        // Each contact is wrapped in a GroupMemberItem with false as its second argument and
        // becomes the last member row, after the header if it is shown.
        GroupMemberItem member = new GroupMemberItem(item, false);
        members.add(member);
        int pos = getMembersStart() + members.size();
        if (memberHeaderVisible) {
            pos++;
        }
        pos--;
        notifyItemInserted(pos);
    }

    /**
     * Follows the same range rule as clearTags, applied to the member rows.
     */
    public void clearMembers() {
        int start = getMembersStart();
        if (memberHeaderVisible) {
            start++;
        }
        int count = members.size();
        members.clear();
        notifyItemRangeRemoved(start, count);
    }

    /**
     * The visibility setters only change flags. That shifts row counts and every later section's
     * start without notifying the RecyclerView, so callers must issue a matching notify call
     * themselves.
     */
    public void setChecklistAddVisible(boolean checklistAddVisible) {
        this.checklistAddVisible = checklistAddVisible;
    }

    public void setChecklistFooterVisible(boolean checklistFooterVisible) {
        this.checklistFooterVisible = checklistFooterVisible;
    }

    public void setAttachmentHeaderVisible(boolean attachmentHeaderVisible) {
        this.attachmentHeaderVisible = attachmentHeaderVisible;
    }

    public void setAttachmentFooterVisible(boolean attachmentFooterVisible) {
        this.attachmentFooterVisible = attachmentFooterVisible;
    }

    public void setTagHeaderVisible(boolean tagHeaderVisible) {
        this.tagHeaderVisible = tagHeaderVisible;
    }

    public void setTagFooterVisible(boolean tagFooterVisible) {
        this.tagFooterVisible = tagFooterVisible;
    }

    public void setMemberHeaderVisible(boolean memberHeaderVisible) {
        this.memberHeaderVisible = memberHeaderVisible;
    }

    public void setMemberFooterVisible(boolean memberFooterVisible) {
        this.memberFooterVisible = memberFooterVisible;
    }

    /**
     * Adds the two header rows to each section's optional rows and items, in the same order the
     * start methods use. For example: headers 2, plus checklist add row and 3 items = 4, plus
     * member header and 2 members = 3, gives 9.
     */
    @Override
    public int getItemCount() {
        // Headers
        int count = topHeaderCount + firstItemOffset;
        // Checklist
        if (checklistAddVisible) {
            count++;
        }
        if (checklistFooterVisible) {
            count++;
        }
        count += checklistItems.size();
        // Members
        if (memberHeaderVisible) {
            count++;
        }
        if (memberFooterVisible) {
            count++;
        }
        count += members.size();
        // Attachments
        if (attachmentHeaderVisible) {
            count++;
        }
        if (attachmentFooterVisible) {
            count++;
        }
        count += attachments.size();
        // Tags
        if (tagHeaderVisible) {
            count++;
        }
        if (tagFooterVisible) {
            count++;
        }
        count += tags.size();
        return count;
    }

    /**
     * Tests sections in layout order. Within a section, the first row is the add or header row
     * only when its flag is on. The row just before the next section's start (or getItemCount() -
     * 1 for tags) is the footer only when its flag is on.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return viewTypeHeaderTop;
        }
        if (position == 1) {
            return viewTypeHeaderMain;
        }

        // Checklist
        if (isChecklistPosition(position)) {
            if (checklistAddVisible && position == getChecklistStart())
            {
                return viewTypeFirstItem;
            } else {
                if (checklistFooterVisible && position == getMembersStart() - 1) {
                    return viewTypeChecklistFooter;
                }
            }
            return viewTypeChecklistItem;
        }
        // Member
        if (isMemberPosition(position)) {
            if (memberHeaderVisible && position == getMembersStart())
            {
                return viewTypeFirstItem;
            } else if (memberFooterVisible && position == getAttachmentsStart() - 1) {
                return viewTypeLastItem;
            }
            return viewTypeMemberItem;
        }
        // Attachments
        if (isAttachmentPosition(position)) {
            if (attachmentHeaderVisible && position == getAttachmentsStart())
            {
                return viewTypeFirstItem;
            } else if (attachmentFooterVisible && position == getTagsStart() - 1) {
                return viewTypeLastItem;
            }
            return viewTypeAttachmentItem;
        }
        // Tags
        if (isTagPosition(position)) {
            if (tagHeaderVisible && position == getTagsStart())
            {
                return viewTypeFirstItem;
            } else if (tagFooterVisible && position == getItemCount() - 1) {
                return viewTypeLastItem;
            }
            return viewTypeTagItem;
        }

        // Reached only for positions outside 0 to getItemCount() - 1, since the tag range runs to
        // the end.
        return -1;

    }

    /**
     * The checklist start is fixed by the header counts. Each later start adds the previous
     * section's flag rows and item count, so every call recomputes the chain from here.
     */
    private int getChecklistStart() {
        return topHeaderCount + firstItemOffset;
    }

    /**
     * Any position outside the checklist, member and attachment ranges falls through to the tags
     * title. That includes the header rows and out-of-range positions.
     */
    protected int getSectionTitleRes(int position) {
        if (isChecklistPosition(position)) {
            return R.string.checklist;
        } else if (isMemberPosition(position)) {
            return R.string.members;
        } else if (isAttachmentPosition(position)) {
            return R.string.attachments;
        } else {
            return R.string.tags;
        }
    }

    /**
     * Falls through to the tag text the same way getSectionTitleRes does.
     */
    protected int getAddButtonTextRes(int position) {
        if (isChecklistPosition(position)) {
            return R.string.add_item;
        } else if (isMemberPosition(position)) {
            return R.string.add_member;
        } else if (isAttachmentPosition(position)) {
            return R.string.add_file;
        } else {
            return R.string.add_tag;
        }
    }

    /**
     * Uses the half-open range [checklist start, members start), so an empty section with no
     * visible add or footer row matches no position.
     */
    protected boolean isChecklistPosition(int position) {
        return position >= getChecklistStart() && position < getMembersStart();
    }

    /**
     * Subtracts the section start and the add row if shown. The add row position gives -1 and the
     * footer position gives checklistItems.size(), neither a valid index.
     */
    protected int getChecklistIndex(int position) {
        int idx = getChecklistStart();
        if (checklistAddVisible) {
            idx++;
        }
        return position - idx;
    }

    private int getMembersStart() {
        int idx = getChecklistStart();
        if (checklistAddVisible) {
            idx++;
        }
        if (checklistFooterVisible) {
            idx++;
        }
        idx += checklistItems.size();
        return idx;
    }

    protected boolean isMemberPosition(int position) {
        return position >= getMembersStart() && position < getAttachmentsStart();
    }

    /**
     * For example, with members starting at 6 and the header shown, position 7 maps to index 0.
     */
    protected int getMemberIndex(int position) {
        int idx = getMembersStart();
        if (memberHeaderVisible) {
            idx++;
        }
        return position - idx;
    }

    private int getAttachmentsStart() {
        int idx = getMembersStart();
        if (memberHeaderVisible) {
            idx++;
        }
        if (memberFooterVisible) {
            idx++;
        }
        idx += members.size();
        return idx;
    }

    protected boolean isAttachmentPosition(int position) {
        return position >= getAttachmentsStart() && position < getTagsStart();
    }

    protected int getAttachmentIndex(int position) {
        int idx = getAttachmentsStart();
        if (attachmentHeaderVisible) {
            idx++;
        }
        return position - idx;
    }

    private int getTagsStart() {
        int idx = getAttachmentsStart();
        if (attachmentHeaderVisible) {
            idx++;
        }
        if (attachmentFooterVisible) {
            idx++;
        }
        idx += attachments.size();
        return idx;
    }

    protected boolean isTagPosition(int position) {
        // The upper bound is getItemCount(), so the tag section covers every remaining row to the
        // end.
        return position >= getTagsStart() && position < getItemCount();
    }

    protected int getTagIndex(int position) {
        int idx = getTagsStart();
        if (tagHeaderVisible) {
            idx++;
        }
        return position - idx;
    }

    /**
     * These getters return the adapter's own lists. Edits made through them change getItemCount
     * and the section starts without any notify call.
     */
    public List<AttachmentViewModel> getAttachments() {
        return attachments;
    }

    public List<TaskuluChecklistItem> getChecklistItems() {
        return checklistItems;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<GroupMemberItem> getMembers() {
        return members;
    }

    /**
     * Valid only for member item rows. A header or footer position yields index -1 or
     * members.size(), which List.get rejects with an exception.
     */
    public GroupMemberItem getMember(int position) {
        return members.get(getMemberIndex(position));
    }

}
