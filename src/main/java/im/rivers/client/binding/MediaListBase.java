/*
 * Holds a RecyclerView and the noMediaFound RelativeLayout as public final fields. The constructor
 * assigns both once, right after the superclass setup.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MediaListBase extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView list;
    public final RelativeLayout noMediaFound;

    protected MediaListBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView list
        , RelativeLayout noMediaFound
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.noMediaFound = noMediaFound;
    }
}
