/*
 * Holds typed references to the views of the archive screen: a search box, the two lists, the
 * empty-state and searching labels, and an included chat options layout kept as its own nested
 * binding. A concrete subclass maps the inflated views and hands them to the constructor, which
 * stores each one in a public final field and links the nested binding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ArchiveBaseBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final TextView appTitle;

  public final RecyclerView archiveList;

  public final ImageView backButton;

  public final ChatSwipeActionsBinding chatOptions;

  public final TextView noArchivedFound;

  public final TextView noResults;

  public final EditText searchBoxEditText;

  public final ImageView searchBoxIcon;

  public final LinearLayout searchLinear;

  public final RecyclerView searchList;

  public final TextView searching;

  protected ArchiveBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView appTitle, RecyclerView archiveList, ImageView backButton,
      ChatSwipeActionsBinding chatOptions, TextView noArchivedFound, TextView noResults,
      EditText searchBoxEditText, ImageView searchBoxIcon, LinearLayout searchLinear,
      RecyclerView searchList, TextView searching, AppBarLayout appBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appTitle = appTitle;
    this.archiveList = archiveList;
    this.backButton = backButton;
    this.chatOptions = chatOptions;
    // Links the nested binding to this one, so the subclass can pass invalidation and
    // pending-binding checks down to it and run its bindings from executeBindings.
    setContainedBinding(this.chatOptions);
    this.noArchivedFound = noArchivedFound;
    this.noResults = noResults;
    this.searchBoxEditText = searchBoxEditText;
    this.searchBoxIcon = searchBoxIcon;
    this.searchLinear = searchLinear;
    this.searchList = searchList;
    this.searching = searching;
    this.appBar = appBar;
  }
}
