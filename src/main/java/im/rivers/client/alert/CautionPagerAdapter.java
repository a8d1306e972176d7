/*
 * Supplies a ViewPager with one inflated, data-bound view per CautionPage. Each view is added to
 * the container when it is created. The view itself is also the key object the pager tracks, so
 * identity alone matches a view to its page.
 */
package im.rivers.client.alert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import im.rivers.client.R;
import im.rivers.client.binding.AvatarBaseBinding;

import java.util.ArrayList;

public class CautionPagerAdapter extends PagerAdapter {

    private ArrayList<CautionPage> pages;

    /**
     * This is overwritten on every instantiateItem, so it holds only the newest page's binding.
     * destroyItem therefore looks the binding up from the view instead.
     */
    private AvatarBaseBinding binding;

    CautionPagerAdapter(ArrayList<CautionPage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(container.getContext()), R.layout.caution_pager_item,
                container, false);
        View view = binding.getRoot();
        binding.setViewModel(pages.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        AvatarBaseBinding pageBinding = DataBindingUtil.getBinding((View) object);
        // The page's binding is detached from its view model before the view leaves the container.
        pageBinding.unbind();
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
