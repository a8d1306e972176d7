/*
 * Drives a RecyclerView that shows one task's details: a header with title and subtitle inputs and
 * an expandable description, a block of detail rows, section titles, member, attachment, tag and
 * checklist rows, add rows, and a footer for typing a new checklist item. onCreateViewHolder picks
 * a binding and holder class for each view type. onBindViewHolder dispatches on the holder class
 * and turns the adapter position into an index in the inherited lists. Holders read and write
 * those lists and the TaskInformationViewModel directly, and report user actions through the two
 * listener interfaces at the end. getChecklistStart and getMembersStart need
 * onAttachedToRecyclerView to have run first.
 */
package im.rivers.client.taskulu.taskview.information;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.model.TaskuluChecklistItem;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.ChecklistAddItemBinding;
import im.rivers.client.binding.ChecklistItemBinding;
import im.rivers.client.binding.TaskDetailAddItemBinding;
import im.rivers.client.binding.TaskDetailAttachmentItemBinding;
import im.rivers.client.binding.TaskDetailHeaderBinding;
import im.rivers.client.binding.TaskDetailMemberItemBinding;
import im.rivers.client.binding.TaskDetailTagItemBinding;
import im.rivers.client.binding.TaskDetailTopDetailsLayoutBinding;
import im.rivers.client.binding.TaskDetailTopHeaderLayoutBinding;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;
import im.rivers.client.taskulu.common.adapter.TaskDetailAdapter;
import im.rivers.client.taskulu.common.customviews.TaskDetailItemView;
import im.rivers.client.taskulu.common.listener.OnChecklistItemCheckListener;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;
import im.rivers.client.taskulu.taskview.information.views.ReadMoreTextView;
import im.rivers.client.util.KeyboardUtils;

/**
 * TaskDetailAdapter supplies the view type constants, the tags, checklistItems, attachments and
 * members lists, the position-to-index helpers and addChecklistItem used throughout this class.
 */
public class ChecklistAdapter extends TaskDetailAdapter {
    /**
     * Shared by every holder: it is bound into the header and detail rows, and its mode and
     * pending mode are switched when checklist or header controls are touched.
     */
    private TaskInformationViewModel viewModel;
    /**
     * May be null; every use checks it first, so taps on add rows and detail add buttons then do
     * nothing.
     */
    private DetailActionListener actionListener;
    /**
     * May be null; every use checks it first, so long presses and detail remove buttons are then
     * consumed without any effect.
     */
    private ItemActionListener itemActionListener;
    /**
     * Not set by the constructor and null until setItemChangeListener is called; the checkbox
     * handler checks it before use.
     */
    private OnChecklistItemCheckListener itemChangeListener;
    /**
     * Null until onAttachedToRecyclerView runs; getChecklistStart and getMembersStart dereference
     * it without a check.
     */
    private RecyclerView recyclerView;

    /**
     * Optional: without it, checkbox taps still flip the item's status and icon, but nothing
     * outside the adapter is told.
     */
    public void setItemChangeListener(OnChecklistItemCheckListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * itemChangeListener is not among the arguments and must be supplied separately through
     * setItemChangeListener.
     */
    public ChecklistAdapter(TaskInformationViewModel viewModel, DetailActionListener actionListener, ItemActionListener itemActionListener) {

        this.viewModel = viewModel;
        this.actionListener = actionListener;
        this.itemActionListener = itemActionListener;
    }

    /**
     * Each view type maps to exactly one binding and holder pair, and an unrecognised type returns
     * null, so every view type the adapter reports needs a branch here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == viewTypeHeaderTop) {
            TaskDetailTopHeaderLayoutBinding topHeaderBinding =
                    TaskDetailTopHeaderLayoutBinding.inflate(inflater, parent, false);
            return new DescriptionHolder(topHeaderBinding);
        } else if (viewType == viewTypeHeaderMain) {
            TaskDetailTopDetailsLayoutBinding topDetailsBinding =
                    TaskDetailTopDetailsLayoutBinding.inflate(inflater, parent, false);
            return new DetailItemHolder(topDetailsBinding);
        } else if (viewType == viewTypeFirstItem) {
            TaskDetailHeaderBinding headerBinding =
                    TaskDetailHeaderBinding.inflate(inflater, parent, false);
            return new ResourceTextHolder(headerBinding);
        } else if (viewType == viewTypeMemberItem) {
            TaskDetailMemberItemBinding memberItemBinding =
                    TaskDetailMemberItemBinding.inflate(inflater, parent, false);
            return new GroupChatItemHolder(memberItemBinding);
        } else if (viewType == viewTypeAttachmentItem) {
            TaskDetailAttachmentItemBinding attachmentItemBinding =
                    TaskDetailAttachmentItemBinding.inflate(inflater, parent, false);
            return new SelectableItemHolder(attachmentItemBinding);
        } else if (viewType == viewTypeTagItem) {
            TaskDetailTagItemBinding tagItemBinding =
                    TaskDetailTagItemBinding.inflate(inflater, parent, false);
            return new TextItemHolder(tagItemBinding);
        } else if (viewType == viewTypeChecklistItem) {
            ChecklistItemBinding checklistItemBinding =
                    ChecklistItemBinding.inflate(inflater, parent, false);
            return new ChecklistItemHolder(checklistItemBinding);
        } else if (viewType == viewTypeLastItem) {
            TaskDetailAddItemBinding addItemBinding =
                    TaskDetailAddItemBinding.inflate(inflater, parent, false);
            return new ClickableTextHolder(addItemBinding);
        } else if (viewType == viewTypeChecklistFooter) {
            ChecklistAddItemBinding addChecklistItemBinding =
                    ChecklistAddItemBinding.inflate(inflater, parent, false);
            return new AddChecklistItemHolder(addChecklistItemBinding);
        } else return null;
    }

    /**
     * Dispatches on the holder class rather than on the view type. Each list-backed holder takes
     * its element through the matching inherited index helper, so the position must fall inside
     * that section or the list lookup throws. AddChecklistItemHolder has no branch and keeps
     * whatever its input holds when it is rebound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextItemHolder) {
            ((TextItemHolder) holder).bind(tags.get(getTagIndex(position)));
        } else if (holder instanceof ChecklistItemHolder) {
            ((ChecklistItemHolder) holder).bind(checklistItems.get(getChecklistIndex(position)));
        } else if (holder instanceof ResourceTextHolder) {
            ((ResourceTextHolder) holder).bind(getSectionTitleRes(position));
        } else if (holder instanceof ClickableTextHolder) {
            ((ClickableTextHolder) holder).bind(getAddButtonTextRes(position));
        } else if (holder instanceof DetailItemHolder) {
            ((DetailItemHolder) holder).bind(viewModel);
        } else if (holder instanceof SelectableItemHolder) {
            ((SelectableItemHolder) holder).bind(attachments.get(getAttachmentIndex(position)));
        } else if (holder instanceof GroupChatItemHolder) {
            ((GroupChatItemHolder) holder).bind(members.get(getMemberIndex(position)));
        } else if (holder instanceof DescriptionHolder) {
            ((DescriptionHolder) holder).bind(viewModel);
        }
    }

    /**
     * Keeps the RecyclerView so that the holder at position 0 can be looked up later by
     * getChecklistStart and getMembersStart.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Section title row; bind takes the string resource id that getSectionTitleRes chooses for the
     * position.
     */
    public class ResourceTextHolder extends RecyclerView.ViewHolder {
        private TaskDetailHeaderBinding binding;

        public ResourceTextHolder(TaskDetailHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int stringRes) {
            binding.value.setText(stringRes);
        }
    }

    /**
     * Add row at the end of a section; a click is routed by whichever section the holder's current
     * adapter position belongs to.
     */
    public class ClickableTextHolder extends RecyclerView.ViewHolder {
        private TaskDetailAddItemBinding binding;

        public ClickableTextHolder(TaskDetailAddItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the tap is dropped, and a position that falls in none of
                    // the three checked sections does nothing either.
                    if (actionListener == null) return;
                    if (isAttachmentPosition(getAdapterPosition())) {
                        // Every branch sends onEditStarted before its section-specific callback.
                        actionListener.onEditStarted();
                        actionListener.onAddTag();
                    } else if (isMemberPosition(getAdapterPosition())) {
                        actionListener.onEditStarted();
                        actionListener.onAttachmentTapped();
                    } else if (isTagPosition(getAdapterPosition())) {
                        actionListener.onEditStarted();
                        actionListener.onGroupChatTapped();
                    }
                }
            });
        }

        public void bind(int textRes) {
            binding.title.setText(textRes);
        }
    }

    public class GroupChatItemHolder extends RecyclerView.ViewHolder {
        private TaskDetailMemberItemBinding binding;

        public GroupChatItemHolder(TaskDetailMemberItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // A long press starts selection and reports the adapter position, not the index in
            // members; removeGroupChatEntry accepts that same adapter position.
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onGroupChatLongClicked(getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it,
                    // even when no listener is set.
                    return true;
                }
            });
        }

        public void bind(GroupMemberItem member) {
            binding.setMember(member);
            // Applies the binding immediately instead of on the next frame, so a recycled row does
            // not briefly show the previous member.
            binding.executePendingBindings();
        }
    }

    public class SelectableItemHolder extends RecyclerView.ViewHolder {
        private TaskDetailAttachmentItemBinding binding;

        public SelectableItemHolder(TaskDetailAttachmentItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onAttachmentLongClicked(getAdapterPosition());
                    }
                    return true;
                }
            });
        }

        /**
         * Takes the attachment's view model as it is, with no transformation here; the layout
         * reads what it shows from that object.
         */
        public void bind(AttachmentViewModel item) {
            binding.setItem(item);
            binding.executePendingBindings();
        }
    }

    /**
     * Tag row; the tag string is written straight into the title view instead of going through a
     * binding variable.
     */
    public class TextItemHolder extends RecyclerView.ViewHolder {
        private TaskDetailTagItemBinding binding;

        public TextItemHolder(TaskDetailTagItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onLabelLongClicked(getAdapterPosition());
                    }
                    return true;
                }
            });
        }

        public void bind(String item) {
            binding.title.setText(item);
        }
    }

    /**
     * Checklist row with two title views: a read-only label, and an edit text that replaces the
     * label while editing. titleWatcher writes edits into the shared checklistItems entry as the
     * user types, and the label comes back when focus leaves or Done is pressed.
     */
    public class ChecklistItemHolder extends RecyclerView.ViewHolder {
        private ChecklistItemBinding binding;
        // The item's title when bound or when its editor was opened; a blank edit keeps it.
        private String titleBeforeEdit;

        public ChecklistItemHolder(ChecklistItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // The watcher stays registered for the holder's lifetime, so the setText calls in
            // bind, in the title click handler and in the blank-edit branch all pass through it
            // too.
            binding.titleEditText.addTextChangedListener(titleWatcher);
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onChecklistItemLongClicked(getAdapterPosition());
                    }
                    return true;
                }
            });
            // The divider is hidden once here; bind never shows it again.
            binding.dividerView.setVisibility(View.GONE);
            binding.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both modes are forced to VIEW before anything else, even when the tap is
                    // then refused for lack of a connection.
                    viewModel.setPendingMode(AccessMode.VIEW);
                    viewModel.setMode(AccessMode.VIEW);

                    // When offline, the item and its icon stay unchanged and only a toast is
                    // shown.
                    if (!CommonUtils.isConnected(v.getContext())) {
                        String message = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
                        Toast.makeText(RiverApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Status 0 becomes 2 and any other value becomes 0. For example, an item with
                    // status 1 is drawn checked by bind, and a tap here sets it to 0 and draws it
                    // unchecked.
                    TaskuluChecklistItem checklistItem = checklistItems.get(getChecklistIndex(getAdapterPosition()));
                    if (checklistItem.getStatus() == 0) {
                        checklistItem.setStatus(2);
                        binding.itemIcon.setImageResource(R.drawable.task_checklist_checked);
                    } else {
                        checklistItem.setStatus(0);
                        binding.itemIcon.setImageResource(R.drawable.task_checklist_unchecked);
                    }
                    // The listener receives the item after the change, with true only when the new
                    // status is 2, which means only for a 0 to 2 tap.
                    if (itemChangeListener != null)
                        itemChangeListener.onCheckChanged(checklistItem, (checklistItem.getStatus() == 2));
                }
            });
            // Opens the editor by swapping the label for the edit text, filling it with the item's
            // current title and showing the keyboard.
            binding.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskuluChecklistItem item =
                            checklistItems.get(getChecklistIndex(getAdapterPosition()));
                    binding.title.setVisibility(View.GONE);
                    binding.titleEditText.setVisibility(View.VISIBLE);
                    // Set before setText, because titleWatcher fires during setText and falls back
                    // to titleBeforeEdit when the text is blank.
                    titleBeforeEdit = item.getTitle();
                    binding.titleEditText.setText(item.getTitle());
                    binding.titleEditText.requestFocus();
                    // Placed after setText, since replacing the text moves the cursor; this puts
                    // it after the last character.
                    binding.titleEditText.setSelection(binding.titleEditText.getText().length());
                    KeyboardUtils.showKeyboard(v.getContext());
                }
            });
            // The label has its own click listener and so takes the touch itself, which keeps the
            // root's long press from firing there; this listener gives the label the same
            // long-press behaviour.
            binding.title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onChecklistItemLongClicked(getAdapterPosition());
                    }
                    return true;
                }
            });
            // Runs both when focus is gained and when it is lost, and resets both modes to VIEW
            // each time before checking anything.
            binding.titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    viewModel.setPendingMode(AccessMode.VIEW);
                    viewModel.setMode(AccessMode.VIEW);
                    // getAdapterPosition returns -1 when the holder is not bound to a position,
                    // for example while it is being removed; the item lookup is then skipped.
                    if (getAdapterPosition() < 0) return;
                    TaskuluChecklistItem item =
                            checklistItems.get(getChecklistIndex(getAdapterPosition()));
                    // Only focus loss commits; gaining focus does nothing beyond the mode reset.
                    if (!b) {
                        binding.title.setVisibility(View.VISIBLE);
                        binding.titleEditText.setVisibility(View.GONE);
                        if (binding.titleEditText.getText().toString().trim().length() == 0) {
                            Toast.makeText(view.getContext(), R.string.please_enter_title,
                                    Toast.LENGTH_SHORT).show();
                            // titleWatcher has kept the title from before the edit in the item;
                            // setting it back through the watcher restores the label too.
                            binding.titleEditText.setText(titleBeforeEdit);
                            return;
                        }
                        // The item keeps the untrimmed text while the label shows the trimmed
                        // form. For example, typing "  Buy milk " stores exactly that string and
                        // labels the row "Buy milk".
                        item.setTitle(binding.titleEditText.getText().toString());
                        binding.title.setText(binding.titleEditText.getText().toString().trim());
                    }
                }
            });
            binding.titleEditText.setOnEditorActionListener((v, actionId, event) ->
                    onEditorAction(binding, v, actionId, event));
        }

        /**
         * Handles only IME Done and returns false for any other action so that it gets the default
         * handling. For blank text the editor stays open with a toast, and returning true stops
         * the keyboard's default Done behaviour.
         */
        private boolean onEditorAction(ChecklistItemBinding binding, TextView v, int actionId,
                                       KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = binding.titleEditText.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(v.getContext(), R.string.please_enter_title, Toast.LENGTH_SHORT).show();
                    return true;
                }
                TaskuluChecklistItem item =
                        checklistItems.get(getChecklistIndex(getAdapterPosition()));
                // The setText(text) that follows fires titleWatcher with the trimmed text, so the
                // title finally stored on this path is trimmed, unlike the focus-loss path. For
                // example, "  Buy milk " ends up stored as "Buy milk".
                item.setTitle(binding.titleEditText.getText().toString());
                binding.titleEditText.setText(text);
                binding.title.setText(text);
                binding.title.setVisibility(View.VISIBLE);
                binding.titleEditText.setVisibility(View.GONE);
                // The keyboard is hidden only after the label is back in place, so the row is
                // already in label mode when the keyboard closes.
                KeyboardUtils.hideKeyboard(binding.titleEditText.getContext(), binding.titleEditText);
                return true;
            } else return false;
        }

        /**
         * This is a field initializer, so it runs before the constructor body. That makes it
         * non-null when it is registered on titleEditText. Each keystroke writes the raw,
         * untrimmed text into the item, or the title from before the edit while the text is blank;
         * only the label gets the trimmed copy.
         */
        TextWatcher titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, including programmatic ones. For example, erasing the text
                // down to "   " leaves the item holding titleBeforeEdit while the label shows an
                // empty string.
                String text = binding.titleEditText.getText().toString().trim();
                checklistItems.get(getChecklistIndex(getAdapterPosition()))
                        .setTitle(text.length() > 0 ? binding.titleEditText.getText().toString() : titleBeforeEdit);
                binding.title.setText(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        /**
         * Resets a recycled row to label mode and refreshes titleBeforeEdit, so a blank edit falls
         * back to this item's title and not to the previous item's.
         */
        public void bind(TaskuluChecklistItem item) {
            // Restore Edit Controls to default
            binding.title.setVisibility(View.VISIBLE);
            binding.titleEditText.setVisibility(View.GONE);
            binding.title.setText(item.getTitle());
            titleBeforeEdit = item.getTitle();
            // Keeps the hidden edit text in step with the item, so the next title tap starts from
            // this title.
            binding.titleEditText.setText(item.getTitle());
            // Only status 0 is drawn unchecked; every other value is drawn checked, matching the
            // toggle rule in the icon handler.
            if (item.getStatus() == 0) {
                binding.itemIcon.setImageResource(R.drawable.task_checklist_unchecked);
            } else {
                binding.itemIcon.setImageResource(R.drawable.task_checklist_checked);
            }
        }
    }

    /**
     * Footer row for composing a new checklist item. It has no bind, and both the add button and
     * IME Done end in the inherited addChecklistItem, called with a new item of status 0.
     */
    public class AddChecklistItemHolder extends RecyclerView.ViewHolder {
        private ChecklistAddItemBinding binding;

        public AddChecklistItemHolder(ChecklistAddItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // A tap anywhere on the row moves focus to the input and opens the keyboard, so the
            // whole row acts as the entry point.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.titleEditText.requestFocus();
                    KeyboardUtils.showKeyboard(view.getContext());
                }
            });
            binding.titleEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The add button shows whenever the input holds at least one character. A
                    // string of spaces still shows it, and the click handler then refuses it with
                    // a toast.
                    if (editable.toString().length() > 0) {
                        binding.addButton.setVisibility(View.VISIBLE);
                        binding.title.setVisibility(View.GONE);
                    } else {
                        binding.addButton.setVisibility(View.GONE);
                        binding.title.setVisibility(View.VISIBLE);
                    }
                }
            });
            binding.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = binding.titleEditText.getText().toString().trim();
                    if (text.length() == 0) {
                        Toast.makeText(view.getContext(), R.string.please_enter_title,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // setText(text) and then setText("") both go through the watcher above; the
                    // final empty text hides the add button and brings back the placeholder title.
                    binding.titleEditText.setText(text);
                    // Status 0 means the new row is drawn unchecked once it is bound.
                    addChecklistItem(new TaskuluChecklistItem(text, 0));
                    binding.titleEditText.setText("");
                }
            });
            // The placeholder title is recoloured on focus changes only; its visibility is left to
            // the text watcher.
            binding.titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        binding.title.setTextColor(view.getContext().getResources().getColor(R.color.grey_d1d1d1));
                    } else {
                        binding.title.setTextColor(view.getContext().getResources().getColor(R.color.task_detail_add_item_color));
                    }
                }
            });
            binding.titleEditText.setOnEditorActionListener((v, actionId, event) ->
                    onEditorAction(binding, v, actionId, event));
        }

        /**
         * Applies the same trimming, validation and clearing as the add button, but on IME Done.
         * Blank input returns true so that the keyboard's default Done action does not continue.
         */
        private boolean onEditorAction(ChecklistAddItemBinding binding, TextView v, int actionId,
                                       KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = binding.titleEditText.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(v.getContext(), R.string.please_enter_title, Toast.LENGTH_SHORT).show();
                    return true;
                }
                binding.titleEditText.setText(text);
                addChecklistItem(new TaskuluChecklistItem(text, 0));
                binding.titleEditText.setText("");
                return true;
            } else return false;
        }

    }

    /**
     * Block of five detail rows, each with an add callback and a remove callback. Every add first
     * sends onEditStarted and every remove first sends onSelectionStarted, and each is dropped
     * when its listener is null.
     */
    public class DetailItemHolder extends RecyclerView.ViewHolder {
        private TaskDetailTopDetailsLayoutBinding binding;

        public DetailItemHolder(TaskDetailTopDetailsLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.dueDateItem.setOnAddClickListener(new TaskDetailItemView.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    if (actionListener != null) {
                        actionListener.onEditStarted();
                        actionListener.onAddAssignee();
                    }
                }
            });
            binding.dueDateItem.setOnRemoveClickListener(new TaskDetailItemView.OnRemoveClickListener() {
                @Override
                public void onRemoveClick() {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onRemoveDetailFirst();
                    }
                }
            });
            binding.priorityItem.setOnAddClickListener(new TaskDetailItemView.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    if (actionListener != null) {
                        actionListener.onEditStarted();
                        actionListener.onAddDueDate();
                    }
                }
            });
            binding.priorityItem.setOnRemoveClickListener(new
                                                                   TaskDetailItemView.OnRemoveClickListener() {
                                                                       @Override
                                                                       public void onRemoveClick() {
                                                                           if (itemActionListener != null) {
                                                                               itemActionListener.onSelectionStarted();
                                                                               itemActionListener.onRemoveDetailSecond();
                                                                           }
                                                                       }
                                                                   });
            binding.startDateItem.setOnAddClickListener(new TaskDetailItemView.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    if (actionListener != null) {
                        actionListener.onEditStarted();
                        actionListener.onChecklistItemTapped();
                    }
                }
            });
            binding.startDateItem.setOnRemoveClickListener(new TaskDetailItemView.OnRemoveClickListener() {
                @Override
                public void onRemoveClick() {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onRemoveDetailThird();
                    }
                }
            });
            binding.progressItem.setOnAddClickListener(new TaskDetailItemView.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    if (actionListener != null) {
                        actionListener.onEditStarted();
                        actionListener.onAddPriority();
                    }
                }
            });
            binding.progressItem.setOnRemoveClickListener(new TaskDetailItemView.OnRemoveClickListener() {
                @Override
                public void onRemoveClick() {
                    if (itemActionListener != null) {
                        itemActionListener.onSelectionStarted();
                        itemActionListener.onRemoveDetailFourth();
                    }
                }
            });
            binding.estimateItem.setOnAddClickListener(new TaskDetailItemView.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    if (actionListener != null) {
                        actionListener.onEditStarted();
                        actionListener.onAddDescription();
                    }
                }
            });
            binding.estimateItem.setOnRemoveClickListener(new
                                                                  TaskDetailItemView.OnRemoveClickListener() {
                                                                      @Override
                                                                      public void onRemoveClick() {
                                                                          if (itemActionListener != null) {
                                                                              itemActionListener.onSelectionStarted();
                                                                              itemActionListener.onRemoveDetailFifth();
                                                                          }
                                                                      }
                                                                  });
            // getChecklistStart looks up the holder at position 0 and toggles its description, so
            // this divider expands or collapses the header from below.
            binding.dividerBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getChecklistStart();
                }
            });
        }

        /**
         * The whole view model is bound as the layout variable, and the layout reads the detail
         * values from it.
         */
        public void bind(TaskInformationViewModel viewModel) {
            binding.setTaskDetail(viewModel);
            binding.executePendingBindings();
        }
    }

    /**
     * Header holding the title and subtitle inputs and an expandable description; each bind also
     * installs a new mode listener on the view model.
     */
    public class DescriptionHolder extends RecyclerView.ViewHolder {
        private TaskDetailTopHeaderLayoutBinding binding;
        /**
         * Tracks the description's expanded state next to ReadMoreTextView's own toggle; in this
         * adapter, toggleExpanded is the only place that flips either of them, which keeps the two
         * aligned.
         */
        public boolean expanded = false;
        /**
         * Set by the ReadMoreTextView callback; while it is false, toggleExpanded only resets the
         * pending mode.
         */
        public boolean hasMoreText = false;

        public DescriptionHolder(TaskDetailTopHeaderLayoutBinding binding) {
            super(binding.getRoot());
            // Done becomes the keyboard action, and the visible-password variation with the
            // no-suggestions flag asks the keyboard not to offer suggestions for this field; the
            // same setup is repeated for titleInput.
            binding.subtitleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            binding.subtitleInput.setRawInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            binding.subtitleInput.setOnEditorActionListener((v, actionId, event) ->
                    onTitleEditorAction(v, actionId, event));
            binding.titleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            binding.titleInput.setRawInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            binding.titleInput.setOnEditorActionListener((v, actionId, event) ->
                    onDescriptionEditorAction(v, actionId, event));
            // When the text needs a show-more control, the top divider is hidden; a false callback
            // only clears hasMoreText and leaves the divider as it is.
            binding.descriptionText.setNeedShowMoreButtonListener(new
                                                                          ReadMoreTextView.OnShowMoreListener() {
                                                                              @Override
                                                                              public void onShowMoreStateChanged(boolean isShowMore) {
                                                                                  hasMoreText = isShowMore;
                                                                                  if (isShowMore) {
                                                                                      binding.topDivider.setVisibility(View.GONE);
                                                                                  }
                                                                              }
                                                                          });
            binding.bottomDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleExpanded();
                }
            });
            // The listeners above use the constructor parameter, while toggleExpanded reads this
            // field, which is set before any click can arrive.
            this.binding = binding;
        }

        /**
         * Returns false even on Done, so the text view's default Done handling still runs after
         * the mode switch.
         */
        private boolean onTitleEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.setMode(AccessMode.VIEW);
            }
            return false;
        }

        /**
         * On Done this only sets the pending mode, unlike onTitleEditorAction, which sets the mode
         * itself; it too returns false.
         */
        private boolean onDescriptionEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.setPendingMode(AccessMode.VIEW);
            }
            return false;
        }

        /**
         * Resets the pending mode to VIEW on every call, even when there is no extra text to
         * reveal. Otherwise it flips expanded, and the top divider follows: shown when expanded,
         * hidden when collapsed.
         */
        public void toggleExpanded() {
            viewModel.setPendingMode(AccessMode.VIEW);
            if (!hasMoreText) {
                return;
            }
            expanded = !expanded;
            binding.descriptionText.toggleExpanded();
            if (expanded) {
                binding.topDivider.setVisibility(View.VISIBLE);
            } else {
                binding.topDivider.setVisibility(View.GONE);
            }
        }

        /**
         * A new listener is installed on every bind, so repeated binds each register again with
         * the view model.
         */
        public void bind(TaskInformationViewModel viewModel) {
            viewModel.setModeListener(new TaskInformationViewModel.ModeListener() {
                @Override
                public void onModeChanged(AccessMode mode) {
                    // EDIT focuses the subtitle input, moves the cursor to its end and opens the
                    // keyboard.
                    if (mode == AccessMode.EDIT) {
                        binding.subtitleInput.requestFocus();
                        binding.subtitleInput.setSelection(binding.subtitleInput.getText().length());
                        KeyboardUtils.showKeyboard(binding.subtitleInput.getContext());
                    } else if (mode == AccessMode.VIEW) {
                        // user can't be allowed to keep title empty, so we force the edit mode
                        if (binding.subtitleInput.getText()
                                .toString()
                                .trim()
                                .length() == 0) {
                            binding.titleInput.clearFocus();
                            Toast.makeText(binding.subtitleInput.getContext(),
                                    R.string.please_enter_title,
                                    Toast.LENGTH_SHORT).show();
                            // Uses the adapter's own viewModel field; when the holder is bound
                            // from onBindViewHolder, this is the same object as the bind
                            // parameter.
                            ChecklistAdapter.this.viewModel.setMode(AccessMode.EDIT);
                        }
                    }
                }

                @Override
                public void onPendingModeChanged(AccessMode mode) {
                    // A pending EDIT moves focus to the title input with the cursor at its end;
                    // pending VIEW is not handled here.
                    if (mode == AccessMode.EDIT) {
                        binding.titleInput.requestFocus();
                        binding.titleInput.setSelection(binding.titleInput.getText().length());
                        KeyboardUtils.showKeyboard(binding.titleInput.getContext());
                    }
                }
            });
            binding.setTaskDetail(viewModel);
            binding.executePendingBindings();
        }
    }

    /**
     * Toggles the description only when position 0 currently has a holder and that holder is a
     * DescriptionHolder; a null lookup, when the row is not laid out, makes this a no-op.
     */
    public void getChecklistStart() {
        if (recyclerView.findViewHolderForAdapterPosition(0) != null && recyclerView.findViewHolderForAdapterPosition(0) instanceof
                DescriptionHolder) {
            ((DescriptionHolder) recyclerView.findViewHolderForAdapterPosition(0)).toggleExpanded();
        }
    }

    /**
     * Posts the lookup to the current thread's looper, so it runs after the work in progress, then
     * focuses the header's subtitle input if row 0 has a holder.
     */
    public void getMembersStart() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(0);
                if (vh != null) {
                    ((DescriptionHolder) vh).binding.subtitleInput.requestFocus();
                }
            }
        });
    }

    /**
     * Takes an adapter position, not a list index: the index is computed from it before removal,
     * and RecyclerView is then notified with the same adapter position.
     */
    public void removeChecklistItem(int position) {
        checklistItems.remove(getChecklistIndex(position));
        notifyItemRemoved(position);
    }

    /**
     * Same position-to-index pattern as removeChecklistItem, applied to the tags list.
     */
    public void removeLabel(int position) {
        tags.remove(getTagIndex(position));
        notifyItemRemoved(position);
    }

    /**
     * Same pattern again for attachments, taking the adapter position that onAttachmentLongClicked
     * reports.
     */
    public void removeAttachment(int position) {
        attachments.remove(getAttachmentIndex(position));
        notifyItemRemoved(position);
    }

    /**
     * Unlike the other removers, this passes getMember's result to remove instead of an index from
     * an index helper.
     */
    public void removeGroupChatEntry(int position) {
        members.remove(getMember(position));
        notifyItemRemoved(position);
    }

    /**
     * Callbacks for adding to the task; every caller in this adapter sends onEditStarted before
     * the specific add or tap callback.
     */
    public interface DetailActionListener {
        void onEditStarted();

        void onAddDescription();

        void onAddAssignee();

        void onAddDueDate();

        void onAddPriority();

        void onAddTag();

        void onChecklistItemTapped();

        void onAttachmentTapped();

        void onGroupChatTapped();
    }

    /**
     * Selection callbacks; every caller in this adapter sends onSelectionStarted first, and the
     * long-click variants pass adapter positions of the kind the remove methods above accept.
     */
    public interface ItemActionListener {
        void onSelectionStarted();

        void onRemoveDetailFirst();

        void onRemoveDetailSecond();

        void onRemoveDetailThird();

        void onRemoveDetailFourth();

        void onRemoveDetailFifth();

        void onChecklistItemLongClicked(int position);

        void onLabelLongClicked(int position);

        void onAttachmentLongClicked(int position);

        void onGroupChatLongClicked(int position);
    }
}
