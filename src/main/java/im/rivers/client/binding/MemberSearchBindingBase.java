/*
 * Declares the search screen's back button, member list, no-results text, search field and search
 * icon as public final references. A protected constructor fills them once. The dirty-flag
 * handling and the view lookup live in MemberSearchBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MemberSearchBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RecyclerView memberList;
    @NonNull
    public final TextView noResults;
    @NonNull
    public final EditText searchBoxEditText;
    @NonNull
    public final ImageView searchBoxIcon;

    /**
     * Stores the parameters as given. The two ImageView parameters could be swapped without a
     * compile error, so the caller must pass the back button first and the search icon last.
     */
    protected MemberSearchBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView backButton
        , RecyclerView memberList
        , TextView noResults
        , EditText searchBoxEditText
        , ImageView searchBoxIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.memberList = memberList;
        this.noResults = noResults;
        this.searchBoxEditText = searchBoxEditText;
        this.searchBoxIcon = searchBoxIcon;
    }
}
