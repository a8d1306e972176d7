/*
 * Holds the views of a message screen with a toolbar, a message list and an empty state. A
 * subclass maps its layout and passes each view to the constructor, which stores it in a public
 * final field so callers reach views directly without lookups. No variables, observables or bind
 * steps are declared here.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class MessageScreenBindingBase extends ViewDataBinding {
	
	public final TextView appTitle;
	public final AppBarLayout appBar;
	public final ImageView backButton;
	public final ImageView cancelButton;
	public final RecyclerView chatList;
	public final ImageView copyButton;
	public final RelativeLayout emptyView;
	public final ImageView forwardButton;
	public final ConstraintLayout mainConstraint;
	public final ImageView moreIcon;
	public final LinearLayout screenLayout;
	public final TextView noStarTitle;
	public final TextView selectedMessagesView;
	public final ImageView starredIcon;
	
	public final Toolbar toolbar;
	public final RelativeLayout toolbarWithMessageAction;
	public final LinearLayout toolbarWithoutMessageAction;
	
	/**
	 * Arguments are positional and several are stored under other names: myScreen becomes
	 * screenLayout, selectedMessages becomes selectedMessagesView and starred becomes starredIcon.
	 * A subclass must pass views in exactly this order.
	 */
	protected MessageScreenBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView appTitle, AppBarLayout appBar, ImageView backButton, ImageView cancelButton, RecyclerView chatList, ImageView copyButton, RelativeLayout emptyView, ImageView forwardButton, ConstraintLayout mainConstraint, ImageView moreIcon, LinearLayout myScreen, TextView noStarTitle, TextView selectedMessages, ImageView starred, Toolbar toolbar, RelativeLayout toolbarWithMessageAction, LinearLayout toolbarWithoutMessageAction) {
		// _localFieldCount tells the base binding how many observable slots the subclass needs.
		super(_bindingComponent, _root, _localFieldCount);
		this.appTitle = appTitle;
		this.appBar = appBar;
		this.backButton = backButton;
		this.cancelButton = cancelButton;
		this.chatList = chatList;
		this.copyButton = copyButton;
		this.emptyView = emptyView;
		this.forwardButton = forwardButton;
		this.mainConstraint = mainConstraint;
		this.moreIcon = moreIcon;
		this.screenLayout = myScreen;
		this.noStarTitle = noStarTitle;
		this.selectedMessagesView = selectedMessages;
		this.starredIcon = starred;
		this.toolbar = toolbar;
		this.toolbarWithMessageAction = toolbarWithMessageAction;
		this.toolbarWithoutMessageAction = toolbarWithoutMessageAction;
	}
}
