/*
 * Turns mention markup in message text, written as "@" + username + ";", into readable "@Name"
 * text and records where each mention sits. The constructor does all the parsing. Each token is
 * checked against the group member table, then the literal Everyone, then the stored profile
 * table. Resolved tokens are rewritten in place; unresolved ones stay as written and are queued in
 * unFetchedProfiles. A caller can pass that list to fetchProfileByUserName, which requests the
 * missing profiles at most once per instance, and reads the results through the getters.
 */
package im.rivers.backend.model;

import android.text.TextUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.AvatarTable;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.GroupMemberDao;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.TopicMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The type Detailed mention model.
 */
public class DetailedMentionModel {


    private LinkedHashMap<Integer, Integer> mentionIndexMap = new LinkedHashMap<>();
    /**
     * Matches mentionIndexMap by order: one jid, username or the word Everyone per rewritten
     * mention.
     */
    private ArrayList<String> userIdList = new ArrayList<>();
    private String originalText;
    private String grpId;
    /**
     * Usernames with no member or profile match, added once per occurrence, so duplicates are
     * possible; their markup stays unchanged in the text.
     */
    private ArrayList<String> unFetchedProfiles = new ArrayList<>();
    /**
     * Set by the first call to fetchProfileByUserName with a non-empty list, so later calls only
     * clear their argument.
     */
    private boolean isApiFetched;


    /**
     * Instantiates a new Detailed mention model.
     *
     * @param originalText the original text
     * @param grpId        the grp id
     */
    public DetailedMentionModel(String originalText, String grpId) {
        //mention index map: start offset of the mention, end offset of the replaced mention
        this.grpId = grpId;
        // Parsing needs the session and database singletons to be ready, because every mention
        // triggers a table lookup.
        setMentionDetails(originalText);
    }

    private void setMentionDetails(String originalText) {
        int offset = 0;
        int previousAtIndex = 0;
        int previousOffset = 0;
        boolean hasPrevious = false;
        // offset is where the next "@" search starts, and it always indexes the current, possibly
        // already rewritten, text.
        while (offset < originalText.length() - 1) {
            int currentAtIndex = originalText.indexOf("@", offset);
            if (currentAtIndex < 0) {
                break;
            }
            // from here on, the index right after the "@"
            currentAtIndex++;
            int nextLineBreaker = originalText.indexOf(";", currentAtIndex);
            if (nextLineBreaker < 0) {
                break;
            }
            String parsedString = originalText.substring(currentAtIndex, nextLineBreaker);
            // Another "@" lies before the ";", so the search restarts near the last "@" before it.
            // Backing up one character lets indexOf land on that "@"; if the character before it
            // is also "@", offset is set to the last "@" itself.
            if (parsedString.contains("@")) {
                String temp = originalText.substring(0, nextLineBreaker);
                int oldOffsetIndex;
                int anotherAtIndex = temp.lastIndexOf("@");
                if (anotherAtIndex > 0 && temp.charAt(anotherAtIndex - 1) == '@') {
                    oldOffsetIndex = temp.lastIndexOf("@");
                } else {
                    oldOffsetIndex = temp.lastIndexOf("@") - 1;
                }
                offset = oldOffsetIndex;
            } else {

                Member member = GroupMemberDao.findByUsername(DatabaseHelper.getInstance(SessionManager2.getInstance().getContext()).getWritableDatabase(), parsedString);

                // Example: in "hi @bob;x" the "@" is at 3, currentAtIndex is 4, ";" is at 7 and
                // the token is "bob". With the name "Bob Smith" the text becomes "hi @Bob Smithx",
                // the map gets 3 -> 13, and offset becomes 13, so the inserted name is never
                // scanned again.
                if (member != null && member.getContact().getJid().equals(parsedString)) {

                    String fullString = originalText.substring(currentAtIndex - 1, nextLineBreaker + 1);
                    String partOne = originalText.substring(0, currentAtIndex - 1);
                    String partThree = originalText.substring(nextLineBreaker + 1);

                    String replacedString = fullString.replace(fullString, ("@" + member.getContact().getName()));
                    originalText = partOne + replacedString + partThree;
                    mentionIndexMap.put(currentAtIndex - 1, member.getContact().getName().length() + currentAtIndex);
                    userIdList.add(member.getContact().getJid());
                    offset = partOne.length() + replacedString.length();

                } else if (parsedString.equals("Everyone")){
                    // The displayed text uses the localized string, but userIdList records the
                    // literal "Everyone".
                    parsedString = BackendApplication.getInstance().getString(Resources2.Strings.mention_everyone);
                    String fullString = originalText.substring(currentAtIndex - 1, nextLineBreaker + 1);
                    String partOne = originalText.substring(0, currentAtIndex - 1);
                    String partThree = originalText.substring(nextLineBreaker + 1);

                    String replacedString = fullString.replace(fullString, ("@" + parsedString));
                    originalText = partOne + replacedString + partThree;
                    mentionIndexMap.put(currentAtIndex - 1, parsedString.length() + currentAtIndex);
                    userIdList.add("Everyone");
                    offset = partOne.length() + replacedString.length();

                } else {

                    ProfileItem profileItem = AvatarTable.getProfile(DatabaseHelper.getInstance(SessionManager2.getInstance().getContext()).getWritableDatabase(), parsedString);
                    // A profile counts only if it has a non-empty display name; otherwise the
                    // token is treated as unresolved.
                    if(profileItem != null && profileItem.getUsername().equals(parsedString) && !TextUtils.isEmpty(profileItem.getDisplayName())){
                        String fullString = originalText.substring(currentAtIndex - 1, nextLineBreaker + 1);
                        String partOne = originalText.substring(0, currentAtIndex - 1);
                        String partThree = originalText.substring(nextLineBreaker + 1);

                        String replacedString = fullString.replace(fullString, ("@" + profileItem.getDisplayName()));
                        originalText = partOne + replacedString + partThree;
                        mentionIndexMap.put(currentAtIndex - 1, profileItem.getDisplayName().length() + currentAtIndex);
                        userIdList.add(profileItem.getUsername());
                        offset = partOne.length() + replacedString.length();
                    }else{
                        unFetchedProfiles.add(parsedString);
                        // The text is left as it is, so scanning resumes just past the ";".
                        offset = nextLineBreaker + 1;
                    }

                }
            }

            // stop when the parsing makes no progress
            if (hasPrevious && (previousAtIndex == currentAtIndex || previousOffset == offset)) {
                // Stops the loop when the "@" position or the offset repeats from the previous
                // pass, which would otherwise rescan the same spot forever.
                break;
            }
            previousAtIndex = currentAtIndex;
            previousOffset = offset;
            hasPrevious = true;
        }
        this.originalText = originalText;
    }


    /**
     * Fetch profile by user name.
     *
     * @param userNames    the user names
     * @param topicMessage passed along with the profile request
     */
    public void fetchProfileByUserName(ArrayList<String> userNames, TopicMessage topicMessage) {
        // The argument list is cleared in both branches, so callers cannot rely on its contents
        // afterwards.
        if (!isApiFetched && userNames.size() != 0) {
            // The group chat manager gets a copy, because the original list is cleared right after
            // the call.
            ArrayList<String> tempUnFetchedProfile = new ArrayList<>(userNames);
            UserSession userSession = SessionManager2.getInstance().getSession();
            if (userSession != null) {
                if (userSession.getGroupChatManager() != null) {
                    userSession.getGroupChatManager().fetchProfilesByUserNames(tempUnFetchedProfile,topicMessage);
                }
            }
            // Marked as fetched even when there is no session or manager, so this instance makes
            // no later request.
            isApiFetched = true;
            userNames.clear();

        }else
            userNames.clear();
    }

    /**
     * Gets un fetched profiles list.
     *
     * @return the un fetched profiles list
     */
    public ArrayList<String> getUnFetchedProfiles() {
        // Returns the live list, so fetchProfileByUserName(getUnFetchedProfiles(), ...) empties
        // this model's own list.
        return unFetchedProfiles;
    }

    /**
     * Gets original text.
     *
     * @return the original text
     */
    public String getOriginalText() {
        return originalText;
    }

    /**
     * Gets mention index map.
     *
     * @return the mention index map
     */
    public LinkedHashMap<Integer, Integer> getMentionIndexMap() {
        return mentionIndexMap;
    }

    /**
     * Gets user id list.
     *
     * @return the user id list
     */
    public ArrayList<String> getUserIdList() {
        return userIdList;
    }
}
