/*
 * Row model for one pending invite. The constructor copies the invitee's name, creation time and
 * phone number from GroupInviteModel and builds a round avatar from the name's initial, so later
 * changes to that model do not reach the row. The row's menu either sends an SMS invite to the
 * stored phone number or opens the invite-link screen for the current group.
 */
package im.rivers.client.groupchat.groupview;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.BaseObservable;

import im.rivers.backend.model.GroupInviteModel;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class InviteItemViewModel extends BaseObservable {

    /**
     * Loaded once, when the class is first used, from the asset named by a string resource, and
     * shared by every row.
     */
    protected static final Typeface fontMedium = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));
    private AvatarBuilder avatarRequest;
    private String displayName;
    private String createdTime;
    private String phoneNumber;

    InviteItemViewModel(GroupInviteModel data) {
        this.displayName = data.getDisplay_name();
        this.createdTime = data.getCreated_time();
        this.phoneNumber = data.getPhoneuNumber();

        // The avatar is built once per model, with a color from ColorPicker.nextColor and with
        // size and font taken from dimension resources. It needs NavigationManager.getActivity for
        // the dp conversion.
        avatarRequest = AvatarBuilder.builder()
                .beginConfig()
                .width(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .height(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .useFont(fontMedium)
                .fontSize(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_avatar_icon))
                .textColor(Color.WHITE)
                .endConfig()
                .round()
                .build(StringUtils.getInitial(displayName), Color.parseColor(ColorPicker.nextColor()), CommonUtils.dpToPx(NavigationManager.getActivity(), 6));

    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getInviteMessage() {
        // Converts the stored time from the pattern with milliseconds and a literal Z into day,
        // full month name and year, then inserts it into the message.
        String date = DateHelper.convertDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM, yyyy", this.createdTime);
        return String.format(RiverApplication.getInstance().getString(R.string.invitation_time_message), date);
    }

    public Drawable getAvatar() {
        return avatarRequest;
    }

    public static void setAvatar(RoundedImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public void showMenu(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        // The listener is set before the menu is inflated and shown, so every click goes to
        // onMenuItemSelected.
        popup.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(menuItem));
        popup.inflate(R.menu.group_invite_menu);
        popup.show();
    }

    private boolean onMenuItemSelected(MenuItem item) {
        // The group used is the one current in the session, not one stored with the invite.
        GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        if (item.getItemId() == R.id.invite_via_sms) {
            // The app name fills two slots of the message, after the group name.
            String tempMessage = String.format(NavigationManager.getActivity().getString(R.string.invite_in_cube_message),
                    groupManager.getGroup().getName(), NavigationManager.getActivity().getString(R.string.app_name), NavigationManager.getActivity().getString(R.string.app_name));
            NavigationManager.sendSms(phoneNumber, tempMessage);
            return true;
        } else if (item.getItemId() == R.id.invite_via_link){
            // Always opens the link screen for the MEMBER role.
            NavigationManager.getInstance().addFragment(InviteGroupLinkFragment.newInstance(groupManager.getGroupJid(), Member.Role.MEMBER, "Cube info"), true);
            return true;
        }
        // Any other menu item is left unhandled.
        return false;

    }
}
