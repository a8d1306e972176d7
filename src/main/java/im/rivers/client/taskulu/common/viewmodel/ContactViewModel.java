/*
 * Wraps a Contact for data binding. It builds a rectangular letter avatar once, in the
 * constructor. With live updates on, it subscribes to the contact: last-activity, name and profile
 * callbacks update its fields and raise binding notifications, and clean removes the subscription.
 * The static loadAvatar binds either a remote image or the letter avatar into a view. Self
 * detection compares the contact's JID with the current session's JID.
 */
package im.rivers.client.taskulu.common.viewmodel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import de.hdodenhof.circleimageview.CircleImageView;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.selection.SelectableItem;
import im.rivers.client.util.StringUtils;

public class ContactViewModel extends BaseObservable implements ContactListener, AvatarInfo, SelectableItem {
    /**
     * Loaded once per class from the asset path given by the font_medium string, then used for the
     * avatar initials.
     */
    protected static final Typeface fontMedium = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(),
            RiverApplication.getInstance().getString(R.string.font_medium));

    /**
     * -1 means no last-activity data yet. onLastActivity overwrites both values.
     */
    private long idleTime = -1;
    private long currentTime = -1;

    private String smallImageUrl = null;

    private Contact contact;

    private boolean liveUpdates = false;

    /**
     * Static and created lazily by the first constructor call, so all instances share one
     * ClickThrottle.
     */
    private static ClickThrottle avatarOptionsHolder = null;

    private AvatarBuilder imageOptions;

    /**
     * With liveUpdates the instance subscribes to the contact and should later be released with
     * clean(); otherwise it only stores the contact. The avatar is built after the contact is set
     * because it reads the display name and local id. Color.parseColor requires getLocalId() to be
     * a color string such as #RRGGBB and throws IllegalArgumentException otherwise.
     */
    public ContactViewModel(Contact c, boolean liveUpdates) {

        this.liveUpdates = liveUpdates;

        if (avatarOptionsHolder == null)
            avatarOptionsHolder = new ClickThrottle();

        if (liveUpdates) {
            // add this ContactViewModel instance to listeners on the Contact
            bindContact(c);
        } else {
            this.contact = c;
        }

        String s = StringUtils.getInitial(getDisplayName());
        int localColor = Color.parseColor(contact.getLocalId());
        int cornerRadius = StringUtils.dpToPx(10);

        imageOptions = AvatarBuilder.builder()
                .beginConfig()
                .width(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .height(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .useFont(fontMedium)
                // text size
                .fontSize(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_avatar_icon))
                // text color
                .textColor(Color.WHITE)
                .endConfig()
                .rect()
                .build(s, localColor, cornerRadius);
    }

    /**
     * Resets progress and image state so nothing is left over from a previously bound contact. The
     * signed-in user's own contact starts with idleTime 0 instead of -1.
     */
    protected void bindContact(Contact contact) {
        this.contact = contact;
        idleTime = -1;
        currentTime = -1;
        smallImageUrl = null;
        registerContactListener();

        if (contact.getJid().equals(SessionManager2.getInstance().getSession().getJid()))
            idleTime = 0;
    }

    protected void registerContactListener() {
        contact.addListener(this);
    }

    /**
     * A non-empty URL loads with a 1% thumbnail first, the letter avatar as placeholder and 5 dp
     * rounded corners. A null or empty URL shows the letter avatar directly.
     */
    public static void loadAvatar(CircleImageView avatar, String smallImageUrl,
                                  Drawable lettterAvatar) {
        if (!TextUtils.isEmpty(smallImageUrl)) {
            ImageLoader.with(avatar.getContext()).load(smallImageUrl)
                    .thumbnail(0.01f)
                    .placeholder(lettterAvatar)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(StringUtils.dpToPx(5))))

                    .into(avatar);
        } else {
            avatar.setImageDrawable(lettterAvatar);
        }
    }

    @Override
    public String getDisplayName() {
        if (isSelf()) {
            return BackendApplication.getInstance().getString(R.string.you);
        } else {
            return StringUtils.capitalize(contact.getName());
        }
    }

    @Override
    public Contact getContact() {
        return contact;
    }

    /**
     * Needs an active session, since it reads the session's JID. A null contact counts as not
     * self.
     */
    public boolean isSelf() {
        return getContact() != null && getContact().getJid().equals(SessionManager2.getInstance().getSession().getJid());
    }

    /**
     * Stores both values and refreshes only ids 144 and 126.
     */
    @Override
    public void onLastActivity(long idle, long now) {
        idleTime = idle;
        currentTime = now;
        notifyPropertyChanged(144);
        notifyPropertyChanged(126);
    }

    @Override
    public void onContactNameChanged(String newName) {
        // Refreshes every bound property of this object.
        notifyChange();
    }

    @Override
    public void onProfileChanged(ProfileItem profile) {
        smallImageUrl = profile.getSmallImageUrl();
        notifyPropertyChanged(140);
    }

    /**
     * Removes this instance from the contact's listeners. Without this call, a live instance keeps
     * receiving updates.
     */
    @Override
    public void clean() {
        contact.removeListener(this);
    }
}
