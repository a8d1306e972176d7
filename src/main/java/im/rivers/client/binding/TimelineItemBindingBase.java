/*
 * Holds the timeline row's four views as public final fields, and the current entry in a nullable
 * protected field that the subclass reads when binding. getTimelineEntry returns whatever was last
 * set. The abstract setter leaves registration and rebinding to the subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public abstract class TimelineItemBindingBase extends ViewDataBinding {

	@NonNull
	public final RoundedImageView avatarImage;
	@NonNull
	public final ImageView collapseStateImage;
	@NonNull
	public final RelativeLayout rootLayout;
	@NonNull
	public final TextView titleText;
	@Nullable
	protected ContactAvatarViewModel timelineEntry;

	/**
	 * The constructor takes the collapse image, title, root and avatar in that order, which
	 * differs from the field order; the subclass passes slots 3, 2, 0 and 1 to match it.
	 */
	protected TimelineItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
		, ImageView collapseStateImage
		, TextView titleText
		, RelativeLayout rootLayout
		, RoundedImageView avatarImage
	) {
		super(bindingComponent, root, localFieldCount);
		this.collapseStateImage = collapseStateImage;
		this.titleText = titleText;
		this.rootLayout = rootLayout;
		this.avatarImage = avatarImage;
	}

	@Nullable
	public ContactAvatarViewModel getTimelineEntry() {
		return timelineEntry;
	}

	public abstract void setTimelineEntry(@Nullable ContactAvatarViewModel timelineEntry);
}
