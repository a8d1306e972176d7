package im.rivers.client.guidedtour;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; it only names the inherited ViewPager.OnPageChangeListener contract within this package.
 */
public interface GuidedTourPageListener extends ViewPager.OnPageChangeListener {
}
