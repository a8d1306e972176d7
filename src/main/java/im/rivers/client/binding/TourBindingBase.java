/*
 * Holds typed, final references to the views of a guided tour screen: a pager, its page indicator,
 * a skip button and a text view, each set once by the constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.guidedtour.CirclePageIndicator;
import im.rivers.client.guidedtour.WrapContentHeightViewPager;

public abstract class TourBindingBase extends ViewDataBinding {

  /**
   * The parameter names follow the layout ids, while the fields use longer names. A subclass must
   * pass the views in this order.
   */
  protected TourBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
      , TextView conditionTxt, Button guideSkip, WrapContentHeightViewPager landingViewpager,
      CirclePageIndicator pageIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conditionText = conditionTxt;
    this.guideSkipButton = guideSkip;
    this.landingViewPager = landingViewpager;
    this.pageIndicator = pageIndicator;
  }
  public final TextView conditionText;
  
  public final Button guideSkipButton;
  
  public final WrapContentHeightViewPager landingViewPager;
  
  public final CirclePageIndicator pageIndicator;
}
