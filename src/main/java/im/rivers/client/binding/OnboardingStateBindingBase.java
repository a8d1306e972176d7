/*
 * Holds a CreateFirstCubeClickListener as the binding's state; getState returns whatever was last
 * stored, and subclasses decide in setState how it is stored and applied to the views.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.roster.CreateFirstCubeClickListener;

public abstract class OnboardingStateBindingBase extends ViewDataBinding {
    protected CreateFirstCubeClickListener state;

    protected OnboardingStateBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super( bindingComponent, root, localFieldCount);
    }

    public CreateFirstCubeClickListener getState() {
        return this.state;
    }

    public abstract void setState(CreateFirstCubeClickListener createFirstCubeClickListener);
}
