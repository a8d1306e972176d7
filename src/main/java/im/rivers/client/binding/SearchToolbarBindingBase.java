/*
 * Holds the views of a search toolbar: back and call buttons, search box with icon and progress
 * bar, and user name, status and two images. Subclasses map the layout and pass each view to the
 * constructor, which stores it in a public final field.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;

public abstract class SearchToolbarBindingBase extends ViewDataBinding {
	
	public final ImageView backButton;
	public final ImageView callIcon;
	public final RelativeLayout mainToolbar;
	public final EditText searchBoxEditText;
	public final ImageView searchBoxIcon;
	public final ProgressBar searchProgress;
	public final RelativeLayout searchView;
	public final TextView toolbarStatus;
	public final RoundedImageView toolbarUserDefaultImage;
	public final RoundedImageView toolbarUserImage;
	public final TextView toolbarUserName;
	
	/**
	 * The outermost layout of the toolbar; the subclass passes the view from bindings slot 0.
	 */
	public final RelativeLayout rootLayout;
	
	/**
	 * Views are positional; a subclass must pass them in exactly this order or they end up in the
	 * wrong fields.
	 */
	protected SearchToolbarBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView backButton, ImageView callIcon, RelativeLayout mainToolbar, EditText searchBoxEditText, ImageView searchBoxIcon, ProgressBar searchProgress, RelativeLayout searchView, TextView toolbarStatus, RoundedImageView toolbarUserDefaultImage, RoundedImageView toolbarUserImage, TextView toolbarUserName, RelativeLayout rootLayout) {
		super(_bindingComponent, _root, _localFieldCount);
		this.backButton = backButton;
		this.callIcon = callIcon;
		this.mainToolbar = mainToolbar;
		this.searchBoxEditText = searchBoxEditText;
		this.searchBoxIcon = searchBoxIcon;
		this.searchProgress = searchProgress;
		this.searchView = searchView;
		this.toolbarStatus = toolbarStatus;
		this.toolbarUserDefaultImage = toolbarUserDefaultImage;
		this.toolbarUserImage = toolbarUserImage;
		this.toolbarUserName = toolbarUserName;
		this.rootLayout = rootLayout;
	}
}
