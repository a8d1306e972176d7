/*
 * Keeps user profiles in a map keyed by username, mirrored in SQLite through AvatarTable and
 * loaded from it in the background at construction. Callers register per-username listeners; the
 * first registration for a name queues a server lookup in RequestBatcher, which groups names and
 * calls fetchProfiles(), and mergeProfiles() folds the results into the map. Push notifications,
 * profile edits and avatar uploads also change the map and the database, and each change reaches
 * listeners through notifyListeners() on the main thread. Code that holds both locks takes
 * listeners before profiles.
 */
package im.rivers.backend.profile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.AvatarTable;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProfileCache {

    private static final String TAG = "c";

    private final Context context;
    private final SQLiteDatabase database;
    private final RiversApi api;

    /**
     * Maps a username to the listeners waiting for that profile; registerListener() treats the
     * presence of a key as proof that a lookup was already queued for that name.
     */
    private Map<String, List<ProfileInfoListener>> listeners = new HashMap<>();
    /**
     * Usernames whose photo hint has already triggered a lookup, so each name gets at most one
     * hinted refetch until clearCache().
     */
    private Map<String, String> hints = new HashMap<>();
    /**
     * Guarded by synchronizing on the map itself, because the background load, the merges and
     * main-thread callers all touch it.
     */
    private Map<String, ProfileItem> profiles = new HashMap<>();

    private RequestBatcher batcher;

    public ProfileCache(Context context, SQLiteDatabase db) {
        this.context = context;
        database = db;
        api = RiversApi.getInstance(context);
        // The load runs asynchronously, so getProfile() can return null for a stored user right
        // after construction.
        loadProfilesFromDb();
        batcher = new RequestBatcher(this);
    }

    private void loadProfilesFromDb() {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (profiles) {
                    Map<String, ProfileItem> savedProfiles = AvatarTable.getAllProfiles(database);
                    if (!savedProfiles.isEmpty()) {
                        profiles.putAll(savedProfiles);
                    }
                }
            }
        });
    }

    /**
     * Stores the local path and notifies listeners before uploading, so they receive the local
     * path while the server request is pending. A missing file resets the saved upload state and
     * returns without uploading.
     */
    private void uploadAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (!new File(path).exists()) {
            CommonUtils.saveAvatarUploadState(context, false, null);
            return;
        }

        final String username = SessionManager2.getInstance().getSession().getUsername();
        ProfileItem profile;

        synchronized (profiles) {
            profile = profiles.get(username);

            if (profile == null) {
                profile = new ProfileItem();
                profile.setUsername(username);
                profile.setLocalPath(path);

                profiles.put(username, profile);
                AvatarTable.insertProfile(database, profile);
            } else {
                profile.setLocalPath(path);
                AvatarTable.updateLocalImagePath(database, profile);
            }
        }

        notifyListeners(profile);

        BaseApiListener listener = new BaseApiListener() {
            // After a successful upload, the pending state is cleared and this user's profile is
            // fetched again without a hint, so mergeProfiles() picks up the new image salt.
            @Override
            public void handleSuccess(Object data) {
                TaskExecutor.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.saveAvatarUploadState(context, false, null);

                        List<String> usernames = new ArrayList<>();
                        usernames.add(username);
                        fetchProfiles(usernames, "");
                    }
                });
            }

            // On failure the error is only logged and the saved upload state is left unchanged.
            @Override
            public void handleError(String errMsg) {
                Log2.debug(TAG, String.format("upload(PATH= %s), onAPIFailure: %s", path, errMsg));
            }
        };

        api.uploadAvatar(path, listener);
    }

    /**
     * Runs an upload only when the saved state says one is required, using the saved image path.
     */
    public void uploadPendingAvatar() {
        if (CommonUtils.isAvatarUploadingRequired(context)) {
            uploadAvatar(CommonUtils.getUserAvatarImagePath(context));
        }
    }

    /** fetch profiles for a batch
     */
    private void fetchProfiles(List<String> usernames, String photoHint) {
        final BaseApiListener listener = new BaseApiListener() {
            @Override
            public void handleSuccess(Object data) {
                mergeProfiles((ProfileItem[]) data);
            }
            // Removing the listener lists for the requested names makes the next
            // registerListener() for each name queue a fresh lookup; listeners registered so far
            // are no longer called.
            @Override
            public void handleError(String errMsg) {
                Log2.debug(TAG, "getProfileFromServer()-->getUserProfile: " + errMsg);
                synchronized (listeners) {
                    for (int i = 0; i < usernames.size(); i++) {
                        listeners.remove(usernames.get(i));
                    }
                }
            }
        };

        final UserSession session = SessionManager2.getInstance().getSession();
        // Without a session no request is sent, so neither callback runs.
        if (session != null) {
            RiversApi.getInstance(context).lookupUsersInCube(session.getUsername(),usernames, listener, photoHint);
            Log2.debug(TAG, String.format("getProfileFromServer(Total= %d), List: %s", usernames.size(), usernames));
        }
    }

    /**
     * Runs in the background. An unknown username stores the server item as is; a known one is
     * updated field by field on the cached instance, so listeners keep receiving the same object.
     */
    public void mergeProfiles(final ProfileItem[] profileItems) {
        TaskExecutor.getInstance().runInBackground(new Runnable() {

            @Override
            public void run() {
                Log2.debug(TAG, "getProfileFromServer()-->onAPISuccess: ");
                for (ProfileItem item : profileItems) {
                    ProfileItem profile;

                    synchronized (profiles) {
                        profile = profiles.get(item.getUsername());
                        if (profile == null) {
                            profiles.put(item.getUsername(), item);

                            AvatarTable.insertProfile(database, item);
                        } else {
                            // Display name and phone number change only when the server sends a
                            // non-empty value, while the other fields follow the server even when
                            // it clears them: a cached about of "x" with a server about of ""
                            // makes isDifferent true, so about becomes empty.
                            if (!TextUtils.isEmpty(item.getDisplayName()) &&
                                    isDifferent(profile.getDisplayName(), item.getDisplayName())) {
                                profile.setDisplayName(item.getDisplayName());
                            }
                            if (!TextUtils.isEmpty(item.getPhonenumber()) &&
                                    isDifferent(profile.getPhonenumber(), item.getPhonenumber())) {
                                profile.setPhonenumber(item.getPhonenumber());
                            }

                            if (isDifferent(profile.getAbout(), item.getAbout())) {
                                profile.setAbout(item.getAbout());
                            }
                            if (isDifferent(profile.getCompany(), item.getCompany())) {
                                profile.setCompany(item.getCompany());
                            }
                            if (isDifferent(profile.getEmail(), item.getEmail())) {
                                profile.setEmail(item.getEmail());
                            }
                            if (isDifferent(profile.getPosition(), item.getPosition())) {
                                profile.setPosition(item.getPosition());
                            }
                            if (isDifferent(profile.getSmallImageSalt(), item.getSmallImageSalt())) {
                                profile.setSmallImageSalt(item.getSmallImageSalt());
                            }

                            // The row is written once per item, after all field changes.
                            AvatarTable.updateProfile(database, profile);

                            item = profile;
                        }

                        notifyListeners(item);
                    }
                }
            }
        });
    }

    /**
     * Null and empty count as equal: (null, "") gives false, ("", "a") gives true, ("a", null)
     * gives true.
     */
    private boolean isDifferent(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return !TextUtils.isEmpty(second);
        } else {
            return !first.equals(second);
        }
    }

    /**
     * Applies a JSON payload of changed fields for one user. Only keys present in the payload are
     * touched, each stored by its own column update, and an unknown user first gets a new empty
     * row. Listeners are notified only when some field changed; parse errors are caught and
     * logged.
     */
    public void handleProfileNotification(String data, String username) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        ProfileItem profile;

        synchronized (profiles) {
            try {
                boolean isFound = false;
                JSONObject jsonObject = new JSONObject(data);

                // getProfile() locks the same map again, which Java monitors allow on the same
                // thread.
                profile = getProfile(username);
                if (profile == null) {
                    profile = new ProfileItem();
                    profile.setUsername(username);

                    profiles.put(username, profile);
                    AvatarTable.insertProfile(database, profile);
                }

                if (jsonObject.has("display_name")) {
                    String displayName = jsonObject.getString("display_name");
                    if (isDifferent(profile.getDisplayName(), displayName)) {
                        profile.setDisplayName(displayName);
                        isFound = true;

                        AvatarTable.updateDisplayName(database, profile);
                    }
                }
                if (jsonObject.has("about")) {
                    String about = jsonObject.getString("about");
                    if (isDifferent(profile.getAbout(), about)) {
                        profile.setAbout(about);
                        isFound = true;

                        AvatarTable.updateAbout(database, profile);
                    }
                }
                if (jsonObject.has("email")) {
                    String email = jsonObject.getString("email");
                    if (isDifferent(profile.getEmail(), email)) {
                        profile.setEmail(email);
                        isFound = true;

                        AvatarTable.updateEmail(database, profile);
                    }
                }
                if (jsonObject.has("position")) {
                    String position = jsonObject.getString("position");
                    if (isDifferent(profile.getPosition(), position)) {
                        profile.setPosition(position);
                        isFound = true;

                        AvatarTable.updatePosition(database, profile);
                    }
                }
                if (jsonObject.has("company")) {
                    String company = jsonObject.getString("company");
                    if (isDifferent(profile.getCompany(), company)) {
                        profile.setCompany(company);
                        isFound = true;

                        AvatarTable.updateCompany(database, profile);
                    }
                }
                // Any avatar key counts as a change, even with an unchanged value, and it clears
                // the stored image paths.
                if (jsonObject.has("avatar")) {
                    String avatar = jsonObject.getString("avatar");
                    profile.setSmallImageSalt(avatar);
                    isFound = true;

                    AvatarTable.clearImagePaths(database, profile);
                }

                if (isFound) {
                    notifyListeners(profile);
                }
            } catch (Exception e) {
                Log2.error("handleProfileNotification: ", e.getMessage());
            }
        }
    }

    public ProfileItem getProfile(String user) {
        synchronized (profiles) {
            return profiles.get(user);
        }
    }

    /**
     * Posts to the main thread and takes the listeners lock there, so callers can hold the
     * profiles lock without nesting the two. Every listener for the username is called, in
     * registration order.
     */
    private void notifyListeners(final ProfileItem profile) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    List<ProfileInfoListener> listenerList = listeners.get(profile.getUsername());
                    if (listenerList != null) {
                        for (ProfileInfoListener listener : listenerList) {
                            listener.onProfileInfoChanged(profile);
                        }
                    }
                }
            }
        });
    }

    public void registerListener(String username, ProfileInfoListener listener) {
        registerListener(username, listener, "");
    }

    /**
     * The first registration for a name queues a lookup with its hint, and that hint is not
     * recorded in hints. A later registration queues another lookup only when it brings a
     * non-empty hint and none is recorded for the name. A cached profile is delivered
     * asynchronously to every listener of that name, not only the new one.
     */
    public void registerListener(final String username, ProfileInfoListener listener, String photoHint) {
        synchronized (listeners) {
            List<ProfileInfoListener> listenerList = new ArrayList<>();
            if (!listeners.containsKey(username)) {
                listenerList.add(listener);
                batcher.enqueue(username, photoHint);
            } else {
                listenerList = listeners.get(username);
                listenerList.add(listener);
                if (!TextUtils.isEmpty(photoHint) && !hints.containsKey(username)) {
                    hints.put(username, photoHint);
                    batcher.enqueue(username, photoHint);
                }
            }
            listeners.put(username, listenerList);

            synchronized (profiles) {
                ProfileItem profile = profiles.get(username);
                if (profile != null) {
                    notifyListeners(profile);
                }
            }
        }
    }

    /**
     * The key stays even when its list becomes empty, so a later registerListener() for that name
     * queues no lookup unless it brings a first hint.
     */
    public void unregisterListener(String username, ProfileInfoListener listener) {
        synchronized (listeners) {
            if(listeners.containsKey(username)){
                listeners.get(username).remove(listener);
            }
        }
    }

    /**
     * Only keys present in fields are set, with "name" mapped to the display name; unset fields
     * stay null, and Gson leaves null fields out by default.
     */
    private String buildProfileJson(Map<String, String> fields) {
        ProfileItem profile = new ProfileItem();

        if (fields.containsKey("name")) {
            profile.setDisplayName(fields.get("name"));
        }
        if (fields.containsKey("about")) {
            profile.setAbout(fields.get("about"));
        }
        if (fields.containsKey("email")) {
            profile.setEmail(fields.get("email"));
        }
        if (fields.containsKey("position")) {
            profile.setPosition(fields.get("position"));
        }
        if (fields.containsKey("company")) {
            profile.setCompany(fields.get("company"));
        }
        if (fields.containsKey("avatar")) {
            profile.setSmallImageSalt(fields.get("avatar"));
        }

        Gson gson = new Gson();
        return gson.toJson(profile);
    }

    /**
     * The cache and database change only after the server accepts the update; the caller's
     * listener is then called while the profiles lock is held.
     */
    public void updateProfile(final String username, final Map<String, String> fields, final BaseApiListener listener) {
        RiversApi.getInstance(context).updateUserProfile(username, buildProfileJson(fields), new BaseApiListener() {
            @Override
            public void handleSuccess(Object data) {
                ProfileItem profile;

                synchronized (profiles) {
                    profile = getProfile(username);
                    if (profile == null) {
                        profile = new ProfileItem();
                        profile.setUsername(username);
                        // A new profile is inserted before the full update below, and the put that
                        // follows adds it to the map.
                        AvatarTable.insertProfile(database, profile);
                    }

                    if (fields.containsKey("name")) {
                        profile.setDisplayName(fields.get("name"));
                    }
                    if (fields.containsKey("about")) {
                        profile.setAbout(fields.get("about"));
                    }
                    if (fields.containsKey("email")) {
                        profile.setEmail(fields.get("email"));
                    }
                    if (fields.containsKey("position")) {
                        profile.setPosition(fields.get("position"));
                    }
                    if (fields.containsKey("company")) {
                        profile.setCompany(fields.get("company"));
                    }
                    if (fields.containsKey("avatar")) {
                        profile.setSmallImageSalt(fields.get("avatar"));
                    }

                    AvatarTable.updateProfile(database, profile);

                    profiles.put(profile.getUsername(), profile);
                    notifyListeners(profile);

                    listener.handleSuccess(data);
                }
            }

            @Override
            public void handleError(String errMsg) {
                listener.handleError(errMsg);
            }
        });
    }

    /**
     * Takes the locks in the same order as registerListener(); database rows and names already
     * queued in the batcher are left as they are.
     */
    public void clearCache() {
        synchronized (listeners) {
            listeners.clear();
            hints.clear();
            synchronized (profiles) {
                profiles.clear();
            }
        }
    }

    /**
     * to batch requests asking for profile info into one
     */
    private static final class RequestBatcher {
        /**
         * Names waiting for the next flush, kept in first-enqueued order with duplicates dropped.
         */
        private LinkedHashSet<String> pending = new LinkedHashSet<>();
        private volatile boolean scheduled;

        /**
         * The hint from the most recent enqueue(); it is sent both for the immediate single lookup
         * and for the whole batch.
         */
        private String extra = "";

        private ProfileCache owner;

        public RequestBatcher(ProfileCache owner) {
            this.owner = owner;
        }

        public boolean isScheduled() {
            return scheduled;
        }

        /**
         * When nothing is pending, the name is looked up at once on its own and is also added to
         * the batch. Example: a, b and c enqueued within 1500 ms fetch [a] immediately, then [a,
         * b, c] at the flush, with c's hint.
         */
        public void enqueue(String user, String photoHint) {
            extra = photoHint;

            if (pending.size() == 0) {
                List<String> usernames = new ArrayList<>();
                usernames.add(user);
                owner.fetchProfiles(usernames, extra);
            }

            synchronized (pending) {
                pending.add(user);
            }
            if (!isScheduled()) {
                scheduleFetch();
            }
        }

        /**
         * At most one delayed flush is outstanding. The flag is reset just before the flush
         * runs.
         */
        private void scheduleFetch() {
            TaskExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag before flushing lets names enqueued during or after the
                    // flush schedule a new one.
                    scheduled = false;
                    flushBatch();
                }
            }, 1500);
            scheduled = true;
        }

        /**
         * The set is copied and cleared under its lock, so the fetch runs outside the lock and new
         * names go to the next batch.
         */
        private void flushBatch() {
            List<String> users = new ArrayList<>();

            synchronized (pending) {
                users.addAll(pending);
                pending.clear();
            }

            owner.fetchProfiles(users, extra);
        }
    }
}
