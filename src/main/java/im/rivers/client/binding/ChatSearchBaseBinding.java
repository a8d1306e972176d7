/*
 * Holds the views of a chat search screen as public final fields, so screens can reach the search
 * box, result lists, empty-state texts, advanced-search controls and app bar without findViewById.
 * Subclasses pass the resolved views to the constructor. The constructor stores each one and
 * registers the nested chatOptions binding as contained in this one.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ChatSearchBaseBinding extends ViewDataBinding {

    public final ImageView advancedSearchArrow;

    public final LinearLayout advancedSearchArrowLayout;

    public final LinearLayout advancedSearchLayout;

    public final RecyclerView advancedSearchMemberList;

    public final EditText advancedSearchMessagesFrom;

    public final TextView appTitle;

    public final RecyclerView archiveList;

    public final ImageView backButton;

    /**
     * This is the binding of an included layout, not a plain view; its own views and rebind state
     * belong to that nested binding.
     */
    public final ChatSwipeActionsBinding chatOptions;

    public final TextView noArchivedFound;

    public final TextView noResult;

    public final EditText searchBoxEditText;

    public final ImageView searchBoxIcon;

    public final LinearLayout searchLinear;

    public final RecyclerView searchList;

    public final TextView searching;

    public final AppBarLayout appBar;

    /**
     * localFieldCount is passed to ViewDataBinding and sets how many observed local fields the
     * subclass may register; ChatSearchBinding passes 1, for chatOptions. Each view argument is
     * stored as given, with no null checks.
     */
    protected ChatSearchBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                    ImageView advancedSearchArrow, LinearLayout advancedSearchArrowLayout,
                                    LinearLayout advancedSearchLayout,
                                    RecyclerView advancedSearchMemberList,
                                    EditText advancedSearchMessagesFrom, TextView appTitle,
                                    RecyclerView archiveList, ImageView backButton,
                                    ChatSwipeActionsBinding chatOptions, TextView noArchivedFound,
                                    TextView noResult, EditText searchBoxEditText,
                                    ImageView searchBoxIcon, LinearLayout searchLinear,
                                    RecyclerView searchList, TextView searching, AppBarLayout appBar) {
        super(bindingComponent, view, localFieldCount);
        this.advancedSearchArrow = advancedSearchArrow;
        this.advancedSearchArrowLayout = advancedSearchArrowLayout;
        this.advancedSearchLayout = advancedSearchLayout;
        this.advancedSearchMemberList = advancedSearchMemberList;
        this.advancedSearchMessagesFrom = advancedSearchMessagesFrom;
        this.appTitle = appTitle;
        this.archiveList = archiveList;
        this.backButton = backButton;
        this.chatOptions = chatOptions;
        // Marks chatOptions as contained in this binding, so the nested binding's rebind requests
        // go through this one instead of being scheduled on their own.
        setContainedBinding(this.chatOptions);
        this.noArchivedFound = noArchivedFound;
        this.noResult = noResult;
        this.searchBoxEditText = searchBoxEditText;
        this.searchBoxIcon = searchBoxIcon;
        this.searchLinear = searchLinear;
        this.searchList = searchList;
        this.searching = searching;
        this.appBar = appBar;
    }
}
