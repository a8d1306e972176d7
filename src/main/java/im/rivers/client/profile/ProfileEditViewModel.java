/*
 * Adds editing support to a profile view model. It formats the display name and about text, and
 * exposes the profile item's local avatar path and small-image salt, returning an empty string
 * when either is missing. Callers can change or clear those avatar fields, and each change
 * notifies bound views. A lock flag set by the caller makes onProfileChanged drop incoming profile
 * updates, so edits in progress are not overwritten. reset replays the current profile item
 * through that same path, so it only has an effect while unlocked.
 */
package im.rivers.client.profile;

import android.text.TextUtils;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.model.ProfileItem;
import im.rivers.client.util.StringUtils;

public class ProfileEditViewModel extends ProfileViewModel {

    // while set, incoming profile updates are not applied
    private boolean locked;

    public ProfileEditViewModel(String contactId) {
        super(contactId);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String getDisplayName() {
        // Capitalizes the name read from the backend rather than the profile item, so the edit
        // screen shows the same casing the name field is compared against.
        return StringUtils.capitalize(backend.getDisplayName());
    }

    @Override
    public String getPhoneStatus() {
        // Returns the about text with its digits localized by the calendar text helper. An empty
        // or null about text yields "" instead of going through the helper.
        if (!TextUtils.isEmpty(getAboutText())) {
            return CalendarManager.getInstance().getTextHelper().localizeDigits(getAboutText());
        }
        return "";
    }

    @Override
    public String getPhone() {
        // When no phone number is set, falls back to the backend username, so this never returns
        // the empty phone field.
        return hasPhoneNumber() ? getProfileItem().getPhonenumber() : backend.getUsername();
    }

    public String getLocalAvatarPath() {
        // A missing profile item and an empty path both map to "", so callers only need
        // TextUtils.isEmpty to tell whether a local avatar exists.
        if (getProfileItem() != null && !TextUtils.isEmpty(getProfileItem().getLocalPath())) {
            return getProfileItem().getLocalPath();
        }
        return "";
    }

    public void setLocalAvatarPath(String path) {
        if (getProfileItem() != null) {
            getProfileItem().setLocalPath(path);
            // Nothing changes and nothing is notified when the profile item is not loaded yet. The
            // same property id is raised by all three avatar mutators, so one bound avatar view
            // refreshes for each.
            notifyPropertyChanged(99);
        }
    }

    public void setAvatarSalt(String salt) {
        if (getProfileItem() != null) {
            getProfileItem().setSmallImageSalt(salt);
            notifyPropertyChanged(99);
        }
    }

    public String getAvatarSalt() {
        if (getProfileItem() != null && !TextUtils.isEmpty(getProfileItem().getSmallImageSalt())) {
            return getProfileItem().getSmallImageSalt();
        }
        return "";
    }

    public void clearAvatar() {
        if (getProfileItem() != null) {
            // Blanking both fields makes getLocalAvatarPath and getAvatarSalt return "", which is
            // how callers detect that no avatar is set.
            getProfileItem().setSmallImageSalt("");
            getProfileItem().setLocalPath("");
            notifyPropertyChanged(99);
        }
    }

    @Override
    public void onProfileChanged(ProfileItem profileItem) {
        // While locked, both the base update and the extra property notification are skipped, so
        // fields being edited keep the user's text.
        if (!locked) {
            super.onProfileChanged(profileItem);
            notifyPropertyChanged(55);
        }
    }

    public void reset() {
        // Passes the current item back through onProfileChanged to re-raise every property. It
        // does nothing while locked, so callers must unlock first.
        onProfileChanged(getProfileItem());
    }

    @Override
    public ProfileViewModel getViewModel() {
        return this;
    }
}
