/*
 * Extends the topic row model with a join, request or exit action for the topic. The static
 * setJoinButton picks the action label from the topic's privacy category, approval status and
 * visibility, plus the state of the current group. onActionClick walks the same decision tree to
 * either join or start leaving. Leaving is a chain of dialogs: the confirmation in
 * showLeaveDialog, then, for a topic the user created, the transfer prompt, the member picker and
 * the AddMembersFragment screen, where promoting the picked member must succeed before leaveTopic
 * is called. Joining, leaving and promoting go through the GroupManager from getCurrentGroup, and
 * each quietly does nothing when that is null.
 */
package im.rivers.client.groupchat.groupview;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Callback;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.util.ApprovalStatus;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class GroupActionViewModel extends GroupViewModel {

    public GroupActionViewModel(Message2 topic) {
        super(topic);
    }

    /**
     * Hidden topics get Requested (request-based with status INITIATED), Request (request-based
     * with any other status) or Join (any other category). Visible topics get Exit, unless
     * isLastOwner() holds or, for non-request-based topics, either system topic flag is set; then
     * the text and background are cleared. The cleared branches leave the text colour as it was.
     * For example, a hidden request-based topic with status INITIATED shows Requested on the
     * request background in grey.
     */
    public static void setJoinButton(TextView textView, Message2 pinnedTopic) {
        if (pinnedTopic.getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
            // A pending request: onActionClick does nothing for a hidden INITIATED topic, so this
            // label cannot be clicked into a second request.
            if (pinnedTopic.getApprovalStatus() == ApprovalStatus.INITIATED) {
                if (!pinnedTopic.isVisible()) {
                    textView.setText(textView.getContext().getString(R.string.requested));
                    textView.setBackground(androidx.core.content.ContextCompat.getDrawable(textView.getContext(), R.drawable.bg_topic_request_btn));
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), R.color.grey_9e));
                } else {
                    // isLastOwner reads the group that is current when this runs, not pinnedTopic,
                    // so the label depends on which group is open at bind time.
                    if (isLastOwner()) {
                        textView.setText("");
                        textView.setBackground(null);
                    } else {
                        textView.setText(textView.getContext().getString(R.string.exit));
                        textView.setBackground(androidx.core.content.ContextCompat.getDrawable(textView.getContext(), R.drawable.bg_topic_request_btn));
                        textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), R.color.grey_9e));
                    }
                }
            } else {
                if (!pinnedTopic.isVisible()) {
                    textView.setText(textView.getContext().getString(R.string.request));
                    textView.setBackground(androidx.core.content.ContextCompat.getDrawable(textView.getContext(), R.drawable.rectangle_bg));
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), R.color.rivers));
                } else {
                    if (isLastOwner()) {
                        textView.setText("");
                        textView.setBackground(null);
                    } else {
                        textView.setText(textView.getContext().getString(R.string.exit));
                        textView.setBackground(androidx.core.content.ContextCompat.getDrawable(textView.getContext(), R.drawable.bg_topic_request_btn));
                        textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), R.color.grey_9e));
                    }
                }
            }
        } else {
            if (!pinnedTopic.isVisible()) {
                textView.setText(textView.getContext().getString(R.string.join));
                textView.setBackground(androidx.core.content.ContextCompat.getDrawable(textView.getContext(), R.drawable.rectangle_bg));
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), R.color.rivers));
            } else {
                // Only non-request-based topics check the two system flags; request-based ones
                // check isLastOwner alone.
                if (pinnedTopic.isSystemTopicOne() || pinnedTopic.isSystemTopicTwo() || isLastOwner()) {
                    textView.setText("");
                    textView.setBackground(null);
                } else {
                    textView.setText(textView.getContext().getString(R.string.exit));
                    textView.setBackground(androidx.core.content.ContextCompat.getDrawable(textView.getContext(), R.drawable.bg_topic_request_btn));
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), R.color.grey_9e));
                }
            }
        }
    }

    public String getMembersCount() {
        // String.format here uses the default locale to fill the members_count pattern with the
        // topic's member count.
        return String.format(RiverApplication.getAppContext().getString(R.string.members_count), topic.getMemberCount());
    }

    @Override
    public void onMemberCountChanged() {
        notifyPropertyChanged(195);
    }

    /**
     * Mirrors setJoinButton so a click does what the label shows: hidden topics are joined, except
     * a pending INITIATED request, which does nothing. Visible topics open the leave confirmation
     * unless isLastOwner() blocks it or, outside request-based topics, a system flag does. When
     * offline, only a toast is shown.
     */
    public void onActionClick(View view) {
        if (CommonUtils.isConnected(view.getContext())) {
            if (getTopic().getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
                if (getTopic().getApprovalStatus() == ApprovalStatus.INITIATED) {
                    if (getTopic().isVisible()) {
                        if (!isLastOwner()) {
                            showLeaveDialog(view);
                        }
                    }
                } else {
                    if (!getTopic().isVisible()) {
                        joinTopic();
                    } else if (!isLastOwner()) {
                        showLeaveDialog(view);
                    }
                }
            } else {
                if (!getTopic().isVisible()) {
                    joinTopic();
                } else if (!getTopic().isSystemTopicOne() && !getTopic().isSystemTopicTwo() && !isLastOwner()) {
                    showLeaveDialog(view);
                }
            }
        } else {
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.check_your_internet), Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including offline and no-op clicks; FLAG_IGNORE_GLOBAL_SETTING makes
        // the tap vibrate even when haptic feedback is turned off system-wide.
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Nothing is shown when no group is current, so the click then has no visible effect. Secret
     * topics get the private-topic wording; every other category gets the general wording.
     */
    private void showLeaveDialog(View view) {
        GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        if (groupManager != null) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(view.getContext());
            dialog.setCancelable(true);
            String title;
            String message;
            if (getTopic().getCategory() == TopicPrivacy.SECRET_TOPIC) {
                title = view.getContext().getString(R.string.leaving_private_topic);
                message = view.getContext().getString(R.string.msg_leaving_private_topic);
            } else {
                title = view.getContext().getString(R.string.leaving_topic);
                message = view.getContext().getString(R.string.msg_leaving_topic);
            }
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton(view.getContext().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The creator has to hand the topic over before leaving
                    if (getTopic().isFromMe()) {
                        // Here view is the clicked dialog button, which shadows the row view; its
                        // context hosts the next dialog.
                        showTransferOwnershipDialog(view.getContext());
                    } else {
                        // Uses the groupManager captured when this dialog was built, not a fresh
                        // lookup.
                        groupManager.leaveTopic(getTopic().getMessageId());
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

    }

    /**
     * False when no group is open, otherwise whatever the current group's isParticipant() returns.
     * It is static so that setJoinButton, which has no instance, can call it.
     */
    private static boolean isLastOwner() {
        GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        return groupManager != null && groupManager.isParticipant();
    }

    /**
     * Second step of leaving a topic the user created. This dialog does not leave the topic
     * itself; leaving waits for a successful promotion in showTransferDialog, and Cancel just
     * dismisses it.
     */
    private void showTransferOwnershipDialog(Context context) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.transfer_topic_ownership_title));
        dialog.setMessage(context.getString(R.string.transfer_topic_ownership_leaving_message));
        dialog.setPositiveButton(context.getString(R.string.select_member), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMemberPicker(context);
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Candidates exclude the current user, guests and restricted members. With no
     * session, no picker is shown.
     */
    private void showMemberPicker(Context context) {
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession != null) {
            ArrayList<Contact> contacts = new ArrayList<>();
            for (ContactRecipient recipient : userSession.getGroupChatManager().getMembers(getTopic().getContactKey(), getTopic().getMessageId())) {
                // A member is kept only if it is not the session user, not isInGroup() and not
                // restricted.
                if (!userSession.getUsername().equals(recipient.getContact().getJid()) && !recipient.isInGroup()
                        && !recipient.isRestricted()) {
                    contacts.add(recipient.getContact());
                }
            }
            // The picker opens even when every member was filtered out.
            showTransferDialog(contacts, context);
        }
    }

    /**
     * Opens AddMembersFragment in ownership mode, with phone-book contacts turned off and
     * contacts.size() passed as its second argument. Only the first selected member is promoted,
     * and ghosts are ignored. If nothing is selected, nothing happens.
     */
    private void showTransferDialog(ArrayList<Contact> contacts, Context context) {
        AddMembersFragment addMembersFragment = AddMembersFragment.newInstance(contacts, contacts.size(), new AddMembersFragment.MembersCallback() {
            @Override
            public void onMembersSelected(List<Contact> members, List<Contact> ghosts) {
                if (!members.isEmpty()) {
                    GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
                    if (groupManager != null) {
                        // leaveTopic is only called from onComplete, so a failed promotion leaves
                        // the user still in the topic, with the error text shown.
                        groupManager.promoteToTopicOwner(members.get(0).getJid(), getTopic().getMessageId(), new Callback() {
                            @Override
                            public void onError(String msg) {
                                // The error dialog is posted to the main thread through
                                // TaskExecutor before it touches views.
                                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                                        dialog.setTitle(context.getString(R.string.error));
                                        dialog.setMessage(msg);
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
                                // Closes the picker screen, found by its class simple name, before
                                // the user leaves the topic.
                                NavigationManager.getInstance().popBackStackInclusive(AddMembersFragment.class.getSimpleName());
                                groupManager.leaveTopic(getTopic().getMessageId());
                            }
                        });
                    }
                }
            }
        });

        // Both flags are set after newInstance and before addFragment shows the fragment.
        addMembersFragment.setHandleOwnership(true);
        addMembersFragment.setAllowPhoneBookContacts(false);
        NavigationManager.getInstance().addFragment(addMembersFragment, true);
    }

    /**
     * Passes the whole topic to the current group; with no current group the join is dropped
     * without feedback.
     */
    private void joinTopic() {
        GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        if (groupManager != null) {
            groupManager.joinTopic(getTopic());
        }
    }

    @Override
    public void onItemClick(View view) {
        // Hidden topics, the ones still showing Join, Request or Requested, do not open; visible
        // ones go on to the parent's selection and throttle checks.
        if (getTopic().isVisible()) {
            super.onItemClick(view);
        }
    }

    //TOPIC ROW BINDING: the topic row with members reads the model through these

    public String getJid() {
        // Returns the capitalized topic name from getFormattedTime.
        return getFormattedTime();
    }

    public String getRelationship() {
        // Returns the formatted members count.
        return getMembersCount();
    }

    public String getTopicMessage() {
        // Returns getDescription, including its fallback text for a topic that has no last
        // message.
        return getDescription();
    }

    public static void bindLastMessageStatus(TextView textView, Message2 topic) {
        // Lets the row's status binding show the join or exit action through setJoinButton.
        setJoinButton(textView, topic);
    }
}
