/*
 * Observable row model for a contact, giving data binding the contact's avatar, name, last-seen
 * text and profile image. It listens to its Contact and turns callbacks for last activity, name
 * and profile changes into change notifications. setContact reuses a row for another contact by
 * removing the old listener before binding the new one. clean must be called when a row is
 * discarded so the contact stops holding it. Static helpers load avatars and highlight search
 * matches in a TextView.
 */
package im.rivers.client.contact;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class ContactItemViewModel extends BaseObservable implements ContactListener, AvatarInfo {

    private Contact contact;
    /**
     * -1 means no last-seen time is known yet. Every rebind resets both values to -1.
     */
    protected long lastSeen=-1;
    /**
     * Reference time passed with lastSeen to DateHelper.formatLastSeen. Both values come from
     * onLastActivity.
     */
    private long currentTime=-1;
    /**
     * smallImageUrl stays null until the first onProfileChanged callback after a bind.
     */
    private String smallImageUrl=null, searchText;
    private AvatarBuilder avatarDrawable;

    /**
     * Loaded once when the class is first used, then shared by every instance's avatar.
     */
    protected static final Typeface mediumFont = Typeface.createFromAsset(
            RiverApplication.getAppContext().getAssets(),
            RiverApplication.getAppContext().getString(R.string.font_medium));
    public ContactItemViewModel(Contact contact) {
        // The throttle is static, so the first constructor creates it and all rows share one click
        // limit.
        if(clickThrottle == null) {
            clickThrottle = new ClickThrottle();
        }
        bindContact(contact);
    }

    public void setContact(Contact contact) {
        // Removes the old contact's listener before rebinding, so a recycled row stops receiving
        // the previous contact's updates.
        clean();
        bindContact(contact);
        notifyChange();
    }

    protected void bindContact(Contact contact) {
        this.contact = contact;
        this.lastSeen = -1;
        this.currentTime = -1;
        this.smallImageUrl = null;

        registerListener();

        // The row for the signed-in user starts with lastSeen 0 instead of -1.
        if(contact.getJid().equals(SessionManager2.getInstance().getSession().getUsername())) {
            this.lastSeen = 0;
        }
        // Builds a round drawable showing the initial of getName(), which for the signed-in user
        // is the localized "you" string, in white text (-1 is the ARGB int of white). The
        // background color is parsed from the contact's local id, so that id must be a color
        // string Color.parseColor accepts, or it throws IllegalArgumentException.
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

    protected void registerListener() {
        contact.addListener(this);
    }

    public Drawable getAvatar() {
        return avatarDrawable;
    }

    public String getRangeLabel() {
        return DateHelper.formatLastSeen(lastSeen, currentTime);
    }

    public boolean hasRangeLabel() {
        // An empty formatted result counts as no label, which covers whatever DateHelper returns
        // for the unknown value -1.
        return !TextUtils.isEmpty(getRangeLabel());
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    /**
     * Null or empty url shows the generated avatar directly. Otherwise the image loads with that
     * avatar as placeholder and error fallback, first showing a thumbnail at 1% of full size.
     */
    public static void loadAvatar(RoundedImageView imageView, String url,
                                  Drawable defaultAvatar) {
        if(TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(defaultAvatar);
        } else {
            ImageLoader.with(imageView.getContext()).load(url)
                    .thumbnail(0.01f).placeholder(defaultAvatar).error(defaultAvatar).into(imageView);
        }
    }

    @Override
    public String getName(){
        if(isSelf())
            return BackendApplication.getInstance().getString(R.string.you);
        return StringUtils.capitalize(contact.getName());
    }

    @Override
    public Contact getContact() {
        return contact;
    }

    public boolean isSelf() {
        // Needs an active session, because the session's username is read without a null check.
        return getContact() != null && getContact().getJid().equals(SessionManager2.getInstance().getSession().getUsername());
    }

    private static ClickThrottle clickThrottle;
    public void onAvatarClick(final View view) {
        // The signed-in user's row never opens a conversation. Other rows do so only when the
        // shared throttle allows the click.
        if(!isSelf() && clickThrottle.isClickAllowed()) {
            NavigationManager.getInstance().openConversation(contact.getJid());
        }
    }

    @Override
    public void onLastActivity(long lastSeen, long currentTime) {
        // Stores both times and notifies just two bound properties rather than the whole object,
        // so only the dependent bindings re-read.
        this.lastSeen = lastSeen;
        this.currentTime = currentTime;
        notifyPropertyChanged(144);
        notifyPropertyChanged(126);
    }

    @Override
    public void onContactNameChanged(String name) {
        // The name is read live from the contact, so a full notification redraws it. The avatar
        // initial built in bindContact is not rebuilt.
        notifyChange();
    }

    @Override
    public void onProfileChanged(ProfileItem profileItem) {
        // Only the small image URL is kept from the profile item.
        this.smallImageUrl = profileItem.getSmallImageUrl();
        notifyPropertyChanged(140);
    }

    public void onNameClick(View view) {
        if(!isSelf()) {
            NavigationManager.getInstance().addFragment(UserProfileFragment.newInstance(
                    getContact().getJid()), true);
        }
    }

    public String getPhone() {
        return getContact().getPhoneNumber();
    }

    @Override
    public void clean() {
        // Matches the addListener in registerListener. setContact relies on it before rebinding.
        contact.removeListener(this);
    }

    public void reset() {

    }

    /**
     * Highlights only the first case-insensitive match. For example, text "Green Tea" with search
     * "tea" finds index 6 in "green tea" and colors characters 6 up to 9.
     */
    public static void highlightText(TextView textView,String textToHighlight, String search){
        SpannableString spannableContent = new SpannableString(textToHighlight);
        if (!TextUtils.isEmpty(search)) {
            int color = ContextCompat.getColor(
                    RiverApplication.getAppContext(), R.color.rivers);
            int start = textToHighlight.toLowerCase().indexOf(search.toLowerCase());
            if(start != -1){
                spannableContent.setSpan(new ForegroundColorSpan(color), start,
                        start + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        textView.setText(spannableContent);
    }

    public void setSearchText(String s){
        // Only stored and returned here. Nothing in this class applies it to highlighting.
        searchText = s;
    }

    public String getSearchText() {
        return searchText;
    }
}
