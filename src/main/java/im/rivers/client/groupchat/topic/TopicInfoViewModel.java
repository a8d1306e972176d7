/*
 * Backs the topic information screen as a data-binding observable, exposing the current group's
 * active topic through getters for the layout and click handlers for its buttons and overflow
 * menu. The constructor takes the group and topic from the session singletons and registers itself
 * as chat listener, topic-data observer and event listener; backend callbacks then become
 * notifyPropertyChanged calls or a screen refresh. Clicks open other screens through
 * NavigationManager, show confirmation dialogs, or send backend requests whose callbacks switch to
 * the main thread. The transferOnLeave field links the leave flow, the member picker and
 * onMembersSelected, which either hands over ownership and leaves or adds members. detachListeners
 * undoes the registrations.
 */
package im.rivers.client.groupchat.topic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.BaseObservable;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.message.ChatEventListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.Callback;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageObserver;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.topic.TopicObserver;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.cubeselect.TopicRequestFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.groupchat.groupview.MemberSearchFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.sharedmedia.TopicMediaFragment;
import im.rivers.client.taskulu.tasklist.TasksFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;
import im.rivers.backend.calendar.CalendarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no topic data of its own; every getter reads topicInfo.getTopicData() on each call, so a
 * property notification is enough to refresh the bound views.
 */
public class TopicInfoViewModel extends BaseObservable implements ChatEventListener, TopicObserver, MessageObserver, AddMembersFragment.MembersCallback {

    /**
     * Supplies string resources and is the context for every dialog and popup built here, except
     * in the static helpers, which take their own Context.
     */
    private Activity activity;

    /**
     * The group that was current in the session when this model was built; it is not re-read
     * later, so a change of current group does not reach this instance.
     */
    private GroupManager session;

    /**
     * The group's active topic session, also captured once in the constructor; all registrations
     * and requests go through it.
     */
    private TopicChatManager topicInfo;
    
    /**
     * Set to true only in the leave dialog when the user owns the topic, and reset to false by
     * onAddMembersClick. It is read by showMemberPicker and decides which branch onMembersSelected
     * takes, so it must be set before the picker opens.
     */
    private boolean transferOnLeave;

    /**
     * Registers this object in three ways on the same topic session. detachListeners removes
     * exactly these three, and must be called when the screen goes away so the backend stops
     * calling into a dead view model.
     */
    public TopicInfoViewModel(Activity activity) {
        this.activity = activity;

        // Assumes a session, a group chat manager and a current group with an active session all
        // exist; any null here fails the constructor.
        session = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        topicInfo = session.getActiveSession();
        topicInfo.addChatListener(this);
        topicInfo.getTopicData().addObserver(this);
        topicInfo.addEventListener(this);
    }

    public String getTopicName() {
        return StringUtils.capitalize(topicInfo.getTopicData().getName());
    }

    public void onOpenChatClick(View view) {
        NavigationManager.getInstance().addFragment(TopicRequestFragment.newTopic(session.getGroupJid(), topicInfo.getTopicData().getMessageId()), true);
    }

    public boolean isPrivateTopic() {
        return topicInfo.getTopicData().getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC;
    }

    public boolean isReadOnly() {
        return topicInfo.getTopicData().isSystemTopicOne();
    }

    /**
     * Returns an empty string in place of null or empty content so the bound text view never
     * receives null.
     */
    public String getDescription() {
        return !TextUtils.isEmpty(topicInfo.getTopicData().getContent()) ? topicInfo.getTopicData().getContent() : "";
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(topicInfo.getTopicData().getContent());
    }

    /**
     * Closed state is read from isSent() on the topic data.
     */
    public boolean isClosed() {
        return topicInfo.getTopicData().isSent();
    }

    /**
     * Editing needs an open topic that is not the system topic, and the user must be either a
     * group admin or the one for whom isFromMe() is true.
     */
    public boolean canEdit() {
        return !isClosed() && !isReadOnly() && (session.isAdmin() || topicInfo.getTopicData().isFromMe());
    }

    /**
     * Unlike canEdit, this ignores admin and ownership and only blocks guests of the group.
     */
    public boolean canAddMembers() {
        return !isReadOnly() && !isClosed() && !session.getGroup().isGuest();
    }

    /**
     * Builds the member line from the int_members format and the full member count. When
     * countActiveMembers() is above zero, that count is appended with the guest label. For
     * example, 5 members and a count of 2 give the formatted "5" text followed by " (2 " plus the
     * guest string and ")". Both branches pass the result through localizeDigits.
     */
    public String getMembersText() {
        int guestCount = topicInfo.countActiveMembers();
        if (guestCount > 0) {
            String str = String.format(activity.getString(R.string.int_members), topicInfo.getMembers().size())
                    + " (" + guestCount + " " + activity.getString(R.string.guest) + ")";
            return CalendarManager.getInstance().getTextHelper().localizeDigits(str);
        } else {
            String str = String.format(activity.getString(R.string.int_members), topicInfo.getMembers().size());
            return CalendarManager.getInstance().getTextHelper().localizeDigits(str);
        }
    }

    /**
     * Clears transferOnLeave first so that any earlier leave attempt cannot turn a plain add into
     * an ownership transfer.
     */
    public void onAddMembersClick(View view) {
        transferOnLeave = false;
        ArrayList<Contact> contactList;
        contactList = SessionManager2.getInstance().getSession().getGroupChatManager()
                .getAddableContacts(session.getGroupJid(), topicInfo.getTopicData().getMessageId());
        // An empty list of addable contacts shows an information dialog and never opens the
        // picker.
        if (contactList.isEmpty()) {
            showNoMemberDialog();
        } else {
            showMemberPicker(contactList);
        }
    }

    /**
     * Shared by the add-members and transfer flows; this object is passed as the picker's
     * callback, so the picker's result comes back through onMembersSelected.
     */
    private void showMemberPicker(ArrayList<Contact> contactList) {
        AddMembersFragment fragment = AddMembersFragment.newInstance(contactList, contactList.size(), TopicInfoViewModel.this);
        // Tells the picker whether it is choosing a new owner, based on the current value of
        // transferOnLeave.
        fragment.setHandleOwnership(transferOnLeave);
        // A minimum of zero lets the picker finish even when nothing is selected.
        fragment.setMinMembers(0);
        NavigationManager.getInstance().addFragment(fragment, true);
    }

    private void showNoMemberDialog() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitleText(activity.getString(R.string.no_member_available));
        dialog.setMessageText(String.format(activity.getString(R.string.msg_no_member_available), activity.getString(R.string.topic)));
        // The OK handler is empty; pressing the button only closes the dialog.
        dialog.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    /**
     * Each of these navigation handlers opens a new fragment for this topic, keyed by the topic's
     * contact key and message id, and adds it to the back stack.
     */
    public void onTasksClick(View view) {
        NavigationManager.getInstance().addFragment(TasksFragment.newInstanceForTopic(topicInfo.getTopicData().getContactKey(), topicInfo.getTopicData().getMessageId()), true);
    }

    public void onLinksClick(View view) {
        NavigationManager.getInstance().addFragment(StarredMessagesFragment.newInstance(topicInfo.getTopicData().getContactKey(),
                topicInfo.getTopicData().getMessageId()), true);
    }

    public void onSharedMediaClick(View view) {
        NavigationManager.getInstance().addFragment(TopicMediaFragment.newInstance(topicInfo.getTopicData().getMessageId(), topicInfo.getTopicData().getContactKey()), true);
    }

    /**
     * Goes back first, then checks which fragment is now current. If it is the topic chat, that
     * chat is put into search mode.
     */
    public void onBackClick(View view) {
        NavigationManager.getInstance().goBack();
        if (NavigationManager.getCurrentFragment() instanceof TopicMessagingFragment) {
            ((TopicMessagingFragment) NavigationManager.getCurrentFragment()).enterSearchMode();
        }
    }

    /**
     * Channels open the channel info screen; every other category opens the generic topic editor.
     * Both get the group JID and the topic's message id.
     */
    public void onEditClick(View view) {
        if (topicInfo.getTopicData().getCategory() == TopicPrivacy.CHANNEL) {
            NavigationManager.getInstance().addFragment(ChannelInfoFragment.create(session.getGroupJid(), topicInfo.getTopicData().getMessageId()), true);
        } else {
            NavigationManager.getInstance().addFragment(EditTopicFragment.create(session.getGroupJid(), topicInfo.getTopicData().getMessageId()), true);
        }
    }

    /**
     * Sends the close request and then leaves this screen through refreshScreen without waiting
     * for any result.
     */
    public void onCloseTopicConfirmed(View view) {
        topicInfo.closeTopic();
        refreshScreen();
    }

    public void onViewMembersClick(View view) {
        NavigationManager.getInstance().addFragment(MemberSearchFragment.newTopicInstance(session.getGroupJid(), topicInfo.getTopicData().getMessageId()), true);
    }

    public Message2 getTopic() {
        return topicInfo.getTopicData();
    }

    /**
     * Only secret and request-based private topics get a badge; every other category clears the
     * image by setting a null drawable.
     */
    public static void setTopicBadge(ImageView imageView, Message2 topic) {
        if (topic.getCategory() == TopicPrivacy.SECRET_TOPIC) {
            imageView.setImageResource(R.drawable.ic_badge_secret_topic);
        } else if (topic.getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
            imageView.setImageResource(R.drawable.ic_badge_private_topic);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Precedence is system topic first, then channel, then the topic type. For example, a channel
     * whose type is TEAM still shows the channel icon.
     */
    public static void setTopicIcon(ImageView imageView, Message2 topic) {
        if (topic.isSystemTopicOne()) {
            imageView.setImageResource(R.drawable.ic_general_icon);
        } else if (topic.getCategory() == TopicPrivacy.CHANNEL) {
            imageView.setImageResource(R.drawable.ic_channel);
        } else {
            // The switch has no default branch, so a topic type other than the four listed leaves
            // the image view showing whatever it had before.
            switch (topic.getTopicType()) {


                case TEAM:
                    imageView.setImageResource(R.drawable.team_icon);
                    break;

                case PROJECT:
                    imageView.setImageResource(R.drawable.project_icon);
                    break;

                case OTHER_TOPIC:
                    imageView.setImageResource(R.drawable.other_topic_icon);
                    break;

                case FORUM:
                    imageView.setImageResource(R.drawable.forum_icon);
                    break;
            }
        }
    }


    @Override
    public void onTopicMovedToPrivate(boolean isPrivate, Message2 topic) {
        // Only a move to the private list (isPrivate set) refreshes the screen.
        if (isPrivate) {
            refreshScreen();
        }
    }

    // The numbers passed to notifyPropertyChanged are generated data binding field ids.
    @Override
    public void onRecipientsLoaded(List<ContactRecipient> contacts) {
        notifyPropertyChanged(128);
    }

    @Override
    public void onRecipientsUpdated(List<ContactRecipient> updatedMembers) {
        notifyPropertyChanged(128);
    }

    @Override
    public void onLoaded() {
        notifyPropertyChanged(173);
    }

    /**
     * Shares the same toggle for mute and unmute; the backend flips the current state of the topic
     * data.
     */
    public void onMuteClick(View view) {
        // Connectivity is checked against NavigationManager's activity rather than the activity
        // field.
        if (CommonUtils.isConnected(NavigationManager.getActivity())) {
            // A missing group chat manager makes the click silently do nothing.
            if (SessionManager2.getInstance().getSession().getGroupChatManager() != null) {
                SessionManager2.getInstance().getSession().getGroupChatManager().toggleMute(topicInfo.getTopicData());
            }
        } else {
            String message = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
            // When offline, only a short toast is shown and no request is sent.
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the same three registrations the constructor added. It is package-private, so the
     * owning screen in this package has to call it.
     */
    void detachListeners() {
        topicInfo.removeEventListener(this);
        topicInfo.removeChatListener(this);
        topicInfo.getTopicData().removeObserver(this);
    }

    /**
     * Returns true as soon as one member has isInGroup() false and a JID different from the
     * logged-in user. A topic whose only such member is the user returns false.
     */
    private boolean hasOtherMembers() {
        for (ContactRecipient contact : topicInfo.getMembers()) {
            // Compares the contact's JID with the session's username, so the user's own entry
            // never counts.
            if (!contact.isInGroup() && !contact.getContact().getJid().equals(SessionManager2.getInstance().getSession().getUsername())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the topic_info menu on every click and sets each item's visibility from the current
     * topic state before showing it.
     */
    public void onMoreClick(final View view) {
        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.topic_info, popup.getMenu());
        // Leave is offered only when hasOtherMembers() is true and the user is not a guest of the
        // group.
        if (hasOtherMembers() && !session.getGroup().isGuest()) {
            popup.getMenu().findItem(R.id.leave_topic).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.leave_topic).setVisible(false);
        }

        // Exactly one of mute and unmute is visible, picked from the topic's muted flag.
        if (topicInfo.getTopicData().isMuted()) {
            popup.getMenu().findItem(R.id.mute_topic).setVisible(false);
            popup.getMenu().findItem(R.id.un_mute_topic).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.mute_topic).setVisible(true);
            popup.getMenu().findItem(R.id.un_mute_topic).setVisible(false);
        }

        // Close and edit share the canEdit() rule, so both appear or hide together.
        popup.getMenu().findItem(R.id.close_topic).setVisible(canEdit());
        popup.getMenu().findItem(R.id.edit_topic).setVisible(canEdit());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item needs a connection. When checkInternet fails, the click is consumed
                // and nothing else happens.
                if (!BaseConnectionFragment.checkInternet(view.getContext())) {
                    return true;
                }
                if (item.getItemId() == R.id.leave_topic) {
                    showLeaveDialog(view);
                } else if (item.getItemId() == R.id.close_topic) {
                    showCloseTopicDialog(view);
                } else if (item.getItemId() == R.id.edit_topic) {
                    onEditClick(view);
                } else if (item.getItemId() == R.id.mute_topic ||
                        item.getItemId() == R.id.un_mute_topic) {
                    onMuteClick(view);
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * The wording depends on the category: secret topics use the private-topic strings and all
     * other categories use the generic ones.
     */
    private void showLeaveDialog(View view) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setDismissible(true);
        String title;
        String message;
        if (topicInfo.getTopicData().getCategory() == TopicPrivacy.SECRET_TOPIC) {
            title = view.getContext().getString(R.string.leaving_private_topic);
            message = view.getContext().getString(R.string.msg_leaving_private_topic);
        } else {
            title = view.getContext().getString(R.string.leaving_topic);
            message = view.getContext().getString(R.string.msg_leaving_topic);
        }
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        // The Yes handler branches on isFromMe(). An owner is sent to the transfer dialog with
        // transferOnLeave set; anyone else leaves at once.
        dialog.setPositiveButton(view.getContext().getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An owner has to hand over ownership before leaving
                if (topicInfo.getTopicData().isFromMe()) {
                    transferOnLeave = true;
                    showTransferOwnerDialog();
                } else {
                    leaveTopic();
                }
            }
        });
        dialog.setNegativeButton(view.getContext().getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    /**
     * Sends the leave request for this topic's message id and then navigates away through
     * refreshScreen.
     */
    private void leaveTopic() {
        session.leaveTopic(topicInfo.getTopicData().getMessageId());
        refreshScreen();
    }

    /**
     * Second step of the owner's leave flow. Selecting a member builds a candidate list and opens
     * the picker; cancelling only closes the dialog, and transferOnLeave keeps its true value
     * until the next add-members click.
     */
    private void showTransferOwnerDialog() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setDismissible(true);
        dialog.setTitleText(activity.getString(R.string.transfer_topic_ownership_title));
        dialog.setMessageText(activity.getString(R.string.transfer_topic_ownership_leaving_message));
        // Builds the candidate list fresh on each press from the current member list.
        dialog.setPositiveButton(activity.getString(R.string.select_member), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Contact> contactList = new ArrayList<>();

                List<ContactRecipient> members = topicInfo.getMembers();
                String loggedInUser = SessionManager2.getInstance().getSession().getUsername();
                for (ContactRecipient recipient : members) {
                    // Ownership can only go to another member who is not a guest (whether or not
                    // the user's phone book has them). If no one qualifies, the picker opens with
                    // an empty list.
                    if (!loggedInUser.equals(recipient.getContact().getJid())
                            && !recipient.isInGroup()) {
                        contactList.add(recipient.getContact());
                    }
                }

                // transferOnLeave is already true here, so the picker is told it handles ownership
                // and its result goes to the transfer branch of onMembersSelected.
                showMemberPicker(contactList);
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both the Yes path and onCloseTopicConfirmed end in refreshScreen, so this screen is left
     * once the close request is sent.
     */
    private void showCloseTopicDialog(final View view) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setDismissible(true);
        dialog.setTitleText(view.getContext().getString(R.string.exit_and_delete));
        dialog.setMessageText(view.getContext().getString(R.string.msg_close_topic));
        dialog.setPositiveButton(view.getContext().getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseTopicConfirmed(view);
            }
        });
        dialog.setNegativeButton(view.getContext().getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();

    }


    /**
     * These TopicObserver callbacks map each kind of change to the binding ids that depend on it.
     * A type change and a category change raise the same id, and content and owner changes each
     * raise two.
     */
    @Override
    public void onNameChanged(String name) {
        notifyPropertyChanged(98);
    }

    @Override
    public void onTopicTypeChanged() {
        notifyPropertyChanged(162);
    }

    @Override
    public void onCategoryChanged() {
        notifyPropertyChanged(162);
    }

    /**
     * New topics and changes to other topics do not affect this screen, so these two callbacks do
     * nothing.
     */
    @Override
    public void onTopicAdded(TopicMessage message) {
        // Ignore
    }

    @Override
    public void onTopicChanged(TopicMessage message, TopicMessage message2, boolean stored) {
        // Ignore
    }

    @Override
    public void onContentChanged() {
        notifyPropertyChanged(97);
        notifyPropertyChanged(8);
    }

    @Override
    public void onOwnerChanged() {
        notifyPropertyChanged(41);
        notifyPropertyChanged(79);
    }

    @Override
    public void onMembersSelected(List<Contact> added, List<Contact> ghosts) {
        // Only the first picked contact receives ownership, and the ghosts list is ignored in
        // both branches.
        if (transferOnLeave) {
            // An empty selection in transfer mode sends nothing, and the screen still goes back
            // below.
            if (!added.isEmpty()) {
                String choosenMember = added.get(0).getJid();
                // Hands ownership to the first picked JID. Only on success does the user leave the
                // topic; on failure they stay and see an error.
                topicInfo.transferOwnership(choosenMember, new Callback() {
                    @Override
                    public void onError(final String errorMessage) {
                        // The backend callback may arrive off the main thread, so the error dialog
                        // is posted to the main thread.
                        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                                dialog.setTitleText(activity.getString(R.string.error));
                                dialog.setMessageText(errorMessage);
                                dialog.setPositiveButton(activity.getString(R.string.dismiss), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // leaveTopic is called straight from the callback; its own refreshScreen
                        // already posts the navigation to the main thread.
                        leaveTopic();
                    }
                });
            }
        } else {
            // Outside transfer mode the picked contacts are added as members, tagged with the
            // "Topic info" source for analytics.
            addMembersToTopic(added, "Topic info", activity, topicInfo);
        }

        // Runs right after the request is issued and before any callback, closing the picker
        // screen in both branches.
        activity.onBackPressed();
    }

    /**
     * Static so that other screens can reuse it with their own context, topic session and
     * analytics source. An empty list sends no request and records no event.
     */
    public static void addMembersToTopic(final List<Contact> added, final String source,
                                         final Context context, final TopicChatManager topicInfo) {
        if (added.size() > 0) {
            final List<String> jids = new ArrayList<>();
            for (Contact contact : added) {
                jids.add(contact.getJid());
            }
            // Sends every picked JID in one request. Each callback records a Success or Failed
            // analytics event and then shows its dialog on the main thread.
            topicInfo.requestMembers(jids, new Callback() {
                @Override
                public void onError(final String errorMessage) {
                    trackAddMembers(EventCategories.UploadState.Failed, source,
                            topicInfo.getSession(), topicInfo.getTopicData());
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                            dialog.setTitleText(context.getString(R.string.error));
                            dialog.setMessageText(errorMessage);
                            dialog.setPositiveButton(context.getString(R.string.dismiss), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            dialog.show();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    trackAddMembers(EventCategories.UploadState.Success, source,
                            topicInfo.getSession(), topicInfo.getTopicData());
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddedDialog(jids, context);
                        }
                    });
                }
            });
            // The Initiated event is dispatched after requestMembers has been called, not before
            // it.
            trackAddMembers(EventCategories.UploadState.Initiated, source,
                    topicInfo.getSession(), topicInfo.getTopicData());
        }
    }

    /**
     * Records one Add_Topic_Members event whose details carry the status name, the source, and the
     * id and name of both the group (read from the Topic) and the topic.
     */
    private static void trackAddMembers(EventCategories.UploadState status, String source,
                                        Topic cube, Message2 topic) {
        Map<String, String> details = new HashMap<>();
        details.put("status", status.name());
        details.put("source", source);
        details.put("cube_jid", cube.getTopicId());
        details.put("cube_name", cube.getName());
        details.put("topic_id", topic.getMessageId());
        details.put("topic_name",topic.getName());
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Topic_Members, details);
    }

    /**
     * Picks the wording by JID count. For example, 3 JIDs format the plural string with 3 and
     * localize its digits; exactly 1 uses the fixed single-member message.
     */
    private static void showAddedDialog(final List<String> jids, Context context) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitleText(context.getString(R.string.success));
        if (jids.size() > 1) {
            String message = String.format(
                    context.getString(R.string.successfully_multiple_added_message), jids.size());
            dialog.setMessageText(CalendarManager.getInstance().getTextHelper().localizeDigits(message));
        } else {
            dialog.setMessageText(context.getString(R.string.successfully_single_added_message));
        }
        dialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    /**
     * Channels never allow calls. Other topics depend only on the client config's screen-share
     * flag.
     */
    public boolean canCall() {
        if (topicInfo.getTopicData().getCategory() == TopicPrivacy.CHANNEL) {
            return false;
        } else {
            return CommonUtils.getClientConfig(activity).isShareScreenEnabled();
        }
    }

    /**
     * Formats the session's last-activity time as a relative date and localizes its digits.
     */
    public String getCreatedAtText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(DateHelper.formatRelativeDate(topicInfo.getSession().getLastActivity()));
    }

    /**
     * Can be called off the UI thread, so the check and the notification are posted to the UI
     * thread of NavigationManager's activity.
     */
    @Override
    public void onPairEvent(final String groupJid, final String topicId) {
        NavigationManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only reacts when both the group JID and the topic id match this screen's topic;
                // events for other topics are dropped.
                if (topicInfo != null
                        && topicInfo.getTopicData().getContactKey().equals(groupJid)
                        && topicInfo.getTopicData().getMessageId().equals(topicId)) {
                    notifyPropertyChanged(10);
                }
            }
        });
    }

    /**
     * Returns an empty string when the owner name is empty or no contact matches it. Otherwise it
     * fills the created_by format with "you" when isFromMe() is true, or with the contact's name.
     */
    public String getCreatedByText() {
        if (!TextUtils.isEmpty(getTopic().getOwnerName())) {
            // Looks up the owner by getOwnerName() in the session's contacts, so an owner missing
            // from the contacts yields no text at all.
            Contact contact = SessionManager2.getInstance().getSession().getContacts().findContact(getTopic().getOwnerName());
            if (contact != null) {
                return String.format(activity.getString(R.string.created_by),
                        topicInfo.getTopicData().isFromMe() ? activity.getString(R.string.you) : contact.getName());
            }
        }
        return "";
    }

    public boolean isOwner() {
        return topicInfo.getTopicData().isFromMe();
    }

    /**
     * Unlike onLoaded, which only raises a property change, this leaves the screen.
     */
    public void onLoaded2() {
        refreshScreen();
    }

    // Returns to the topic chat when the roster is in the back stack, otherwise restarts from the roster
    private void refreshScreen() {
        // Posted to the main thread because refreshScreen is also reached from backend callbacks,
        // and fragment transactions must run there.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Looks up the roster by its class simple name as the fragment tag; any fragment
                // registered under that tag counts as present.
                boolean rosterVisible = NavigationManager.getActivity().getSupportFragmentManager()
                        .findFragmentByTag(RosterFragment.class.getSimpleName())
                        != null;
                if (rosterVisible) {
                    NavigationManager.getInstance().popBackStackExclusive(TopicMessagingFragment.class.getSimpleName());
                } else {
                    NavigationManager.getInstance().clearBackStack();
                    NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
                }
            }
        });
    }
}
