package androidx.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs bound to a ViewPager: the adapter gives each tab's view, the selected one from
 * getSelectedView. A tap on a tab turns the pager to that page, and a page change redraws the tabs.
 */
public class TabStrip extends LinearLayout {

    public interface TabAdapter {
        int getCount();

        View getNormalView(int position, View convertView, android.view.ViewGroup parent);

        View getSelectedView(int position, View convertView, android.view.ViewGroup parent);
    }

    private TabAdapter mAdapter;
    private ViewPager mPager;
    private boolean mEqualWidth;

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * equalWidth gives every tab the same share of the row.
     */
    public void setAdapter(TabAdapter adapter, ViewPager pager, boolean equalWidth) {
        mAdapter = adapter;
        mPager = pager;
        mEqualWidth = equalWidth;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTab();
            }
        });
        notifyTab();
    }

    /**
     * Fetches the tab views again, e.g. after a tab's label changed.
     */
    public void notifyTab() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View tab = position == mPager.getCurrentItem()
                    ? mAdapter.getSelectedView(position, null, this)
                    : mAdapter.getNormalView(position, null, this);
            LayoutParams lp = (LayoutParams) tab.getLayoutParams();
            if (mEqualWidth) {
                lp.width = 0;
                lp.weight = 1;
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            addView(tab, lp);
        }
    }
}
