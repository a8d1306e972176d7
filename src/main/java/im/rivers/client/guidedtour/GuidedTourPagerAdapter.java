/*
 * Supplies ViewPager pages by inflating guided_tour_item with data binding for each
 * GuidedTourItem, adding the root to the container and using that same view as the page key.
 */
package im.rivers.client.guidedtour;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import im.rivers.client.R;
import im.rivers.client.binding.GuidedTourBaseBinding;

import java.util.List;

public class GuidedTourPagerAdapter extends PagerAdapter {
    List<GuidedTourItem> items;

    /**
     * Overwritten on every instantiateItem, so it refers only to the latest page; destroyItem
     * finds each page's binding from its view instead.
     */
    private GuidedTourBaseBinding binding;

    public GuidedTourPagerAdapter(List<GuidedTourItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        binding =  DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), R.layout.guided_tour_item, container, false);
        View root = binding.getRoot();
        binding.setGuidedTour(items.get(position));
        container.addView(root);

        return root;
    }

    // Releases the binding and removes the page's view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DataBindingUtil.getBinding((View) object).unbind();
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated root view itself as the page
        // object.
        return view == object;
    }
}
