/*
 * Account-tab view model that routes taps on the account menu rows to screens and formats profile
 * values for display, building on ProfileViewModel's backend and profile item. onClick picks the
 * target by the clicked view's id and pushes a new fragment through the NavigationManager
 * singleton, except for the invite row, which shares text instead.
 */
package im.rivers.client.account;

import android.text.TextUtils;
import android.view.View;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.client.R;
import im.rivers.client.alert.NotificationFragment;
import im.rivers.client.cubeselect.TopicRequestFragment;
import im.rivers.client.profile.ProfileViewModel;
import im.rivers.client.profile.SelfProfileFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class AccountProfileViewModel extends ProfileViewModel {

    public AccountProfileViewModel(String jid) {
        super(jid);
    }

    public void onClick(View view){
        // Ids not listed here fall through the switch and do nothing.
        switch (view.getId()){
            case R.id.profile_layout:
                UserSession userSession = SessionManager2.getInstance().getSession();
                // Without a session no username is known, so a tap on the profile row is silently
                // ignored.
                if(userSession != null) {
                    NavigationManager.getInstance().addFragment(
                            SelfProfileFragment.newInstance(userSession.getUsername()), true);
                }
                break;
            case R.id.account_layout:
                NavigationManager.getInstance().addFragment(new AccountFragment(), true);
                break;
            case R.id.help_layout:
                NavigationManager.getInstance().addFragment(HelpFragment.newInstance(), true);
                break;
            case R.id.invite_layout:
                // The app's package name is passed together with the invite text to
                // NavigationManager.shareText.
                NavigationManager.shareText(view.getContext(), view.getContext().getApplicationContext().getPackageName()
                        , NavigationManager.getInviteText());
                break;
            case R.id.notification_layout:
                NavigationManager.getInstance().addFragment(new NotificationFragment(), true);
                break;
            case R.id.join_requests_layout:
                NavigationManager.getInstance().addFragment(TopicRequestFragment.newAllGroups(), true);
                break;
        }
    }

    @Override
    public String getDisplayName() {
        // Capitalizes the backend display name before it is bound.
        return StringUtils.capitalize(this.backend.getDisplayName());
    }

    @Override
    public String getPhoneStatus() {
        // Null or empty about text yields an empty string. Otherwise the digits are localized
        // through the calendar text helper.
        return !TextUtils.isEmpty(getAboutText())
                ? CalendarManager.getInstance().getTextHelper().localizeDigits(getAboutText())
                : "";
    }

    @Override
    public String getPhone() {
        // Falls back to the backend username when the profile has no phone number.
        return hasPhoneNumber() ? getProfileItem().getPhonenumber() : backend.getUsername();
    }
}
