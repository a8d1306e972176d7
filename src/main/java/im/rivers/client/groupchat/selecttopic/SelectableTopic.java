/*
 * Wraps a topic message with the selected and enabled flags the topic picker needs, and orders
 * topics by their details text.
 */
package im.rivers.client.groupchat.selecttopic;

import android.text.TextUtils;

import im.rivers.backend.topic.Message2;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.groupchat.groupview.GroupViewModel;

public class SelectableTopic extends GroupViewModel implements Comparable {

    private boolean selected = false;
    private boolean enabled = true;

    @Override
    public int compareTo(Object another) {
        // Casts the argument, so comparing with anything that is not a SelectableTopic throws
        // ClassCastException.
        return compareByName((SelectableTopic) another);
    }

    public SelectableTopic(Message2 topic) {
        super(topic);
    }

    /**
     * Reports the selected flag; the adapter and view holder read selection through this method.
     */
    public boolean loadCreatorName() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getDescription() {
        // creatorName comes from the parent view model; a null or empty name gives an empty
        // description instead of the formatted line.
        if (!TextUtils.isEmpty(creatorName))
            return String.format(RiverApplication.getInstance().getResources().getString(R.string.created_by), creatorName);
        else
            return "";
    }

    public int compareByName(SelectableTopic another) {
        // The other topic's text is compared against this one's, so Collections.sort orders topics
        // from the highest details text down, e.g. "b" before "a".
        return another.getDetailsText().compareTo(getDetailsText());
    }


}
