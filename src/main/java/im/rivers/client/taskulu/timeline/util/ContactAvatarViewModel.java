/*
 * Supplies a contact's avatar and display name to data binding. Setting a contact looks up the
 * session's cached profile for a small image URL. When there is no URL, it builds a rounded
 * drawable showing the name's initial on a color parsed from the contact's local id. loadAvatar
 * then shows the URL through Glide, with that drawable as placeholder and error image, or shows
 * the drawable alone. setContact also notifies observers so bound views refresh.
 */
package im.rivers.client.taskulu.timeline.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.bumptech.glide.RequestManager;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.ImageLoader;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class ContactAvatarViewModel extends BaseObservable {

    /**
     * Loaded once, when the class initializes, from the asset path held in a string resource.
     */
    protected static final Typeface mediumTypeface = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));
    
    private AvatarBuilder avatarDrawable;
    private Contact contact;
	private String smallImageUrl = null;

    

    public ContactAvatarViewModel(Contact contact) {
        updateContact(contact);
    }

    

	public void setContact(Contact contact) {
        updateContact(contact);
        notifyChange();
    }



    /**
     * Expects a non-null contact, since its jid is read at once. smallImageUrl changes only when a
     * cached profile exists, and avatarDrawable is rebuilt only when the URL is empty. Otherwise
     * each keeps its earlier value, which is null on first use.
     */
    protected void updateContact(Contact contact) {

        this.contact = contact;
        ProfileItem pi = SessionManager2.getInstance().getSession().getProfileCache().getProfile(contact.getJid());
        if (pi!=null) {
        	smallImageUrl=pi.getSmallImageUrl();
        }

        // Without a profile image, fall back to a generated initial avatar
        if(TextUtils.isEmpty(smallImageUrl))
        {
	        // The avatar is a square sized by the roster avatar dimension, with white medium-font
	        // initials and a 6dp corner radius.
	        avatarDrawable = AvatarBuilder.builder()
	                .beginConfig().width(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
	                .height(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
	                .useFont(mediumTypeface).fontSize(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_avatar_icon))
	                .textColor(Color.WHITE).endConfig().rounded()
	                .build(StringUtils.getInitial(getDisplayName()),Color.parseColor(contact.getLocalId()), CommonUtils.dpToPx(NavigationManager.getActivity(), 6));
        }


    }

    public Drawable getAvatarDrawable() {
        return avatarDrawable;
    }
    
    public String getSmallImageUrl()
    {
    	return smallImageUrl;
    }


	public static void loadAvatar(RoundedImageView avatarImage, String smallImageUrl, Drawable defaultDrawable)
	{
        // thumbnail(0.01f) asks Glide for a copy at 1 percent of full size to show while the full
        // image loads.
        if (!TextUtils.isEmpty(smallImageUrl)) {
        	RequestManager il = ImageLoader.with(avatarImage.getContext());
        	il.load(smallImageUrl).thumbnail(0.01f).placeholder(defaultDrawable).error(defaultDrawable).into(avatarImage);
        } else {
        	avatarImage.setImageDrawable(defaultDrawable);
        }


	}
    

    public String getDisplayName() {
        if (isCurrentUser()) {
            return BackendApplication.getInstance().getString(R.string.you);
        } else {
          return StringUtils.capitalize(contact.getName());
        }
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * Returns false with no contact; otherwise compares the contact's jid with the session's jid.
     */
    public boolean isCurrentUser(){
        return getContact() != null && getContact().getJid().equals(SessionManager2.getInstance().getSession().getJid());
    }
}
