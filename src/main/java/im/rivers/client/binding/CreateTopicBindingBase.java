/*
 * Exposes the views of a topic-creation screen as public final fields on a data-binding base
 * class. These include a toolbar area with a back button and header, name and description
 * EditTexts with a length TextView, and two RadioGroups with their RadioButtons. There are also a
 * Switch and several container layouts. A subclass finds each view in the inflated layout and
 * passes it to the single constructor, which stores it once. From then on, screen code reaches the
 * widgets only through these fields.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class CreateTopicBindingBase extends ViewDataBinding {
  @NonNull
    public final RadioButton anyOtherPurpose;
  @NonNull
    public final AppBarLayout appbar;
  @NonNull
    public final ImageView backButton;
  @NonNull
    public final RadioButton createRequestBasedTopicCheck;
  @NonNull
    public final RadioButton createTopicPublicCheck;
  @NonNull
    public final LinearLayout defaultToolbar;
  /**
   * divider2 is typed as a plain View, so only View methods such as visibility are reachable
   * through it without a cast.
   */
  @NonNull
    public final View divider2;
  @NonNull
    public final LinearLayout editPurposeLayout;
  @NonNull
    public final RelativeLayout editTextLayout;
  @NonNull
    public final Button editTopicButton;
  @NonNull
    public final RadioButton forumPurpose;
  @NonNull
    public final TextView headerText;
  @NonNull
    public final TextView infoIconText;
  @NonNull
    public final LinearLayout mainLayout;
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
  @NonNull
    public final ImageView purposeIconIv;
  /**
   * Two RadioGroup fields are held, purposeGroup and radioGroup; each reports only its own checked
   * id, so a selection must be read from the right one.
   */
  @NonNull
    public final RadioGroup radioGroup;
  @NonNull
    public final Switch secretTopicSwitch;
  @NonNull
    public final RadioButton teamPurpose;
  @NonNull
    public final TextView textLength;
  @NonNull
    public final Toolbar toolbar;
  @NonNull
    public final EditText topicDescEditText;
  @NonNull
    public final EditText topicName;

  /**
   * The arguments are positional, and many share a type: six RadioButtons, five LinearLayouts, two
   * RadioGroups and two EditTexts. Passing two of the same type in swapped order still compiles
   * but leaves each field pointing at the other view, so callers must keep this exact order.
   */
  protected CreateTopicBindingBase(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, int localFieldCount, @NonNull RadioButton anyOtherPurpose,
      @NonNull AppBarLayout appbar, @NonNull ImageView backButton,
      @NonNull RadioButton createRequestBasedTopicCheck,
      @NonNull RadioButton createTopicPublicCheck, @NonNull LinearLayout defaultToolbar,
      @NonNull View divider2, @NonNull LinearLayout editPurposeLayout,
      @NonNull RelativeLayout editTextLayout, @NonNull Button editTopicButton,
      @NonNull RadioButton forumPurpose, @NonNull TextView headerText,
      @NonNull TextView infoIconText, @NonNull LinearLayout mainLayout,
      @NonNull RelativeLayout openOrPrivateLayout, @NonNull LinearLayout openTopicLayout,
      @NonNull LinearLayout privateTopicLayout, @NonNull RadioButton projectPurpose,
      @NonNull RadioGroup purposeGroup, @NonNull ImageView purposeIconIv,
      @NonNull RadioGroup radioGroup, @NonNull Switch secretTopicSwitch,
      @NonNull RadioButton teamPurpose, @NonNull TextView textLength, @NonNull Toolbar toolbar,
      @NonNull EditText topicDescEditText, @NonNull EditText topicName) {
    // The superclass records the root and reserves localFieldCount observable slots before any
    // field here is set.
    super(bindingComponent, root, localFieldCount);
    // Every field is final, so this constructor is the only place a view can be attached; the
    // @NonNull marks mean a caller must supply a real view for each argument.
    this.anyOtherPurpose = anyOtherPurpose;
    this.appbar = appbar;
    this.backButton = backButton;
    this.createRequestBasedTopicCheck = createRequestBasedTopicCheck;
    this.createTopicPublicCheck = createTopicPublicCheck;
    this.defaultToolbar = defaultToolbar;
    this.divider2 = divider2;
    this.editPurposeLayout = editPurposeLayout;
    this.editTextLayout = editTextLayout;
    this.editTopicButton = editTopicButton;
    this.forumPurpose = forumPurpose;
    this.headerText = headerText;
    this.infoIconText = infoIconText;
    this.mainLayout = mainLayout;
    this.openOrPrivateLayout = openOrPrivateLayout;
    this.openTopicLayout = openTopicLayout;
    this.privateTopicLayout = privateTopicLayout;
    this.projectPurpose = projectPurpose;
    this.purposeGroup = purposeGroup;
    this.purposeIconIv = purposeIconIv;
    this.radioGroup = radioGroup;
    this.secretTopicSwitch = secretTopicSwitch;
    this.teamPurpose = teamPurpose;
    this.textLength = textLength;
    this.toolbar = toolbar;
    this.topicDescEditText = topicDescEditText;
    this.topicName = topicName;
  }
}
