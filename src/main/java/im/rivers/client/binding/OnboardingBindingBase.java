/*
 * Holds the onboarding screen's 26 views as public final fields, each set once by the constructor
 * from a concrete binding, and binds no variables of its own. The fields are declared and passed
 * in alphabetical order of their names, which is the order OnboardingBinding follows when it reads
 * slots out of its bindings array.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.common.RoundedImageView;

public abstract class OnboardingBindingBase extends ViewDataBinding {
    /**
     * Eight RadioButton fields hold the purpose choices: agency, clinic, community, company,
     * friends, others, school and team. The RadioGroup is held separately in purposeGroup.
     */
    public final RadioButton agencyPurpose;
    public final AppBarLayout appBar;
    public final FrameLayout avatarLayout;
    public final ImageView backButton;
    public final ImageView centreIcon;
    public final RadioButton clinicPurpose;
    public final RadioButton communityPurpose;
    public final RadioButton companyPurpose;
    /**
     * cubeAvatar is typed as the app's RoundedImageView, while backButton, centreIcon and editIcon
     * are plain ImageViews.
     */
    public final RoundedImageView cubeAvatar;
    public final ImageView editIcon;
    public final EditText editName;
    public final RelativeLayout editRel;
    public final LinearLayout firstStepOfThree;
    public final RadioButton friendsPurpose;
    public final TextView headerText;
    public final LinearLayout mainLayout;
    public final TextView nameLength;
    public final TextView nextOrSkipButton;
    public final RadioButton othersPurpose;
    public final ProgressBar progressBar;
    public final RadioGroup purposeGroup;
    public final LinearLayout purposeLayout;
    public final RadioButton schoolPurpose;
    public final RadioButton teamPurpose;
    public final TextView title;
    public final Toolbar toolbar;

    /**
     * The parameter list must match the argument list in OnboardingBinding entry for entry. Two
     * parameters of the same type, such as any two RadioButtons, can be swapped there without a
     * compile or cast error, so such a slip shows up only as the wrong button in the wrong field.
     */
    protected OnboardingBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, RadioButton agencyPurpose, AppBarLayout appBar, FrameLayout avatarLayout, ImageView backButton, ImageView centreIcon, RadioButton clinicPurpose, RadioButton communityPurpose, RadioButton companyPurpose, RoundedImageView cubeAvatar, ImageView editIcon, EditText editName, RelativeLayout editRel, LinearLayout firstStepOfThree, RadioButton friendsPurpose, TextView headerText, LinearLayout mainLayout, TextView nameLength, TextView nextOrSkipButton, RadioButton othersPurpose, ProgressBar progressBar, RadioGroup purposeGroup, LinearLayout purposeLayout, RadioButton schoolPurpose, RadioButton teamPurpose, TextView title, Toolbar toolbar) {
        // OnboardingBinding passes a localFieldCount of 0, because it registers no observable
        // variables.
        super( bindingComponent, root, localFieldCount);
        this.agencyPurpose = agencyPurpose;
        this.appBar = appBar;
        this.avatarLayout = avatarLayout;
        this.backButton = backButton;
        this.centreIcon = centreIcon;
        this.clinicPurpose = clinicPurpose;
        this.communityPurpose = communityPurpose;
        this.companyPurpose = companyPurpose;
        this.cubeAvatar = cubeAvatar;
        this.editIcon = editIcon;
        this.editName = editName;
        this.editRel = editRel;
        this.firstStepOfThree = firstStepOfThree;
        this.friendsPurpose = friendsPurpose;
        this.headerText = headerText;
        this.mainLayout = mainLayout;
        this.nameLength = nameLength;
        this.nextOrSkipButton = nextOrSkipButton;
        this.othersPurpose = othersPurpose;
        this.progressBar = progressBar;
        this.purposeGroup = purposeGroup;
        this.purposeLayout = purposeLayout;
        this.schoolPurpose = schoolPurpose;
        this.teamPurpose = teamPurpose;
        this.title = title;
        this.toolbar = toolbar;
    }
}
