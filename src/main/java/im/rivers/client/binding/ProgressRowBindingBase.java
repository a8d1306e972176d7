/*
 * Holds the views of a row that shows a circular progress view with name, status, time, avatar and
 * badge, plus the chat message model it displays. Subclasses pass the views to the constructor and
 * put the model into item via setItem.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.adapters.ChatMessageViewModel;

public abstract class ProgressRowBindingBase extends ViewDataBinding {
	
	public final ImageView avatarImage;
	public final ImageView badgeImage;
	public final EmojiTextView nameText;
	public final FrameLayout progressContainer;
	public final CircleProgressView progressView;
	public final TextView statusText;
	public final TextView timeText;
	
	protected ProgressRowBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, EmojiTextView nameText, CircleProgressView progressView, ImageView avatarImage, FrameLayout progressContainer, TextView statusText, TextView timeText, ImageView badgeImage) {
		super(_bindingComponent, _root, _localFieldCount);
		this.nameText = nameText;
		this.progressView = progressView;
		this.avatarImage = avatarImage;
		this.progressContainer = progressContainer;
		this.statusText = statusText;
		this.timeText = timeText;
		this.badgeImage = badgeImage;
	}
	
	/**
	 * Subclasses decide how the model is stored and bound; getItem returns item, which stays null
	 * until a subclass sets it.
	 */
	public abstract void setItem(ChatMessageViewModel Item);
	
	public ChatMessageViewModel getItem() {
		return item;
	}
	
	protected ChatMessageViewModel item;
}
