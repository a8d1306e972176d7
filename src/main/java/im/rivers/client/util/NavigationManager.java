/*
 * Navigation and sharing helper for one activity held in a static field. setActivity must run
 * before any other call; until then, or after clearInstance, the guarded methods log or return
 * without effect. Fragment methods stack screens in one container and use each fragment's simple
 * class name as both its tag and its back-stack name, so the open methods can find a screen
 * already on the stack and either pop back to it or pop it and add a new one. Conversation and
 * topic screens enter only through those open methods. The static helpers build share, SMS,
 * contact and browser intents from the same activity, and invite-link sharing reports each share
 * to analytics.
 */
package im.rivers.client.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.P2pCall;
import im.rivers.backend.call.TopicCall;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.GroupInviteLinkInfoModel;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.groupchat.topic.TopicMessagingFragment;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.videocall.CallEndFragment;
import im.rivers.client.videocall.callscreen.VideoCallFragment;
import im.rivers.client.web.WebFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationManager {

    /**
     * Static so the static helpers and the singleton share one activity. It is null until
     * setActivity runs, is reset by clearInstance, and most methods check it before use.
     */
    private static AppCompatActivity activity;
    private String tag = NavigationManager.class.getSimpleName();
    /**
     * Created lazily by getInstance. clearInstance drops it, so the next getInstance call builds a
     * fresh one.
     */
    private static NavigationManager instance;

    private NavigationManager() {

    }

    /**
     * Must run before any navigation. It accepts only the main activity, though the field stores
     * it as its superclass type.
     */
    public static void setActivity(MainActivity activity) {
        NavigationManager.activity = activity;
    }

    /**
     * Besides the log tag, an instance holds no state of its own; all shared state lives in the
     * static activity field.
     */
    public static NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }


    public static AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * Returns the fragment now in the shared container, which is the one last added or replaced
     * there.
     */
    public static Fragment getCurrentFragment() {
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /***
     * Add Fragment (animate true)
     *
     * @param fragment
     */
    public synchronized void addFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack, true);
    }

    /***
     * Add Fragment
     */
    public synchronized void addFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        // Conversation and topic screens are opened through openConversation and openTopic, which
        // find them by tag to reuse or replace a single instance. Adding them here would skip that
        // step, so the call fails with an exception.
        if (fragment instanceof P2pConversationFragment || fragment instanceof TopicMessagingFragment) {
            throw new IllegalArgumentException("P2PConversationFragment and TopicMessagingFragment cannot be use addFragment. Please call NavigationManager addP2PFragment or addTopicFragment method");
        }
        doAddFragment(fragment, addToBackStack, animate);
    }


    /***
     * Add Fragment
     */
    private void doAddFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        if (activity == null) {
            Log2.error(tag, "Unable to add fragment as Activity is not initialized ");
            return;
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // The keyboard is hidden and focus cleared before the new screen covers the old one, so no
        // input field underneath keeps the soft keyboard open.
        KeyboardUtils.hideKeyboard(getActivity());
        KeyboardUtils.clearFocus(getActivity());
        if (animate) {
            // Profile screens use a standard transition instead of the slide animations. The four
            // slide resources cover enter and exit, plus the reverse pair played when the entry is
            // popped.
            if (fragment instanceof UserProfileFragment) {
                fragmentTransaction.setTransition(4097);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }
        // The simple class name becomes the tag, so findFragmentByTag with that name returns the
        // most recent instance. Two instances of one class share a tag.
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            // The back-stack name is the same as the tag, and it is the name popBackStackInclusive
            // and popBackStackExclusive search for.
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        fragmentTransaction.commit();
        // Runs the commit at once instead of on a later loop pass, so a caller that looks the
        // fragment up by tag right afterwards finds it.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /***
     * Replace Fragment
     *
     * @param fragment
     */
    public synchronized void replaceFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment instanceof P2pConversationFragment || fragment instanceof TopicMessagingFragment) {
            throw new IllegalArgumentException("P2PConversationFragment and TopicMessagingFragment cannot be use addFragment. Please call NavigationManager addP2PFragment or addTopicFragment method");
        }
        doReplaceFragment(fragment, addToBackStack);
    }

    /***
     * Replace Fragment
     *
     * @param fragment
     */
    private void doReplaceFragment(Fragment fragment, boolean addToBackStack) {
        if (activity == null) {
            Log2.error(tag, "Unable to replace fragment as Activity is not initialized ");
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity());
        KeyboardUtils.clearFocus(getActivity());
        // replace removes every fragment in the container before adding this one. This path sets
        // no animations.
        FragmentTransaction replaceTA = getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            replaceTA.addToBackStack(fragment.getClass().getSimpleName());
        }
        replaceTA.commit();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /***
     * Open P2PConversationFragment(addToBackStack - true, animate true)
     */
    public synchronized void openConversation(String uuid) {
        // Empty message and invite ids send the call down the reuse path below.
        openConversation(uuid, "", "");
    }

    /***
     * Open P2PConversationFragment
     */
    public synchronized void openConversation(String uuid, String msgId, String groupInviteId) {
        // With both a message id and an invite id, a fresh screen is always built. Any stacked
        // conversation entry and everything above it are popped first, even for the same user.
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(groupInviteId)) {
            popBackStackInclusive(P2pConversationFragment.class.getSimpleName());
            doAddFragment(P2pConversationFragment.create(uuid, msgId, groupInviteId), true, true);
        } else {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(P2pConversationFragment.class.getSimpleName());
            if (fragment instanceof P2pConversationFragment) {
                // For the same user, popping with flag 0 removes only the entries above the
                // conversation and leaves it on top; this pop is queued, not immediate. For a
                // different user, the old conversation is popped inclusive and a new one added, so
                // at most one conversation entry stays stacked. For example, opening "b" while "a"
                // sits under a profile pops both and adds "b".
                if (((P2pConversationFragment) fragment).getUsername().equals(uuid)) {
                    getActivity().getSupportFragmentManager().popBackStack(P2pConversationFragment.class.getSimpleName(), 0);
                } else {
                    popBackStackInclusive(P2pConversationFragment.class.getSimpleName());
                    doAddFragment(P2pConversationFragment.withUsername(uuid), true, true);
                }
            } else {
                // No conversation is found by tag, so a new one is added on top of the stack.
                doAddFragment(P2pConversationFragment.withUsername(uuid), true, true);
            }
        }
    }

    /***
     * Open TopicMessagingFragment(addToBackStack - true, animate true)
     */
    public synchronized void openTopic(String groupJid, String topicId, boolean greetEveryone) {
        // Empty messageId and groupInviteId, so this never forces a new topic fragment.
        doOpenTopic(groupJid, topicId, "", "", greetEveryone);
    }

    /***
     * Open TopicMessagingFragment(addToBackStack - true, animate true)
     */
    public synchronized void openTopic(String groupJid, String topicId) {
        // Empty message and invite ids make doOpenTopic try to reuse an open topic.
        openTopic(groupJid, topicId, "", "");
    }

    /***
     * Open TopicMessagingFragment
     */
    public synchronized void openTopic(String groupJid, String topicId, String messageId, String groupInviteId) {
        doOpenTopic(groupJid, topicId, messageId, groupInviteId, false);
    }

    /***
     * Open TopicMessagingFragment
     */
    private synchronized void doOpenTopic(String groupJid, String topicId, String messageId, String groupInviteId, boolean greetEveryone) {
        // The new instance is built before the reuse check. When the existing topic is reused,
        // this one is dropped and its greetEveryone flag is not applied.
        Fragment topicMessagingFragment = TopicMessagingFragment.newInstance(groupJid, topicId, messageId, groupInviteId);
        ((TopicMessagingFragment) topicMessagingFragment).setGreetEveryone(greetEveryone);
        // When both ids are present, the stacked topic and everything above it are popped and the
        // new one is added, as in openConversation.
        if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(groupInviteId)) {
            popBackStackInclusive(TopicMessagingFragment.class.getSimpleName());
            doAddFragment(topicMessagingFragment, true, true);
        } else {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(TopicMessagingFragment.class.getSimpleName());
            if (fragment instanceof TopicMessagingFragment) {
                // The existing topic is reused only when both the group jid and the topic id
                // match. The same group with a different topicId is popped and recreated.
                if (((TopicMessagingFragment) fragment).getGroupJid().equals(groupJid) && ((TopicMessagingFragment) fragment).getTopicId().equals(topicId)) {
                    // Pops the entries above the existing topic and keeps it. This pop is
                    // immediate, unlike the queued pop in openConversation.
                    popBackStackExclusive(TopicMessagingFragment.class.getSimpleName());
                } else {
                    popBackStackInclusive(TopicMessagingFragment.class.getSimpleName());
                    doAddFragment(topicMessagingFragment, true, true);
                }
            } else {
                doAddFragment(topicMessagingFragment, true, true);
            }
        }
    }

    /***
     * Open CallEndFragment, replacing any existing one on the back stack
     */
    public synchronized void openCallEnd(Call call) {
        // Pops any earlier end screen together with everything above it, so only one end screen is
        // stacked at a time.
        popBackStackInclusive(CallEndFragment.class.getSimpleName());
        // Goes through the public addFragment, so the screen is animated and back-stacked.
        addFragment(CallEndFragment.newInstance(call), true);
    }

    /***
     * Open the call screen of a call: a 1:1 call by its two users, a topic call by cube and topic
     */
    public synchronized void showCall(Call call) {
        // A call that is neither a 1:1 call nor a topic call opens no screen.
        if (call instanceof P2pCall) {
            addFragment(VideoCallFragment.newInstance(((P2pCall) call).getFirstUserId(), ((P2pCall) call).getSecondUserId()), true);
        } else if (call instanceof TopicCall) {
            addFragment(VideoCallFragment.newGroupInstance(((TopicCall) call).getTopic(), ((TopicCall) call).getSender()), true);
        }
    }

    /**
     * Opens a link that came with a notification or the launch intent in the in-app web page.
     * Nothing happens without a link.
     */
    public static void handleUrl(String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Back-stacked so that back returns to the screen that was showing. The web screen gets an
        // empty first argument and the url.
        getInstance().addFragment(WebFragment.newInstance("", url), true);
    }

    /***
     * Pop BackStack Inclusive fragment name
     */
    public synchronized void popBackStackInclusive(String name) {
        if (activity == null) {
            Log2.error(tag, "Unable to popUpBackStackInclusive as Activity is not initialized ");
            return;
        }
        // Synchronously pops the topmost entry with this name and every entry above it. When no
        // entry has the name, the stack is left as it is.
        activity.getSupportFragmentManager().popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /***
     * Pop BackStack Exclusive fragment name
     */
    public synchronized void popBackStackExclusive(String name) {
        if (activity == null) {
            Log2.error(tag, "Unable to popUpBackStackExclusive as Activity is not initialized ");
            return;
        }
        // Flag 0 keeps the named entry and pops only the entries above it.
        getActivity().getSupportFragmentManager().popBackStackImmediate(name, 0);
    }

    /***
     * Clear BackStack fragment
     */
    public synchronized void clearBackStack() {
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The count is read once. Each popBackStack call queues one pop, so every entry present
        // now is popped after the loop returns, not during it.
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }

    /***
     * Remove fragment.
     */
    public synchronized void removeFragment(Fragment fragment) {
        // A null fragment, such as removeFragmentByTag passes when no tag matches, also takes this
        // early return.
        if (activity == null || fragment == null) {
            Log2.error(tag, "Unable to remove fragment as Activity is not initialized ");
            return;
        }
        // The removal is committed but not run immediately, and no back-stack entry is recorded
        // for it.
        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /***
     * Remove fragment by tag.
     */
    public synchronized void removeFragmentByTag(String tag) {
        if (activity == null) {
            return;
        }
        // For fragments added here, the tag is the fragment's simple class name given at add time.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        removeFragment(fragment);
    }

    /**
     * Clears both static fields. Until setActivity runs again, every method that checks the
     * activity does nothing.
     */
    public void clearInstance() {
        instance = null;
        activity = null;
        Log2.debug(tag, "clearInstance: ");
    }

    public static String getInviteText() {
        if (activity == null) {
            return "";
        }
        // The app name fills both placeholders of the invite template. Before setActivity this
        // returns an empty string.
        return String.format(getActivity().getString(R.string.invite_text), getActivity().getString(R.string.app_name),
                getActivity().getString(R.string.app_name));
    }

    /**
     * Builds a chooser that leaves out packageName. The title serves as both the shared text and
     * the chooser title. One send intent is made per resolved activity, each pinned to its
     * package; the first kept intent becomes the main target and the rest become initial intents.
     */
    public static void shareText(Context context, String packageName, String title) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Queried with the same kind of intent the targets receive, so every listed activity
            // accepts a text/plain send.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(
                    createSendIntent(title),
                    0);
            // If no activity resolves, no chooser is shown. If every resolved activity belongs to
            // packageName, remove(0) throws on the empty list and the catch shows a plain chooser
            // instead, which can include the left-out app.
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent intent = createSendIntent(title);
                    // Package names are compared ignoring case, and matching ones are left out.
                    if (!info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                        intent.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(intent);
                    }
                }
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                context.startActivity(chooserIntent);
            }
        } catch (Exception ignored) {
            // The fallback for any exception above is an unfiltered chooser, started from the
            // stored activity rather than from the given context.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, title);
            getActivity().startActivity(Intent.createChooser(sendIntent, title));
        }
    }

    /**
     * Shares a text with the other apps, leaving this one out of the chooser.
     */
    public static void shareText(String text) {
        if (activity == null) {
            return;
        }
        shareText(activity, activity.getPackageName(), text);
    }

    private static Intent createSendIntent(String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Text is added only for a non-null title; a null title gives a send intent with no text.
        if (title != null) {
            share.putExtra(Intent.EXTRA_TEXT, title);
        }
        return share;
    }

    /*****
     * share invite text via WhatsApp, falling back to SMS.
     *
     * @param phoneNumber
     */
    public static void shareInvite(String phoneNumber) {
        // The text is empty when no activity is set, and both senders then return early.
        String inviteText = getInviteText();
        // Falls back to SMS only when the messaging app's send intent does not resolve.
        if (!sendWhatsApp(phoneNumber, inviteText)) {
            sendSms(phoneNumber, inviteText);
        }
    }

    /*****
     * open user SMS app and share text
     *
     * @param phoneNumber
     * @param text
     */
    public static void sendSms(String phoneNumber, String text) {
        if (activity == null) {
            return;
        }
        // The smsto scheme with the number opens an SMS app addressed to it, and sms_body fills in
        // the message.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", text);
        getActivity().startActivity(intent);
    }

    /*****
     * open whatsapp app and share text
     *
     * @param phoneNumber
     * @param text
     */
    private static boolean sendWhatsApp(String phoneNumber, String text) {
        if (activity == null) {
            return false;
        }
        // Removes plus signs and spaces, so "+44 20 7946 0000" becomes "442079460000". That is
        // then joined with the fixed suffix to form the jid extra.
        phoneNumber = phoneNumber.replace("+", "").replace(" ", "");
        final Intent whatsApp = new Intent(Intent.ACTION_MAIN);
        whatsApp.putExtra("jid", phoneNumber + "@s.whatsapp.net");
        whatsApp.putExtra(Intent.EXTRA_TEXT, text);
        // setAction replaces the ACTION_MAIN given to the constructor, so the intent sent is
        // ACTION_SEND pinned to one package.
        whatsApp.setAction(Intent.ACTION_SEND);
        whatsApp.setPackage("com.whatsapp");
        whatsApp.setType("text/plain");
        // Returns false when that package is missing or cannot take the intent, which sends
        // shareInvite on to SMS.
        if (whatsApp.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(whatsApp);
            return true;
        }
        return false;
    }

    /*****
     * share  with other installed apps .
     *
     * @param filePath
     */
    public static void shareFile(String filePath) {
        if (activity == null) {
            return;
        }
        boolean isShared = false;
        // An empty path, a missing file or a null uri each leave isShared false, which shows the
        // failure toast.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // The authority is the package name plus ".provider", so a FileProvider must be
                // declared with exactly that authority for the uri to be built.
                Uri fileUri = FileProvider.getUriForFile(activity, getActivity().getPackageName() + ".provider", file);
                if (fileUri != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // The wildcard type lets any app that accepts a stream appear in the chooser.
                    sharingIntent.setType("*/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getString(R.string.share_with)));
                    isShared = true;
                }
            }
        }
        if (!isShared) {
            showToast(getActivity().getString(R.string.sharing_failed));
        }
    }

    /**
     * Show Toast message
     *
     * @param message
     */
    public static void showToast(String message) {
        // Without an activity no toast is shown, so messages sent before setActivity are dropped.
        if (activity == null) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Open url in browser
     *
     * @param url
     */
    public static void openUrl(String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checked first so that a url no app can open is ignored instead of raising
        // ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
    }

    public void popFragment() {
        if (activity == null) {
            return;
        }
        // A queued pop of the top entry only. Unlike goBack, it skips the activity's own back
        // handling.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void goBack() {
        if (activity == null) {
            return;
        }
        // Runs the activity's back handling, which can do more than pop a fragment.
        getActivity().onBackPressed();
    }

    public void showWithSlideUp(View view) {
        // Starts one view-height below its place and slides up over a fixed 500 ms. A view not yet
        // laid out reports height 0 and appears without moving.
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts, so a hidden view appears as it begins to
                // slide.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void fadeInView(View view, int duration) {
        AlphaAnimation animate = new AlphaAnimation(0, 1);
        animate.setDuration(duration);
        // Made visible first; the alpha then rises from 0 to 1 over duration milliseconds.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animate);
    }

    public void hideWithSlideDown(View view, int duration) {
        // Slides down from its place by its own height.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(duration);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only at the end, so the slide stays visible. translationY is set to 0 so
                // the next show starts from the view's normal place.
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void openPlayStore() {
        if (activity == null) {
            return;
        }
        String pkg = getActivity().getPackageName();
        if ("riversProduction".equals("staging")) {
            pkg = "im.rivers.client";
        }
        try {
            // The market scheme opens an installed store app. When none handles it,
            // ActivityNotFoundException leads to the web page for the same id.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException anfe) {
            //Open Play Store
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
        // Finishes the activity after either attempt.
        getActivity().finish();
    }

    public void addContact(String name, String phoneNumber) {
        addContact(name, phoneNumber, null);
    }

    /*****
     * open add user phonebook UI
     *
     * @param name
     * @param phoneNumber
     */
    public void addContact(String name, String phoneNumber, Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // A null or empty name is sent as an empty string; the number is sent as given.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, TextUtils.isEmpty(name) ? "" : name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        // This extra asks the contacts app to return here once the contact is saved.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        if (fragment != null) {
            // The result arrives with request code 123, in the fragment's onActivityResult when a
            // fragment is given and otherwise in the activity's.
            fragment.startActivityForResult(intent, 123);
        } else if (getActivity() != null) {
            getActivity().startActivityForResult(intent, 123);
        }
    }

    /**
     * Open contact by phoneNumber
     *
     * @param phoneNumber
     */
    public void openContactByPhone(String phoneNumber) {
        if (activity == null) {
            return;
        }
        // Any failure in the lookup or the launch is swallowed, and the user stays where they
        // were.
        try {
            // The number is URI-encoded and appended to the phone lookup filter uri, and only the
            // contact id column is requested.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID};
            Cursor cur = getActivity().getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            try {
                // Only the first matching contact is opened; no match opens nothing.
                if (cur != null && cur.moveToNext()) {
                    Long contactID = cur.getLong(0);
                    Intent ContactIntent = new Intent(Intent.ACTION_VIEW);
                    ContactIntent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactID)));
                    getActivity().startActivity(ContactIntent);
                }
            } finally {
                // The cursor is closed on every path, including when starting the activity throws.
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copy invite link to the clipboard
     *
     * @param role
     */
    public static void copyInviteLink(String role, Topic topic) {
        if (activity == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the same message buildInviteMessage produces for sharing.
        ClipData clip = ClipData.newPlainText("label", buildInviteMessage(topic, role));
        clipboard.setPrimaryClip(clip);
        showToast(getActivity().getString(R.string.link_copied));
    }

    /**
     * Share invite link
     *
     * @param role
     */
    public static void shareInviteLink(String role, Topic topic, String source) {
        if (activity == null) {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildInviteMessage(topic, role));
        // The share is recorded with the "Others" target once the chooser starts, whether or not
        // the user picks an app.
        getActivity().startActivity(Intent.createChooser(sendIntent, "Share invite link via..."));
        trackShareLink("Others", topic, source);
    }

    /**
     * Share invite link
     *
     * @param role
     */
    public static void shareInviteToPackage(String packageName, String role, Topic topic, String source) {
        // On success the share is tracked under the package. On failure the toast text comes from
        // getNotInstalledMessage, which is empty for any package it does not know.
        if (CommonUtils.shareTextToPackage(activity, packageName, buildInviteMessage(topic, role))) {
            trackShareLink(packageName, topic, source);
        } else {
            showToast(getNotInstalledMessage(packageName));
        }
    }

    private static String buildInviteMessage(Topic topic, String role) {
        String inviteLink = "";
        // Takes the first link whose role matches ignoring case; for example, role "member"
        // matches a link with role "MEMBER". With no match, the message carries an empty link.
        for (GroupInviteLinkInfoModel inviteLinkInfoModel : topic.getInviteLinks()) {
            if (role.equalsIgnoreCase(inviteLinkInfoModel.getRole())) {
                inviteLink = inviteLinkInfoModel.getLink();
                break;
            }
        }
        // The capitalized topic name, the app name and the link fill the format in that order.
        return String.format(getActivity().getString(R.string.invite_link_message_format),
                CommonUtils.capitalize(topic.getName()), getActivity().getString(R.string.app_name), inviteLink);
    }


    private static void trackShareLink(String target, Topic topic, String source) {
        Map<String, String> attributes = new HashMap<>();
        // The target is mapped to a display name. "Others" from shareInviteLink maps to "Others"
        // through the fallback branch.
        attributes.put("Target", getShareTargetName(target));
        attributes.put("source", source);
        // The topic id is sent under the cube_jid key.
        attributes.put("cube_jid", topic.getTopicId());
        attributes.put("cube_name", topic.getName());
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Share_Cube_Link, attributes);
    }

    private static String getShareTargetName(String packageName) {
        // This app's own package maps to the app name only when an activity exists to read it.
        // Otherwise no later branch matches, and the result is "Others".
        if ("im.rivers.client".equals(packageName) && activity != null) {
            return getActivity().getString(R.string.app_name);
        } else if ("com.whatsapp".equals(packageName)) {
            return "WhatsApp";
        } else if ("org.telegram.messenger".equals(packageName)) {
            return "Telegram";
        } else {
            return "Others";
        }
    }

    /**
     * Returns the empty string for unknown packages and when no activity is set.
     */
    private static String getNotInstalledMessage(String packageName) {
        if (activity == null) {
            return "";
        }
        String message = "";
        if ("im.rivers.client".equals(packageName)) {
            message = String.format(activity.getString(R.string.rivers_not_installed), getActivity().getString(R.string.app_name));
        } else if ("com.whatsapp".equals(packageName)) {
            message = getActivity().getString(R.string.whatsapp_not_installed);
        } else if ("org.telegram.messenger".equals(packageName)) {
            message = getActivity().getString(R.string.telegram_not_installed);
        }
        return message;
    }

}
