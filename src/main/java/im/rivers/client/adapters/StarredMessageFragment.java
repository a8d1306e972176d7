/*
 * Shows the starred messages of one conversation in a paged list and lets the user act on a
 * selection of them. Once the user session is initialized, the fragment opens a cursor from the
 * chat store and turns its rows into typed message models page by page, adding a date separator
 * ahead of a message when that separator has not been added yet. Scrolling down to the end loads
 * the next page. Selections live in selectedMessages, keyed by adapter position, and decide which
 * toolbar and copy button are visible. Copy, share and the starred icon act on that map, un-star
 * acts on the whole list, and each ends with clearSelection. The cursor stays open between pages
 * and is closed on back or when the view is destroyed.
 */
package im.rivers.client.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.ContactMessage;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.FileReplyMessage;
import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.message.ReplyMessage;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.binding.MessageScreenBindingBase;
import im.rivers.client.chat.ChatItemClickListener;
import im.rivers.client.chat.MessageAdapter;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.chat.MessageViewHolder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.share.ForwardTargetFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class StarredMessageFragment extends BaseConnectionFragment implements UserInitializedListener, ChatItemClickListener, MessageSelectListener {
    private String conversationId;
    private P2PChatManager messageStore;
    private UserSession session;
    private MessageAdapter adapter;
    private MessageScreenBindingBase binding;
    private LinearLayoutManager layoutManager;
    /**
     * Selected messages keyed by adapter position; SparseArray keeps keys ascending, so walking
     * keyAt in order follows list order.
     */
    private SparseArray<Message2> selectedMessages = new SparseArray<>();
    /**
     * Layout snapshot taken on each downward scroll, used only to tell when the end of the list is
     * reached.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Opened in onUserInitialized and advanced by each call to the page loader, so every page
     * continues where the last one stopped; closed in handleBackPressed and onDestroyView.
     */
    private Cursor cursor = null;
    /**
     * Cleared by the scroll listener just before it loads a page and set again when the load
     * finishes, so the loader is not re-entered.
     */
    private boolean canLoadMore = true;
    /**
     * Previews of date separators already added, so a separator with the same preview is not added
     * again on a later page.
     */
    private List<String> sentMessageIds = new ArrayList<>();
    /**
     * Rows read per load; lowered in onUserInitialized to the cursor's row count when that is
     * smaller.
     */
    private int pageSize = 10; //Defaults with 10 messages per page

    /**
     * Stores the id both in the field and in the arguments bundle, so onCreate can restore it when
     * the system recreates the fragment from its arguments.
     */
    public static StarredMessageFragment newInstance(String conversationId){
        StarredMessageFragment newFragment = new StarredMessageFragment();
        newFragment.conversationId = conversationId;
        Bundle args = new Bundle();
        args.putString("conversationId", conversationId);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            conversationId = getArguments().getString("conversationId");
        }
        // Marks the fragment as visible to the user right away; the override above only delegates
        // to the superclass.
        setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and binding must exist before onUserInitialized runs, because it attaches
        // the adapter to binding.chatList and may fill the list at once.
        adapter = new MessageAdapter((BaseActivity) getActivity());
        adapter.setMessageSelectListener(this);
        adapter.setChatItemClickListener(this);
        binding = DataBindingUtil.inflate(inflater, R.layout.p2p_starred_message_layout, container, false);
        session = SessionManager2.getInstance().getSession();
        // With an initialized session the list is set up synchronously here; otherwise setup waits
        // for the listener callback.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindBackButton();
        registerConnectionReceiver();
        bindForwardButton();
        bindUnstarButton();
        setupCopyButton();
        setupShareButton();
    }

    private void bindUnstarButton() {
        binding.moreIcon.setOnClickListener(this::showStarMenu);
    }

    /**
     * Builds a popup with the un-star entry. Choosing it un-stars every message now in the
     * adapter, marks them read for this conversation, empties the list and resets the selection.
     * Every item click is reported as handled.
     */
    private void showStarMenu(View view) {
        PopupMenu starPopupMenu = new PopupMenu(getActivity(), view);
        starPopupMenu.getMenuInflater().inflate(R.menu.star_message_menu, starPopupMenu.getMenu());
        starPopupMenu.getMenu().findItem(R.id.un_star);
        starPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.un_star) {
                    messageStore.unstarMessages(adapter.getMessageItems());
                    messageStore.markAllRead(adapter.getMessageItems(),conversationId);
                    adapter.removeAllItems();
                    clearSelection();
                }
                return true;
            }
        });
        starPopupMenu.show();
    }

    private void bindForwardButton() {
        binding.starredIcon.setOnClickListener(this::forwardSelectedMessages);
    }

    /**
     * Handles each selected message in turn: clears its archived flag, removes it from the
     * adapter, then passes it to the store's markOneRead and updateStarred. The map is read by
     * index through keyAt and is emptied only afterwards, by clearSelection.
     */
    private void forwardSelectedMessages(View view) {
        final int size = selectedMessages.size();
        for(int i = 0; i < size; i++) {
            int key = selectedMessages.keyAt(i);
            Message2 message = selectedMessages.get(key);
            message.setArchived(false);
            adapter.remove(message);
            messageStore.markOneRead(message,conversationId);
            messageStore.updateStarred(message);
        }
        clearSelection();
    }

    private void bindBackButton() {
        binding.backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Wires binding.cancelButton so a tap drops the current selection.
     */
    private void registerConnectionReceiver() {
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        clearSelection();
    }

    /**
     * Runs either directly from onCreateView or later as the session callback. It loads the first
     * page only when the cursor has rows, then sets toolbar visibility from the resulting item
     * count and starts listening for scrolls.
     */
    @Override
    public void onUserInitialized(UserSession userSession) {
        messageStore = userSession.getChatStore();
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        binding.chatList.setLayoutManager(layoutManager);
        binding.chatList.setAdapter(adapter);
        cursor = messageStore.queryMessages(conversationId);
        final int cursorCount = cursor != null ? cursor.getCount() : 0;
        if(cursor != null && cursorCount > 0){
            // Caps pageSize at the row count: with 4 starred rows pageSize becomes 4, and with 25
            // it stays 10.
            pageSize = cursorCount > pageSize ? pageSize : cursorCount;
            unregisterConnectionReceiver();
        }
        updateToolbarVisibility();
        setupScrollListener();
    }

    /**
     * Reads the next page from the cursor, turns each row into the model the adapter expects and
     * appends the results to the adapter's list in one batch, reporting only the inserted range
     * that starts at the old size. The loop runs while i <= pageSize, so a call reads up to
     * pageSize + 1 rows (11 with the default of 10), and it stops early once the cursor is
     * exhausted.
     */
    private void unregisterConnectionReceiver() {
        List<Message2> tempContentList = new ArrayList<>();
        int currentSize = adapter.getMessageItems().size();
        for(int i = 0; i <= pageSize; i++){
            if( cursor.moveToNext()) {
                TextMessage message = messageStore.cursorToMessage(cursor);
                // The separator is added only when createDateSeparatorMessage returns one whose
                // preview is not yet in sentMessageIds. Recording the preview keeps it from
                // repeating on this page or any later one.
                TextMessage dateSeparatorMessage = CommonUtils.createDateSeparatorMessage(message.getTimestamp(), -1L);
                if(dateSeparatorMessage != null && !sentMessageIds.contains(dateSeparatorMessage.getPreview())){
                    tempContentList.add(dateSeparatorMessage);
                    sentMessageIds.add(dateSeparatorMessage.getPreview());
                }
                // A row with text tries the text reply model first and falls back to the image
                // reply model; if both conversions return null the row is dropped.
                if (!TextUtils.isEmpty(message.getText())) {
                    ReplyMessage textMessage = messageStore.toTextModel(message);
                    if (textMessage != null)
                        tempContentList.add(textMessage);
                    else {
                        FileReplyMessage fileReplyMessage = messageStore.toImageModel(message);
                        if(fileReplyMessage != null)
                            tempContentList.add(fileReplyMessage);
                    }
                } else {
                    // A row without text is converted by type: video, image, document and voice
                    // become a file model, while contact and link get their own models. Each is
                    // dropped when its conversion returns null, and any other type is added as the
                    // raw TextMessage.
                    if ((message.getType() == MessageType.VIDEO)
                            || message.getType() == MessageType.IMAGE
                            || message.getType() == MessageType.DOCUMENT
                            || message.getType() == MessageType.VOICE) {
                        FileMessage fileDownload = messageStore.toChatModel(message);
                        if (fileDownload != null)
                            tempContentList.add(fileDownload);
                    } else if (message.getType() == MessageType.CONTACT) {
                        ContactMessage contactMessage = messageStore.toContactModel(message);
                        if (contactMessage != null) {
                            tempContentList.add(contactMessage);
                        }
                    } else if (message.getType() == MessageType.LINK) {
                        LinkPreviewMessage linkPreviewMessage = messageStore.toLinkModel(message);
                        if (linkPreviewMessage != null)
                            tempContentList.add(linkPreviewMessage);
                    } else {
                        tempContentList.add(message);
                    }
                }
            }else {
                break;
            }
        }
        // Items go straight into the adapter's backing list, so the insert notice must report
        // exactly tempContentList.size() items at currentSize for the RecyclerView to stay
        // consistent.
        adapter.getMessageItems().addAll(tempContentList);
        adapter.notifyItemRangeInserted(currentSize, tempContentList.size());
        // Lets the scroll listener trigger the next load.
        canLoadMore = true;
    }

    private void setupScrollListener() {
        binding.chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if(dy > 0 ) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Loads when the last visible position reaches the end. With 3 visible
                        // rows starting at position 8 and 11 items, 3 + 8 >= 11, so the next page
                        // loads. The flag is cleared first so the loader is not re-entered before
                        // it finishes.
                        if ( (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            canLoadMore = false;
                            unregisterConnectionReceiver();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the more menu only when the adapter holds more than one item; with zero or one item
     * the empty view is shown instead. It runs after the first page and on every clearSelection,
     * but not after later page loads.
     */
    private void updateToolbarVisibility() {
        if (adapter.getMessageItems().size() > 1) {
            binding.emptyView.setVisibility(View.GONE);
            binding.moreIcon.setVisibility(View.VISIBLE);
        } else {
            binding.moreIcon.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onMessageSelected(Message2 message, int index) {
        if (message != null) {
            RecyclerView.ViewHolder holder = binding.chatList.findViewHolderForAdapterPosition(index);
            setMessageSelected(holder, true);
            selectedMessages.put(index, message);
            binding.toolbarWithoutMessageAction.setVisibility(View.GONE);
            binding.toolbarWithMessageAction.setVisibility(View.VISIBLE);
            updateSelectionToolbar(message);
        }
    }

    @Override
    public void onMessageUnSelected(Message2 message, int index) {
        RecyclerView.ViewHolder holder = binding.chatList.findViewHolderForAdapterPosition(index);
        selectedMessages.delete(index);
        setMessageSelected(holder, false);

        if (selectedMessages.size() == 0) {
            clearSelection();
        }else if(selectedMessages.size() == 1){
            int key = selectedMessages.keyAt(0);
            Message2 selectedMessage = selectedMessages.get(key);
            updateSelectionToolbar(selectedMessage);
        }else{
            updateSelectionToolbar(message);

        }
    }

    @Override
    public void onMessageUnSelectAll(SparseBooleanArray selectedMessages) {
        for (int i = 0; i < selectedMessages.size(); i++) {
            int key = selectedMessages.keyAt(i);
            RecyclerView.ViewHolder holder = binding.chatList.findViewHolderForAdapterPosition(key);
            setMessageSelected(holder, false);
        }
        showDefaultToolbar();
    }

    @Override
    public void onMessageSelectionStartedStatusChanged(boolean selectionStarted) {
        // Not in Use
    }

    @Override
    public void onRepliedTapped(int position) {

    }

    private void setupCopyButton() {
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateSelectionToolbar shows the copy button only for a single selected TEXT,
                // LINK or CONTACT message, so keyAt(0) is expected to be that message.
                int key = selectedMessages.keyAt(0);
                Message2 selectedMessage = selectedMessages.get(key);
                String textMessage = selectedMessage.getPreview() ;
                // Copies the preview by default; a contact copies its number and a link copies its
                // payload's actual text. The casts rely on the type matching the model class the
                // page loader produced.
                if (selectedMessage.getType() == MessageType.CONTACT) {
                    textMessage = ((ContactMessage) selectedMessage).getContactNumber();
                } else if (selectedMessage.getType() == MessageType.LINK) {
                    textMessage = ((LinkPreviewMessage) selectedMessage).getPayload().getActualText();
                }
                ClipboardManager clipboard = (ClipboardManager) getActivity().
                        getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", textMessage);
                clipboard.setPrimaryClip(clip);
                clearSelection();
            }
        });
    }

    private void setupShareButton() {
        binding.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the selected messages in ascending position order, opens
                // ForwardTargetFragment with them through NavigationManager, then clears the
                // selection.
                List<Message2> messageList = new ArrayList<>();
                for(int i = 0; i < selectedMessages.size(); i++){
                    int key = selectedMessages.keyAt(i);
                    Message2 selectedMessage = selectedMessages.get(key);
                    messageList.add(selectedMessage);
                }
                ForwardTargetFragment forwardTargetFragment = ForwardTargetFragment.addMessageItems(messageList);
                NavigationManager.getInstance().addFragment(forwardTargetFragment, true);
                clearSelection();
            }
        });
    }

    private void setMessageSelected(RecyclerView.ViewHolder holder, boolean selected) {
        if (holder != null && holder instanceof MessageViewHolder) {
            if (selected) {
                ((MessageViewHolder) holder).select();
            } else {
                ((MessageViewHolder) holder).unselect();
            }
        }
    }

    private void updateSelectionToolbar(Message2 message) {
        LocaleHelper helper = CalendarManager.getInstance().getTextHelper();
        // Shows the selected count in localized digits. Copy is hidden whenever more than one
        // message is selected; with one it is shown only for TEXT, LINK and CONTACT messages.
        String count = helper.localizeDigits(selectedMessages.size());
        binding.selectedMessagesView.setText(count);
        if (selectedMessages.size() > 1) {
            binding.copyButton.setVisibility(View.GONE);
        } else {
            if (message.getType() == MessageType.TEXT || message.getType() == MessageType.LINK
                    || message.getType() == MessageType.CONTACT) {
                binding.copyButton.setVisibility(View.VISIBLE);
            } else {
                binding.copyButton.setVisibility(View.GONE);
            }
        }
    }

    private void clearSelection() {
        // Unselects everything in the adapter and empties the map, then refreshes the empty view
        // and more icon and resets the conversation through the chat store taken from the session
        // singleton. It does not switch toolbars itself.
        if(binding.chatList != null) {
            adapter.unSelectAllMessages();
            binding.chatList.clearFocus();
            selectedMessages.clear();
        }
        updateToolbarVisibility();
        SessionManager2.getInstance().getSession().getChatStore().resetConversation(conversationId);
    }

    private void showDefaultToolbar() {
        binding.toolbarWithoutMessageAction.setVisibility(View.VISIBLE);
        binding.toolbarWithMessageAction.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPressed() {
        boolean selected = false;
        // While the selection toolbar is visible, back only clears the selection and returns true,
        // so the press is consumed. Otherwise the cursor is closed and false is returned, letting
        // back navigation go on.
        if (binding.toolbarWithMessageAction.getVisibility() == View.VISIBLE) {
            clearSelection();
            selected = true;
        }
       if(!selected){
            if(cursor != null)
                cursor.close();
        }

        return selected;
    }

    @Override
    public void onDestroyView() {
        // Closes the cursor when the view goes away, which also covers exits that do not pass
        // through handleBackPressed.
        if(cursor != null)
            cursor.close();
        super.onDestroyView();
    }

    @Override
    public void onChatItemClick(Message2 message) {
        // Tapping a message opens its conversation, using the message's address and display name.
        NavigationManager.getInstance().openConversation(conversationId,message.getAddress(),message.getDisplayName());
    }
}
