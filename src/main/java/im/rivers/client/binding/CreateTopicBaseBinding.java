/*
 * Holds typed, non-null references to 19 views: an app bar and toolbar, a name EditText with a
 * length TextView, a RadioGroup with two RadioButtons, several LinearLayout and RelativeLayout
 * sections, and a progress bar. The constructor stores the views a subclass passes in and hands
 * the observable field count to ViewDataBinding. Which mapped view becomes which field is fixed by
 * that subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class CreateTopicBaseBinding extends ViewDataBinding {
    /**
     * Material Components AppBarLayout, named in full because it is not imported.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appbar;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final EditText editName;
    @NonNull
    public final RelativeLayout editRel;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout mainLayout;
    /**
     * A separate TextView from editName; nothing in this class links it to the typed text, so
     * callers update it themselves.
     */
    @NonNull
    public final TextView nameLength;
    @NonNull
    public final TextView nextOrSkipButton;
    @NonNull
    public final RelativeLayout openOrPrivateLayout;
    /**
     * privateRadioButton and publicRadioButton are held apart from radioGroup, so callers can
     * reach each button without searching the group.
     */
    @NonNull
    public final RadioButton privateRadioButton;
    @NonNull
    public final LinearLayout privateTopicLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RadioButton publicRadioButton;
    @NonNull
    public final LinearLayout publicTopicLayout;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final LinearLayout thirdStepLayout;
    @NonNull
    public final TextView title;
    /**
     * AppCompat Toolbar, not the platform one.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final TextView topicTypeHeader;

    /**
     * Arguments follow field order, so a subclass must line up each mapped slot with the right
     * parameter. Two swapped TextViews or LinearLayouts would still compile.
     */
    protected CreateTopicBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                     com.google.android.material.appbar.AppBarLayout appbar, ImageView backButton, EditText editName,
                                     RelativeLayout editRel, TextView headerText, LinearLayout mainLayout, TextView nameLength,
                                     TextView nextOrSkipButton, RelativeLayout openOrPrivateLayout, RadioButton privateRadioButton,
                                     LinearLayout privateTopicLayout, ProgressBar progressBar, RadioButton publicRadioButton,
                                     LinearLayout publicTopicLayout, RadioGroup radioGroup, LinearLayout thirdStepLayout, TextView title,
                                     androidx.appcompat.widget.Toolbar toolbar, TextView topicTypeHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.backButton = backButton;
        this.editName = editName;
        this.editRel = editRel;
        this.headerText = headerText;
        this.mainLayout = mainLayout;
        this.nameLength = nameLength;
        this.nextOrSkipButton = nextOrSkipButton;
        this.openOrPrivateLayout = openOrPrivateLayout;
        this.privateRadioButton = privateRadioButton;
        this.privateTopicLayout = privateTopicLayout;
        this.progressBar = progressBar;
        this.publicRadioButton = publicRadioButton;
        this.publicTopicLayout = publicTopicLayout;
        this.radioGroup = radioGroup;
        this.thirdStepLayout = thirdStepLayout;
        this.title = title;
        this.toolbar = toolbar;
        this.topicTypeHeader = topicTypeHeader;
    }
}
