/*
 * Observable row model for a contact that can be invited, giving data binding the name, a
 * generated initial avatar and a selection flag. Unlike ContactItemViewModel it registers no
 * contact listener, so clean has nothing to remove. Updates reach the view only through
 * setContact's full change notification. Tapping invite shares an invitation for the contact's
 * phone number and records an analytics event.
 */
package im.rivers.client.contact;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class InviteContactViewModel extends BaseObservable implements AvatarInfo {
    private Contact contact;
    /**
     * Changed by setSelected without any notification, so a bound view sees the new value only at
     * its next refresh.
     */
    private boolean selected;
    private AvatarBuilder avatarDrawable;

    protected static final Typeface mediumFont = Typeface.createFromAsset(
        RiverApplication.getAppContext().getAssets(),
        RiverApplication.getAppContext().getString(R.string.font_medium));
    public InviteContactViewModel(Contact contact) {
        bindContact(contact);
    }

    public void setContact(Contact contact) {
        // Rebuilds the avatar for the new contact before notifying all bound properties.
        bindContact(contact);
        notifyChange();
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    protected void bindContact(Contact contact) {
        this.contact = contact;
        // Same avatar setup as the contact rows: the initial of the capitalized name in white on a
        // round background. The color is parsed from the contact's local id, which must be a valid
        // color string.
        avatarDrawable = AvatarBuilder.builder()
            .beginConfig()
            .width(RiverApplication.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.roaster_avatar))
            .height(RiverApplication.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.roaster_avatar))
            .useFont(mediumFont)
            .fontSize(RiverApplication.getAppContext().getResources()
                .getDimensionPixelSize(
                    R.dimen.text_size_avatar_icon))
            .textColor(-1)
            .endConfig()
            .round()
            .build(StringUtils.getInitial(getName()),
                Color.parseColor(this.contact.getLocalId()),
                CommonUtils.dpToPx(NavigationManager.getActivity(), 6));

    }

    public Drawable getAvatar() {
        return avatarDrawable;
    }

    public void onInviteClick(View view) {
        // The phone number is the value handed to the share. The analytics event is sent
        // afterwards with no extra data.
        NavigationManager.shareInvite(getContactId());
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Invite_Contact, null);
    }

    public boolean isSelected(){
        return selected;
    }


    @Override
    public Contact getContact() {
        return contact;
    }

    @Override
    public String getName() {
        return StringUtils.capitalize(contact.getName());
    }

    /**
     * Returns the phone number, which serves as this row's contact id.
     */
    public String getContactId() {
        return contact.getPhoneNumber();
    }

    @Override
    public void clean() {
    }
}
