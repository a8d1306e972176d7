/*
 * Shows a task's comment thread in a bottom-anchored list and lets the user post, copy, delete and
 * retry comments, while turning "@name" typing into highlighted mentions. Comments load page by
 * page through TaskApi: the first page is keyed by 0 and each later page by the created_at of the
 * adapter's last comment. A new comment is shown at once under a temporary millisecond id, sent
 * through TaskStatusUpdater, and later swapped in or marked failed when TaskUpdateNotifier reports
 * back. The text watcher, the selection callback and the contact picker share the mention state:
 * mentionedContacts, the ForegroundColorSpans in the input, and the flags suppressTextWatcher,
 * isDeleting and removingSpan, which mark text changes the fragment made itself. When the comment
 * is sent, each highlighted span whose text matches a mentioned contact's name is rewritten as "@"
 * plus the jid plus ";".
 */
package im.rivers.client.taskulu.taskview.comments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.DetailedMentionModel;
import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicObserver;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.R;
import im.rivers.client.binding.TopicScreenBindingBase;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.groupchat.topic.MentionAdapter;
import im.rivers.client.groupchat.topic.SwapListener;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.taskulu.common.TaskStatusUpdater;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.listener.OnPermissionGrantedListener;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * As a TopicObserver it rebuilds the mention candidate list whenever the topic's recipients are
 * loaded or updated.
 */
public class TaskCommentsFragment extends Fragment implements TopicObserver {
    private String groupJid;
    private String topicId;
    /**
     * The group manager's active session at view creation; it supplies members and the topic
     * category, and holds this fragment as a chat listener from onViewCreated until onDestroyView.
     */
    private TopicChatManager topicSession;
    private GroupManager groupSession;
    private String taskId;
    private TopicScreenBindingBase binding;
    CommentAdapter commentAdapter;
    ProgressDialog progressDialog;
    CommentPopupMenu commentPopupMenu;
    private TaskUpdateNotifier.TaskUpdateListener commentEventListener;
    /**
     * Keyed by contact jid, with one ContactViewModel per topic member, filled once in
     * onViewCreated.
     */
    HashMap<String, AvatarInfo> avatarMap = new HashMap<>();
    private MentionAdapter mentionAdapter;
    /**
     * Set to true just before the contact picker replaces the input text, so that the resulting
     * change is not taken as a user deletion. It is cleared by the watcher on its next
     * non-deleting pass, by the reset paths and after the send message is built.
     */
    private boolean suppressTextWatcher;
    /**
     * Recomputed by the watcher only when the caret did not move forward; when characters are
     * added it keeps its previous value.
     */
    private boolean isDeleting;
    /**
     * Set before the watcher itself rewrites the text to drop a whole mention; the next deleting
     * pass sees it, skips span handling and clears it.
     */
    private boolean removingSpan;
    //to stop crash if there is any unhandled exception thrown
    private boolean mentionDisabled;
    // used a concurrent HashMap to store the contacts that are mentioned in the group topic.
    private ConcurrentHashMap<String, Contact> mentionedContacts = new ConcurrentHashMap<>();
    /**
     * Candidates for suggestions, replaced as a whole by LoadMentionContactsTask; it starts empty,
     * so nothing is suggested until the first load finishes.
     */
    private List<Contact> allContacts = new ArrayList<>();
    /**
     * Selection callback that keeps a collapsed caret from resting inside a highlighted mention by
     * snapping it to the nearer end of the span.
     */
    SwapListener mentionSelectionListener = new SwapListener() {
        @Override
        public void onSwap(int newSelStart, int newSelEnd) {
            if (!mentionDisabled) {
                // Prepare Spannable text
                try {
                    // Skipped while the fragment is rewriting the text itself, so the snap does
                    // not fight the caret positions set right after setText.
                    if (!suppressTextWatcher && !removingSpan) {
                        // Only a collapsed caret is moved; a range selection is left as it is.
                        if (newSelStart == newSelEnd) {
                            Editable text = binding.topicScreenInput.getText();

                            ForegroundColorSpan[] foregroundColorSpans = text
                                    .getSpans(0, binding.topicScreenInput.getText().length(), ForegroundColorSpan.class);


                            if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
                                for (ForegroundColorSpan span : foregroundColorSpans) {
                                    int spanStart = binding.topicScreenInput.getText().getSpanStart(span);
                                    int spanEnd = binding.topicScreenInput.getText().getSpanEnd(span);
                                    if (spanStart <= newSelStart && spanEnd >= newSelStart) {
                                        // For a span [3,7) the middle is 2: a caret at 6 lies past
                                        // 5 and jumps to 7, and a caret at 4 jumps to 3. A caret
                                        // already on either end passes the test and is set to that
                                        // same end.
                                        int middle = (spanEnd - spanStart) / 2;
                                        if (newSelStart > spanStart + middle) {
                                            binding.topicScreenInput.setSelection(spanEnd);
                                        } else {
                                            binding.topicScreenInput.setSelection(spanStart);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // With no highlighted span left, no mention survives in the text,
                                // so the map is emptied to match.
                                mentionedContacts.clear();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure switches the whole mention feature off; mentionDisabled is not
                    // set back to false anywhere in this class, but plain input and sending still
                    // work.
                    mentionDisabled = true;
                    resetMentionState();
                }
            }
        }
    };
    private ContactListener contactSelectListener = new ContactListener() {
        @Override
        public void onSearchSubmitted(String text) {

        }

        @Override
        public void onContactSelected(Contact contact) {
            if (mentionDisabled) return;
            if (contact != null) {
                try {
                    // Recorded before highlightMentions runs, because highlighting only colors the
                    // names of contacts held in this map.
                    mentionedContacts.put(contact.getJid(), contact);
                    int cursorPositionNow = binding.topicScreenInput.getSelectionStart();

                    // Caret at the end: everything from the last '@' onward is dropped, so "see
                    // @an" becomes "see @Ann " with the caret at the end. If the text holds no
                    // '@', lastIndexOf gives -1, substring throws and the catch turns mentions
                    // off.
                    if (cursorPositionNow == binding.topicScreenInput.length()) {

                        // Append at the end of the text input
                        String fulltext = binding.topicScreenInput.getText().toString();
                        int lastIndex = fulltext.lastIndexOf("@");
                        String textBeforeLastIndex = binding.topicScreenInput.getText().toString().substring(0, lastIndex);
                        String mentionUserText = "@" + contact.getName() + " ";
                        String finalText = textBeforeLastIndex + mentionUserText;
                        // Marks the coming setText as the fragment's own, so the watcher does not
                        // treat the replacement as a deletion.
                        suppressTextWatcher = true;
                        binding.topicScreenInput.setText(highlightMentions(finalText));
                        int positionToSet = binding.topicScreenInput.length();
                        binding.topicScreenInput.setSelection(positionToSet);
                    } else {
                        // Placed in between the text
                        // For e.g., the contact is added in between "This is the @o"
                        // Here the text before the "@o" will be "This is the "

                        String contactName = contact.getName();
                        // Caret inside the text: "Hi @o, bye" with the caret at 5 gives before "Hi
                        // " and after ", bye", so the result is "Hi @Olga , bye" with the caret at
                        // 3 + 6 = 9. If there is no '@' before the caret, nothing is cut and the
                        // mention is inserted at the caret.
                        String textBeforeCursorPosition = binding.topicScreenInput.getText().toString().substring(0, cursorPositionNow);
                        int lastIndex = textBeforeCursorPosition.lastIndexOf("@");

                        if (lastIndex >= 0) { // consider last index only when "@" is found
                            textBeforeCursorPosition = textBeforeCursorPosition.substring(0, lastIndex);
                        }
                        String textAfterCursorPosition = binding.topicScreenInput.getText().toString().substring(cursorPositionNow);

                        String mentionFullName = "@" + contactName + " ";

                        String finalInputString = textBeforeCursorPosition + mentionFullName + textAfterCursorPosition;

                        suppressTextWatcher = true;
                        Spannable spannable = highlightMentions(finalInputString);
                        binding.topicScreenInput.setText(spannable);
                        int newCursorPosition = textBeforeCursorPosition.length() + mentionFullName.length();
                        binding.topicScreenInput.setSelection(newCursorPosition);
                    }
                    // After a pick, the suggestion list is emptied and hidden; mentionAdapter is
                    // assigned only by LoadMentionContactsTask.
                    mentionAdapter.setContacts(new ArrayList<Contact>());
                    binding.mentionsList.setVisibility(View.GONE);
                } catch (Exception e) {
                    mentionDisabled = true;
                    resetMentionState();
                }
            }
        }
    };


    /**
     * The argument keys must match the ones onCreate reads back.
     */
    public static TaskCommentsFragment newInstance(String groupJid, String topicId, String taskId) {
        TaskCommentsFragment instance = new TaskCommentsFragment();
        Bundle args = new Bundle();
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putString("task_id", taskId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three ids stay null and are passed on as null to the API and
        // status calls.
        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            taskId = getArguments().getString("task_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, im.rivers.client.R.layout.task_comments_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session is looked up first, because the contact load, listener registration and
        // avatar map below all read topicSession.
        groupSession = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager();
        topicSession = groupSession.getActiveSession();
        // Called directly to start the first mention-contact load from the current members; later
        // loads come through the observer callbacks registered on the next line.
        onRecipientsLoaded(topicSession.getMembers());
        topicSession.addChatListener(this);
        for (ContactRecipient contactRecipient : topicSession.getMembers()) {
            avatarMap.put(contactRecipient.getContact().getJid(), new ContactViewModel(contactRecipient.getContact(), true));
        }
        binding.mentionsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before loadComments, whose callback adds the fetched page to it.
        setupRecyclerView();
        setupMentionInput();
        setupSendButton();
        loadComments(taskId, 0);
    }

    /**
     * Wires the comment list: adapter callbacks to the popup menus, a reversed layout, date
     * separators, popup dismissal on touch, paging and keyboard-driven scrolling.
     */
    private void setupRecyclerView() {
        commentAdapter = new CommentAdapter();
        commentAdapter.setListener(new CommentAdapter.CommentAdapterListener() {
            @Override
            public void showOwnCommentMenu(View view, int position, TaskuluComment comment) {
                TaskCommentsFragment.this.showOwnCommentMenu(view, position, comment);
            }

            @Override
            public void showOtherCommentMenu(View view, int position, TaskuluComment comment) {
                TaskCommentsFragment.this.showOtherCommentMenu(view, position, comment);
            }
        });
        binding.taskCommentList.setAdapter(commentAdapter);
        // reverseLayout together with stackFromEnd puts position 0 at the bottom, next to the
        // input, so scrollToPosition(0) elsewhere means jumping to the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        binding.taskCommentList.addItemDecoration(new DateSeparatorDecoration());
        binding.taskCommentList.setLayoutManager(layoutManager);
        binding.taskCommentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list closes any open comment menu; returning false lets the list
                // still handle the touch for scrolling.
                if (commentPopupMenu != null) {
                    commentPopupMenu.dismiss();
                }
                return false;
            }
        });
        binding.taskCommentList.setOnLoadMoreListener(new OnPermissionGrantedListener() {
            @Override
            public void onGranted() {
                // The next page is keyed by the created_at of the adapter's last comment; since
                // this key is not 0, loadComments does not scroll after the page arrives.
                loadComments(taskId, commentAdapter.getLastComment().getCreated_at());
            }
        });

        binding.taskCommentList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom edge moving up, as when the soft keyboard shrinks the layout, scrolls
                // back to position 0 after a 100 ms delay so that the newest rows stay in view.
                if (bottom < oldBottom) {
                    binding.taskCommentList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.taskCommentList.smoothScrollToPosition(0);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Only one popup is open at a time, so any earlier one is dismissed first. Edit and delete are
     * enabled only when the session username equals the comment's creator id.
     */
    private void showOwnCommentMenu(View view, int adapterPosition, TaskuluComment comment) {
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        String loggedInUserId = SessionManager2.getInstance().getSession().getUsername();
        boolean enableEditAndDelete = loggedInUserId.equals(comment.getCreated_by_user_id());
        commentPopupMenu = CommentPopupMenu.create(view, enableEditAndDelete, comment);
        commentPopupMenu.setListener(new CommentPopupMenu.CommentPopupMenuListener() {
            @Override
            public void onRetry(TaskuluComment comment) {

            }

            @Override
            public void onCopy(TaskuluComment comment) {
                if (getActivity() == null) return;
                String source = comment.getText();
                // Mentions are stored as "@jid;" markup, so text holding both '@' and ';' is
                // passed to DetailedMentionModel with the current group jid and its original text
                // is copied instead.
                if (source.contains("@") && source.contains(";")) {
                    DetailedMentionModel detailedMentionModel = new DetailedMentionModel(comment.getText(), SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager().getGroupJid());
                    source = detailedMentionModel.getOriginalText();
                }
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", source);
                clipboard.setPrimaryClip(clip);
            }

            @Override
            public void onDelete(TaskuluComment comment) {
                String alertTitle = getString(im.rivers.client.R.string.alert_title_delete_comment);
                String alertMessage = getString(im.rivers.client.R.string.alert_msg_delete_comment);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
                // The confirmation cannot be dismissed by tapping outside; the delete button
                // starts deleteComment and cancel only closes the dialog.
                alertDialogBuilder.setDismissible(false);
                alertDialogBuilder.setPositiveButtonColor(getResources().getColor(R.color.task_alert_dialog_positive_color));
                alertDialogBuilder.setNegativeButtonColor(getResources().getColor(R.color.task_alert_dialog_negative_color));
                alertDialogBuilder.setTitleText(alertTitle);
                alertDialogBuilder.setMessageText(alertMessage);
                alertDialogBuilder.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteComment(comment.getId());
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                alertDialogBuilder.show();
            }
        });
        commentPopupMenu.show();
    }

    /**
     * Uses the failed-comment popup, where only retry acts.
     */
    private void showOtherCommentMenu(View view, int adapterPosition, TaskuluComment comment) {
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        commentPopupMenu = CommentPopupMenu.createFailed(view, comment);
        commentPopupMenu.setListener(new CommentPopupMenu.CommentPopupMenuListener() {
            @Override
            public void onRetry(TaskuluComment comment) {
                // Retry removes the local item and resubmits the same text under the same id, so
                // later results from TaskUpdateNotifier carry that id.
                commentAdapter.removeCommentById(comment.getId());
                TaskStatusUpdater.getInstance().addComment(comment.getId(), taskId, groupJid, topicId, comment.getText());
            }

            @Override
            public void onCopy(TaskuluComment comment) {

            }

            @Override
            public void onDelete(TaskuluComment comment) {

            }

        });
        commentPopupMenu.show();
    }

    /**
     * Deletes on the server behind a blocking progress dialog; only on success is the comment
     * removed locally, and the empty view is shown when none remain.
     */
    private void deleteComment(final String commentId) {
        showProgress();
        TaskApi.getInstance(getActivity().getApplicationContext()).deleteComment(commentId, new ApiListener<TaskuluResponse<Void>>() {
            @Override
            public void onSuccess(TaskuluResponse<Void> response) {
                commentAdapter.removeCommentById(commentId);
                if (commentAdapter.getItemCount() == 0) {
                    showEmptyView();
                }
                hideProgress();
            }

            @Override
            public void onError(ApiException exception) {
                if (getActivity() == null) return;
                hideProgress();
                // The server's error message is shown and the comment stays in the list.
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The comment is shown at once: the current time in milliseconds, as a string, is both the
     * temporary id of the local comment and the id handed to TaskStatusUpdater. onCommentAdded
     * later swaps the server comment in by that id.
     */
    private void postComment(String inputMessage) {
        hideEmptyView();
        long l = System.currentTimeMillis();
        commentAdapter.addComment(new TaskuluComment(l + "", 0, SessionManager2.getInstance().getSession().getUsername(), SessionManager2.getInstance().getSession().getUsername(), inputMessage));
        // Position 0 sits at the bottom of the reversed list, so this brings the new comment into
        // view.
        binding.taskCommentList.scrollToPosition(0);
        TaskStatusUpdater.getInstance().addComment(String.valueOf(l), taskId, groupJid, topicId, inputMessage);

    }

    private void showProgress() {
        // Only the latest dialog is kept; hideProgress dismisses it only when it is still showing.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showEmptyView() {
        binding.taskCommentList.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        binding.taskCommentList.setVisibility(View.VISIBLE);
        binding.emptyView.setVisibility(View.GONE);
    }


    /**
     * Both observer callbacks rebuild the whole candidate list; AsyncTask.execute has to be called
     * on the main thread, hence runOnUiThread, and nothing happens once the fragment has no
     * activity.
     */
    @Override
    public void onRecipientsLoaded(List<ContactRecipient> list) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new LoadMentionContactsTask().execute();
                }
            });
        }
    }

    @Override
    public void onRecipientsUpdated(final List<ContactRecipient> list) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new LoadMentionContactsTask().execute();
                }
            });

        }
    }

    /**
     * Installs the selection snap and a text watcher that detects deletions inside mentions,
     * removes such mentions whole and refreshes suggestions and the send button.
     */
    private void setupMentionInput() {
        binding.topicScreenInput.setSelectionCallback(mentionSelectionListener);
        binding.topicScreenInput.addTextChangedListener(new TextWatcher() {
            String oldText = null;
            int nSelectionStart = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The old text and caret are saved here so that onTextChanged can tell by the
                // caret's movement whether characters were added or removed.
                oldText = String.valueOf(s);
                nSelectionStart = binding.topicScreenInput.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mentionDisabled) {
                    // the character that was added or deleted by this change
                    char changedChar = '\0';

                    // A caret that moved forward means characters were inserted, and the one just
                    // before the new caret is taken as typed. Otherwise the character before the
                    // old caret in the old text is taken as removed. Errors here are only logged,
                    // leaving changedChar as '\0'.
                    if (binding.topicScreenInput.getSelectionStart() - nSelectionStart > 0) {
                        try {
                            changedChar = s.charAt(binding.topicScreenInput.getSelectionStart() - 1);
                        } catch (Exception e) {
                            Log2.error("ADDED Exce", e.getMessage());
                        }
                    } else {
                        try {
                            changedChar = oldText.charAt(nSelectionStart - 1);
                        } catch (Exception e) {
                            Log2.error("DELETE Exce", e.getMessage());
                        }
                        // A deletion seen while suppressTextWatcher is true comes from the
                        // picker's own setText, so it does not count as a user deletion.
                        isDeleting = !suppressTextWatcher;
                    }
                    try {
                        if (isDeleting) {
                            // removingSpan means this pass follows the watcher's own span removal,
                            // so it is skipped and the flag cleared.
                            if (!removingSpan) {
                                int cursorPosition = binding.topicScreenInput.getSelectionStart();


                                ForegroundColorSpan[] foregroundColorSpans = binding.topicScreenInput.getText()
                                        .getSpans(0, binding.topicScreenInput.getText().length(), ForegroundColorSpan.class);

                                if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {

                                    for (ForegroundColorSpan span : foregroundColorSpans) {
                                        int spanStart = binding.topicScreenInput.getText().getSpanStart(span);
                                        int spanEnd = binding.topicScreenInput.getText().getSpanEnd(span);

                                        // Three cases keep the mention: deleting the space right
                                        // after it, deleting the character just before it, and
                                        // deleting an '@' when another '@' sits at the caret.
                                        // These returns also skip the send-button and suggestion
                                        // updates for this change.
                                        if (cursorPosition >= spanStart && cursorPosition <= spanEnd) {
                                            if (Character.isSpaceChar(changedChar) && cursorPosition == spanEnd)
                                                return;

                                            if (changedChar != '@' && cursorPosition == spanStart) return;

                                            if (changedChar == '@') {
                                                if (binding.topicScreenInput.getText().charAt(cursorPosition) == '@')
                                                    return;
                                            }

                                            // In any other case the rest of the mention is cut out
                                            // whole. Backspacing a letter of "@Ann" in "hi @Ann x"
                                            // leaves "hi  x" with the caret at 3, where the pieces
                                            // join.
                                            String beforeSpan = binding.topicScreenInput.getText().toString().substring(0, spanStart);
                                            String withinSpan = binding.topicScreenInput.getText().toString().substring(spanStart, spanEnd);
                                            String afterSpan = binding.topicScreenInput.getText().toString().substring(spanEnd);

                                            String updatedString = beforeSpan + afterSpan;
                                            // Set before setText so that the nested watcher pass
                                            // caused by this rewrite leaves the new text alone.
                                            removingSpan = true;
                                            binding.topicScreenInput.setText(highlightMentions(updatedString));
                                            if (TextUtils.isEmpty(beforeSpan)) {
                                                binding.topicScreenInput.setSelection(0);
                                            } else if (TextUtils.isEmpty(afterSpan)) {
                                                binding.topicScreenInput.setSelection(updatedString.length());
                                            } else {
                                                binding.topicScreenInput.setSelection(beforeSpan.length());
                                            }
                                            break;

                                        }
                                    }
                                } else {
                                    // No spans at all means no mention remains, so the map is
                                    // cleared.
                                    mentionedContacts.clear();
                                }
                            } else
                                removingSpan = false;
                        } else
                            suppressTextWatcher = false;

                    } catch (Exception e) {
                        mentionDisabled = true;
                        resetMentionState();
                    }
                }

                // The send button is shown only while the input holds text.
                if (s.toString().isEmpty()) {
                    binding.topicScreenSend.setVisibility(View.GONE);
                } else {
                    binding.topicScreenSend.setVisibility(View.VISIBLE);
                }
                updateMentionSuggestions(s, start, count);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Builds the mention candidates off the main thread and installs a fresh MentionAdapter once
     * they are ready.
     */
    private class LoadMentionContactsTask extends AsyncTask<Void, Void, List<Contact>> {

        @Override
        protected List<Contact> doInBackground(Void... voids) {
            List<Contact> contacts = new ArrayList<>();
            // An "everyone" pseudo-contact with jid "Everyone" always comes first, so the list is
            // never empty and the size check in onPostExecute always passes.
            Contact everyone = new Contact(getString(R.string.mention_everyone), "");
            everyone.setJid("Everyone");
            contacts.add(everyone);
            // The user's own username is compared with each member's jid to leave the user out of
            // the candidates.
            String myUserName = SessionManager2.getInstance().getSession().getUsername();
            //checking for SECRET OR PRIVATE TOPIC
            if (topicSession.getTopicData().getCategory() == TopicPrivacy.SECRET_TOPIC ||
                    topicSession.getTopicData().getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC ||
                    groupSession.isGuest(myUserName)) {
                // Restricted topics and guest users are offered only the topic's members.
                for (ContactRecipient contactRecipient : topicSession.getMembers()) {
                    //need to skip own contact details
                    if (contactRecipient.getContact().getJid().equals(myUserName)) {
                        continue;
                    }

                    contacts.add(contactRecipient.getContact());
                }

            } else { //General Scenario
                // In all other cases every group member except the user is offered.
                for (Member contact : groupSession.getMembers()) {
                    if (contact.getContact().getJid().equals(myUserName)) {
                        continue;
                    }
                    contacts.add(contact.getContact());
                }
            }

            return contacts;
        }

        @Override
        protected void onPostExecute(List<Contact> contacts) {
            // isAdded guards against a result arriving after the fragment has left. The adapter is
            // created empty; updateMentionSuggestions fills it with the filtered contacts.
            if (isAdded() && !isDetached() && contacts.size() > 0) {
                allContacts.clear();
                allContacts = contacts;
                mentionAdapter = new MentionAdapter(contactSelectListener);
                binding.mentionsList.setAdapter(mentionAdapter);

            }
        }
    }

    /**
     * Filters allContacts by a case-insensitive substring match of the word being typed after '@';
     * s is the whole text and start and count give the changed range.
     */
    private void updateMentionSuggestions(CharSequence s, int start, int count) {

        if (mentionDisabled) return;

        try {
            if (!TextUtils.isEmpty(s.toString()) && s.toString().contains("@")) {
                //remove newline characters if any
                if (s.toString().contains("\n")) {
                    // Line breaks become spaces so that a mention at the start of a new line is
                    // split out as its own word.
                    s = s.toString().replaceAll("\n", " ");
                }
                ArrayList<Contact> mentionContacts = new ArrayList<>();

                String[] nameParts = s.toString().split(" ");
                if (nameParts.length > 0) {
                    // The change ends at the end of the text, so the last word decides what is
                    // suggested.
                    if ((start + count) == binding.topicScreenInput.getText().length()) {//Appending at end of string
                        if (nameParts[nameParts.length - 1].startsWith("@")) {

                            int lastIndexOf = s.toString().lastIndexOf("@");

                            // For "hi @an" the word after the last '@' is "an" and every contact
                            // whose name contains "an" is offered.
                            if (lastIndexOf != s.toString().length() - 1) {
                                String afterLastIndex = s.toString().substring(lastIndexOf);

                                String nextWord = afterLastIndex.substring(1);

                                // "hi @an " splits to a last word "@an", but nextWord is "an ",
                                // whose trailing space marks the mention as finished, so nothing
                                // is offered.
                                if (nextWord.charAt(nextWord.length() - 1) != ' ') {


                                    for (Contact contact : allContacts) {
                                        if (contact.getName().toLowerCase().contains(nextWord.toLowerCase())) {
                                            mentionContacts.add(contact);
                                        }
                                    }
                                }

                            } else {
                                // A bare '@' at the end lists all candidates when it starts the
                                // text or follows a space: "hi @" lists everyone, while "hi @@"
                                // lists no one.
                                if (lastIndexOf > 0) {
                                    if (s.toString().charAt(lastIndexOf) == '@') {
                                        if (s.toString().charAt(lastIndexOf - 1) == ' ') {
                                            mentionContacts.addAll(allContacts);
                                        }
                                    }
                                } else {
                                    mentionContacts.addAll(allContacts);
                                }
                            }
                        } else {//MIddle of the string
                            // The last word does not start with '@', so the text up to the caret
                            // is used instead.
                            int cursorPosition = binding.topicScreenInput.getSelectionStart();

                            String substring = s.toString().substring(0, cursorPosition);

                            String[] splitParts = substring.split(" ");

                            if (splitParts.length > 0) {
                                if (splitParts[splitParts.length - 1].startsWith("@")) {
                                    for (int k = splitParts.length - 1; k >= 0; k--) {
                                        String name = splitParts[k];
                                        if (name.length() > 0 && name.charAt(0) == '@') {
                                            String compareString = (String) name.subSequence(1, name.length());
                                            String lastChar = String.valueOf(substring.charAt(substring.length() - 1));
                                            // A space right before the caret ends the mention, so
                                            // nothing is suggested.
                                            if (lastChar.equals(" ")) {
                                                break;
                                            }
                                            for (Contact contact : allContacts) {
                                                if (contact.getName().toLowerCase().contains(compareString.toLowerCase())) {
                                                    mentionContacts.add(contact);
                                                }
                                            }
                                            break;
                                        }
                                    }

                                }

                            }
                        }
                    } else {//MIddle of the string

                        // A change inside the text looks at the word ending where the change ends:
                        // typing "A" after the '@' of "x @ y" gives "x @A", so "A" is matched.
                        String[] splitParts = (s.toString().substring(0, (start + count))).split(" ");

                        if (splitParts.length > 0) {
                            if (splitParts[splitParts.length - 1].startsWith("@")) {
                                String compareString = splitParts[splitParts.length - 1].substring(1);
                                for (Contact contact : allContacts) {
                                    if (contact.getName().toLowerCase().contains(compareString.toLowerCase())) {
                                        mentionContacts.add(contact);
                                    }
                                }

                            }
                        }
                    }
                }

                // The list is shown only when there are matches and hidden otherwise.
                if (binding.topicScreenInput.getText().toString().contains("@")) {
                    if (mentionContacts.size() > 0) {
                        binding.mentionsList.setVisibility(View.VISIBLE);
                        mentionAdapter.setContacts(mentionContacts);
                    } else {
                        binding.mentionsList.setVisibility(View.GONE);
                    }
                }
            } else {//When there is no more mention option
                // With no '@' left in the text, all mention state is reset, the same as
                // resetMentionState does.
                suppressTextWatcher = false;
                isDeleting = false;
                removingSpan = false;
                mentionedContacts.clear();
                binding.mentionsList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mentionDisabled = true;
            resetMentionState();
        }

    }

    /**
     * Clears the flags and the mention map and hides the list; it leaves mentionDisabled and the
     * input text unchanged.
     */
    private void resetMentionState() {
        suppressTextWatcher = false;
        isDeleting = false;
        removingSpan = false;
        mentionedContacts.clear();
        binding.mentionsList.setVisibility(View.GONE);
    }

    private Spannable highlightMentions(String msg) {

        Spannable spannable = new SpannableString(msg);
        Set<String> keySet = mentionedContacts.keySet();
        for (String key : keySet) {
            Contact contact = mentionedContacts.get(key);
            String name = contact.getName();
            int fromIndex = msg.indexOf(name);
            String s = msg;
            while (fromIndex >= 0) {
                if (fromIndex > 0) {
                    spannable.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.brand_color)),
                            fromIndex - 1,
                            name.length() + fromIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                // The next search starts just past the previous match. For example,
                // "Ann" found at 4 resumes the search from index 7.
                fromIndex = s.indexOf(name, fromIndex + name.length());
            }

        }
        return spannable;
    }

    private void setupSendButton() {

        binding.topicScreenSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputMessage = binding.topicScreenInput.getText().toString();
                // Whitespace-only input is ignored. Clearing the input afterwards runs the watcher
                // on empty text, which resets the mention state through the no-'@' branch of
                // updateMentionSuggestions.
                if (!TextUtils.isEmpty(inputMessage) && !TextUtils.isEmpty(inputMessage.trim())) {
                    if (mentionedContacts.size() > 0) {
                        inputMessage = buildMessageWithMentions();
                    }

                    postComment(inputMessage);
                    binding.topicScreenInput.setText("");
                }
            }
        });
    }

    private String buildMessageWithMentions() {
        String messageToSend = binding.topicScreenInput.getText().toString();
        ForegroundColorSpan[] foregroundColorSpans = binding.topicScreenInput.getText()
                .getSpans(0, binding.topicScreenInput.getText().length(), ForegroundColorSpan.class);

        LinkedHashMap<Integer, String> positionList = new LinkedHashMap<>();

        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            for (ForegroundColorSpan span : foregroundColorSpans) {
                int spanStart = binding.topicScreenInput.getText().getSpanStart(span);
                int spanEnd = binding.topicScreenInput.getText().getSpanEnd(span);
                // Each span is keyed by start + end; "hi @Ann and @Bob" has spans [3,7) and
                // [12,16), which get keys 10 and 28.
                positionList.put(spanStart + spanEnd, spanStart + ":" + spanEnd);
            }
        }


        ArrayList<Integer> sortedKeys = new ArrayList<>(positionList.keySet());
        // Replacing from the highest key down edits the later span first, so the earlier span's
        // offsets stay valid: "@Bob" at key 28 is rewritten before "@Ann" at key 10.
        Collections.sort(sortedKeys, Collections.reverseOrder());
        if (sortedKeys.size() > 0) {
            for (Integer sortedKey : sortedKeys) {
                String positionValue = positionList.get(sortedKey);
                if (positionValue != null) {
                    String[] splits = positionValue.split(":");
                    int spanStart = Integer.parseInt(splits[0]);
                    int spanEnd = Integer.parseInt(splits[1]);
                    String beforeSpan = messageToSend.substring(0, spanStart);
                    String withinSpan = messageToSend.substring(spanStart, spanEnd);
                    Set<String> keySet = mentionedContacts.keySet();
                    for (String key : keySet) {
                        String name = mentionedContacts.get(key).getName();
                        if (withinSpan.substring(1).equals(name)) {
                            withinSpan = "@" + key + ";";
                            break;
                        }
                    }
                    String afterSpan = messageToSend.substring(spanEnd);
                    messageToSend = beforeSpan + withinSpan + afterSpan;
                }
            }
        } else {
            mentionedContacts.clear();
        }
        // The flags are cleared so the input starts fresh for the next comment.
        suppressTextWatcher = false;
        isDeleting = false;
        removingSpan = false;
        return messageToSend;
    }

    /**
     * Fetches one page of comments for the task and appends it; a key of 0 marks the first page,
     * which also scrolls to position 0.
     */
    private void loadComments(String taskId, final Integer pageKey) {
        TaskApi.getInstance(getActivity().getApplicationContext()).getComments(groupJid, topicId, taskId, pageKey, new ApiListener<TaskuluResponse<List<TaskuluComment>>>() {
            @Override
            public void onSuccess(TaskuluResponse<List<TaskuluComment>> response) {
                commentAdapter.addComments(response.data);
                if (commentAdapter.getItemCount() > 0) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
                if (pageKey == 0) {
                    binding.taskCommentList.scrollToPosition(0);
                }
                // setLoadingState inverts its argument: true here calls setLoading(false). An
                // empty page is the end, so no further page is asked for.
                setLoadingState(response.data.size() != 0);
            }

            @Override
            public void onError(ApiException exception) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                // A failed load passes false, which calls setLoading(true) on the list.
                setLoadingState(false);
            }
        });
    }

    /**
     * The argument is the inverse of what the list's setLoading receives.
     */
    public void setLoadingState(boolean isLoadingLocked) {
        binding.taskCommentList.setLoading(!isLoadingLocked);
    }

    @Override
    public void onResume() {
        // A new listener is registered on each resume and removed in onPause, so comment results
        // arriving while paused are not applied by this fragment.
        registerCommentListener();
        super.onResume();
    }

    @Override
    public void onPause() {
        TaskUpdateNotifier.getInstance().removeListener(commentEventListener);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
    }

    private void registerCommentListener() {
        commentEventListener = new TaskUpdateNotifier.TaskUpdateListener() {
            @Override
            public void onCommentAdded(String tempId, TaskuluComment comment) {
                // The server's comment replaces the local one that was added under the temporary
                // id.
                commentAdapter.replaceComment(tempId, comment);
            }

            @Override
            public void onCommentFailed(String commentId, String message) {
                // The comment is marked failed before the activity check, so the list updates even
                // when no toast can be shown.
                commentAdapter.markFailed(commentId);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        };
        TaskUpdateNotifier.getInstance().addListener(commentEventListener);
    }

    @Override
    public void onDestroyView() {
        // onViewCreated adds this as the topic session's listener again.
        topicSession.removeChatListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending TaskApi calls are cancelled once the fragment is destroyed.
        TaskApi.getInstance(getActivity().getApplicationContext()).cancelPendingCalls();
    }
}
