/*
 * Base binding for a participant header, exposing a title TextView and the ConstraintLayout root
 * as final fields assigned once in the constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ParticipantHeaderBaseBinding extends ViewDataBinding {
    public final TextView title;
    public final ConstraintLayout root;

    /**
     * v goes to ViewDataBinding as the root view, while root is kept as the typed
     * ConstraintLayout.
     */
    protected ParticipantHeaderBaseBinding(DataBindingComponent bindingComponent, View v, int localFieldCount, TextView title, ConstraintLayout root) {
            super(bindingComponent, v, localFieldCount);
            this.title = title;
            this.root = root;
    }

}
