// Stand-in for RtlViewPager of com.duolingo.open:rtl-viewpager (not served by Maven Central): a
// ViewPager that pages right to left when its layout direction is RTL. The adapter's pages are
// shown in reverse order while positions seen by callers (current item, listeners, adapter) stay
// those of the adapter.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class RtlViewPager extends ViewPager {
    private final Map<OnPageChangeListener, ReversingListener> listeners = new HashMap<>();
    private PagerAdapter adapter;
    private ReversingAdapter reversing;
    private boolean rtl;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        boolean nowRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        if (nowRtl != rtl) {
            int item = getCurrentItem();
            rtl = nowRtl;
            if (adapter != null) {
                super.setAdapter(wrap(adapter));
                setCurrentItem(item, false);
            }
        }
    }

    /** Position in the adapter for a position on screen, and back: the same mapping both ways. */
    private int reverse(int position) {
        return rtl && adapter != null ? adapter.getCount() - 1 - position : position;
    }

    private ReversingAdapter wrap(PagerAdapter adapter) {
        if (reversing != null) {
            reversing.detach();
        }
        reversing = adapter == null ? null : new ReversingAdapter(adapter);
        return reversing;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(wrap(adapter));
        if (adapter != null) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = new ReversingListener(listener);
        listeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = listeners.remove(listener);
        if (reversing != null) {
            super.removeOnPageChangeListener(reversing);
        }
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new ReversingListener(listener));
    }

    @Override
    public void clearOnPageChangeListeners() {
        listeners.clear();
        super.clearOnPageChangeListeners();
    }

    /** Tells the listener adapter positions instead of positions on screen. */
    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (!rtl || (offset == 0f && offsetPixels == 0)) {
                listener.onPageScrolled(reverse(position), offset, offsetPixels);
            } else {
                // Between screen pages p and p+1 lies, in adapter order, reverse(p+1) then reverse(p).
                listener.onPageScrolled(reverse(position + 1), 1f - offset, getWidth() - offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Shows the adapter's pages in reverse order while the pager is RTL. */
    private class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter delegate;
        private int count;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Keep the same adapter page current when pages are added or removed.
                int item = rtl ? count - 1 - RtlViewPager.super.getCurrentItem() : -1;
                count = delegate.getCount();
                notifyDataSetChanged();
                if (item >= 0 && count > 0) {
                    RtlViewPager.super.setCurrentItem(count - 1 - Math.min(item, count - 1), false);
                }
            }
        };

        ReversingAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            this.count = delegate.getCount();
            delegate.registerDataSetObserver(observer);
        }

        void detach() {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return delegate.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            delegate.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            delegate.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = delegate.getItemPosition(object);
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            delegate.restoreState(state, loader);
        }
    }
}
