/*
 * Holds typed, non-null references to 30 views: an app bar with toolbar and header, name and
 * description EditTexts with a length TextView, two RadioGroups and six RadioButtons, a
 * SwitchCompat, several LinearLayout and RelativeLayout sections, and a Button. The constructor
 * stores what a subclass passes in and gives the observable field count to ViewDataBinding. Only
 * the subclass decides which mapped view each field gets.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TopicSettingsBaseBinding extends ViewDataBinding {
    /**
     * Field names do not fix which view is held, because the subclass maps the slots. Check its
     * constructor before relying on a name such as radioPurposeTeam.
     */
    @NonNull
    public final RadioButton radioPurposeTeam;
    /**
     * Material Components AppBarLayout, named in full since it is not imported.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appbar;
    @NonNull
    public final ImageView backButton;
    /**
     * purposeForum and forumPurpose are separate fields of the same type; each holds whatever view
     * the subclass passes in that position.
     */
    @NonNull
    public final RadioButton purposeForum;
    @NonNull
    public final Button createTopicButton;
    @NonNull
    public final RadioButton createTopicPublicCheck;
    @NonNull
    public final LinearLayout defaultToolbar;
    @NonNull
    public final View divider2;
    @NonNull
    public final RelativeLayout editTextRel;
    @NonNull
    public final RadioButton forumPurpose;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final TextView infoIconText;
    @NonNull
    public final View lineDescription;
    /**
     * A subclass may pass the root view here, so mainLayout can be the same view as getRoot().
     */
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final TextView membersText;
    @NonNull
    public final RelativeLayout openOrPrivateLayout;
    @NonNull
    public final LinearLayout openTopicLayout;
    @NonNull
    public final LinearLayout privateTopicLayout;
    @NonNull
    public final RadioButton projectPurpose;
    @NonNull
    public final RadioGroup purposeGroup;
    /**
     * This class does not tie purposeIconIv to the purpose choice; callers must update it
     * themselves.
     */
    @NonNull
    public final ImageView purposeIconIv;
    @NonNull
    public final LinearLayout purposeLayout;
    @NonNull
    public final RadioGroup radioGroup;
    /**
     * AppCompat SwitchCompat rather than the platform Switch.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat secretTopicSwitch;
    @NonNull
    public final RadioButton teamPurpose;
    @NonNull
    public final TextView textLength;
    /**
     * AppCompat Toolbar rather than the platform one.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final EditText topicDescEditText;
    @NonNull
    public final EditText topicName;

    /**
     * Thirty view parameters follow field order. Many share a type, so a swapped RadioButton,
     * LinearLayout or TextView argument compiles silently and wires the wrong view.
     */
    protected TopicSettingsBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                       RadioButton radioPurposeTeam, com.google.android.material.appbar.AppBarLayout appbar,
                                       ImageView backButton, RadioButton purposeForum, Button createTopicButton,
                                       RadioButton createTopicPublicCheck, LinearLayout defaultToolbar, View divider2,
                                       RelativeLayout editTextRel, RadioButton forumPurpose, TextView headerText, LinearLayout headerView,
                                       TextView infoIconText, View lineDescription, LinearLayout mainLayout, TextView membersText,
                                       RelativeLayout openOrPrivateLayout, LinearLayout openTopicLayout, LinearLayout privateTopicLayout,
                                       RadioButton projectPurpose, RadioGroup purposeGroup, ImageView purposeIconIv,
                                       LinearLayout purposeLayout, RadioGroup radioGroup, androidx.appcompat.widget.SwitchCompat secretTopicSwitch,
                                       RadioButton teamPurpose, TextView textLength, androidx.appcompat.widget.Toolbar toolbar,
                                       EditText topicDescEditText, EditText topicName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioPurposeTeam = radioPurposeTeam;
        this.appbar = appbar;
        this.backButton = backButton;
        this.purposeForum = purposeForum;
        this.createTopicButton = createTopicButton;
        this.createTopicPublicCheck = createTopicPublicCheck;
        this.defaultToolbar = defaultToolbar;
        this.divider2 = divider2;
        this.editTextRel = editTextRel;
        this.forumPurpose = forumPurpose;
        this.headerText = headerText;
        this.headerView = headerView;
        this.infoIconText = infoIconText;
        this.lineDescription = lineDescription;
        this.mainLayout = mainLayout;
        this.membersText = membersText;
        this.openOrPrivateLayout = openOrPrivateLayout;
        this.openTopicLayout = openTopicLayout;
        this.privateTopicLayout = privateTopicLayout;
        this.projectPurpose = projectPurpose;
        this.purposeGroup = purposeGroup;
        this.purposeIconIv = purposeIconIv;
        this.purposeLayout = purposeLayout;
        this.radioGroup = radioGroup;
        this.secretTopicSwitch = secretTopicSwitch;
        this.teamPurpose = teamPurpose;
        this.textLength = textLength;
        this.toolbar = toolbar;
        this.topicDescEditText = topicDescEditText;
        this.topicName = topicName;
    }
}
