/*
 * Exposes the help screen's toolbar, back button, title and three text entries as public final
 * fields. A subclass supplies them through the protected constructor, together with the
 * observed-slot count that goes on to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class HelpBaseBinding extends ViewDataBinding {
    public final TextView appTitle;
    public final ImageView backButton;
    public final TextView contactUs;
    public final TextView faq;
    public final TextView termsAndCondition;
    public final Toolbar toolbar;

    protected HelpBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView appTitle
        , ImageView backButton
        , TextView contactUs
        , TextView faq
        , TextView termsAndCondition
        , Toolbar toolbar
    ) {
        // No variable is declared here, so these fields are the whole public surface.
        super(bindingComponent, root_, localFieldCount);
        this.appTitle = appTitle;
        this.backButton = backButton;
        this.contactUs = contactUs;
        this.faq = faq;
        this.termsAndCondition = termsAndCondition;
        this.toolbar = toolbar;
    }

}
