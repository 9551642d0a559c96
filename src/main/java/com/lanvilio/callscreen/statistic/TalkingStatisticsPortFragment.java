/*
 * Shows call statistics in portrait as two swipeable pages, one for sent and one for received
 * data, with a tab strip above them. onViewCreated sets a StaticsticsPageAdapter on the ViewPager
 * and a TabAdapter on the TabStrip, then hands the cached call statistic to
 * onCallStatisticUpdated. The page adapter creates each TalkingStatisticsListView lazily and keeps
 * it in a field, so updateData reaches only pages that have already been instantiated.
 * onViewCreated looks up its views in mLayer, which initView sets, so initView has to run first.
 */
package com.lanvilio.callscreen.statistic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.TabStrip;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.view.TalkingStatisticsListView;
import com.lanvilio.common.CallManager;

import java.util.List;

public class TalkingStatisticsPortFragment extends BaseTalkingStatisticsFragment {

    public static final String TAG = "TalkingStatisticsPortFragment";

    /**
     * Tab and page positions are 0 for send and 1 for receive. TAG_MAX, which is 2, is the count
     * that both adapters report, so adding a page needs a new constant and a new case in each
     * adapter.
     */
    private static final int TAG_SEND = 0;
    private static final int TAG_RECV = 1;
    private static final int TAG_MAX = 2;

    private Context mContext;

    private TabStrip mTabStrip;
    private ViewPager mViewPager;
    private TalkingStatisticsListView mSendDataView;
    private TalkingStatisticsListView mRecDataView;
    private View mLayer;

    /**
     * Sends this fragment's log lines through TalkManager at VERBOSE level, tagged with TAG.
     */
    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.VERBOSE, TAG, msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity context is kept because TabAdapter builds its tab TextViews from it.
        mContext = getActivity();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_fragment_statistics_port;
    }

    @Override
    protected void initView(View view) {
        // Keeps the inflated root so that onViewCreated can find the tab strip and the pager
        // inside it.
        mLayer = view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabStrip = (TabStrip) mLayer.findViewById(R.id.tabStrip);
        mViewPager = (ViewPager) mLayer.findViewById(R.id.pager);

        mViewPager.setAdapter(new StaticsticsPageAdapter());
        mTabStrip.setAdapter(new TabAdapter(), mViewPager, true);

        // Shows the last cached statistic right away instead of waiting for the next update. Pages
        // the pager has not built yet are skipped by updateData's null checks.
        onCallStatisticUpdated(CallManager.getInstance().getCachedCallStatistic());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void updateData(List<TalkingStatisticsListView.ITalkingStatisticsData> items) {
        if (mRecDataView != null) {
            mRecDataView.updateData(items);
        }
        if (mSendDataView != null) {
            mSendDataView.updateData(items);
        }
    }

    /**
     * Builds the tab labels. getNormalView and getSelectedView build the same centered TextView
     * and differ only in text color, dark for the normal tab and primary blue for the selected
     * one. A view passed in is cast and reused without rebuilding its size or layout.
     */
    public class TabAdapter implements TabStrip.TabAdapter {

        @Override
        public int getCount() {
            return TAG_MAX;
        }

        @Override
        public View getNormalView(int i, View view, ViewGroup viewGroup) {
            TextView iconTabView;
            if (view == null) {
                iconTabView = new TextView(mContext);
                // getDimensionPixelOffset returns pixels, so setTextSize uses COMPLEX_UNIT_PX to
                // apply the value as-is and avoid scaling it a second time.
                int textSize = getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                int top = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                int bottom = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
                iconTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // A freshly created TextView has no layout params, so lp is null here. New
                // wrap-content params with centered gravity and the top and bottom margins are
                // built instead.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconTabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lp.topMargin = top;
                    lp.bottomMargin = bottom;
                }
                iconTabView.setLayoutParams(lp);
                iconTabView.setGravity(Gravity.CENTER);
                // setTextAlignment exists from API 17. The check for a level above JELLY_BEAN (16)
                // keeps older devices from calling it.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    iconTabView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                iconTabView = (TextView) view;
            }

            iconTabView.setTextColor(getResources().getColor(R.color.tk_text_dark));

            switch (i) {
            case TAG_SEND:
                iconTabView.setText(getResources().getText(R.string.tk_cs_tab_send));
                break;
            case TAG_RECV:
                iconTabView.setText(getResources().getText(R.string.tk_cs_tab_recv));
                break;
            // Any position past TAG_RECV leaves the text unchanged. Since getCount returns 2, that
            // never comes up.
            default:
                break;
            }
            return iconTabView;
        }

        @Override
        public View getSelectedView(int i, View view, ViewGroup viewGroup) {
            TextView iconTabView;
            if (view == null) {
                iconTabView = new TextView(mContext);
                int textSize = getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                int top = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                int bottom = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
                iconTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconTabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lp.topMargin = top;
                    lp.bottomMargin = bottom;
                }
                iconTabView.setLayoutParams(lp);
                iconTabView.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    iconTabView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                iconTabView = (TextView) view;
            }

            // The only difference from getNormalView is this highlight color for the selected tab.
            iconTabView.setTextColor(getResources().getColor(R.color.bs_primary_blue));

            switch (i) {
            case TAG_SEND:
                iconTabView.setText(getResources().getText(R.string.tk_cs_tab_send));
                break;
            case TAG_RECV:
                iconTabView.setText(getResources().getText(R.string.tk_cs_tab_recv));
                break;
            default:
                break;
            }
            return iconTabView;
        }
    }

    /**
     * Supplies the two statistics pages. Each page's object is its view, and each view is cached
     * in a fragment field so it survives destroyItem.
     */
    public class StaticsticsPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TAG_MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 1 gets the receive view and every other position gets the send view. The
            // receive view is initialised with init(1) and the send view with init(2), each only
            // once. A destroyed page that comes back re-adds the same view with the data it
            // already holds.
            if (position == TAG_RECV) {
                if (null == mRecDataView) {
                    mRecDataView = new TalkingStatisticsListView(getContext());
                    mRecDataView.init(1);
                }
                // A cached view may still be attached to an earlier parent, and addView throws
                // IllegalStateException for a view that has a parent, so the view is detached
                // first. A view already in this container is left where it is.
                if (mRecDataView.getParent() != container) {
                    if (mRecDataView.getParent() != null) {
                        ((ViewGroup) mRecDataView.getParent()).removeView(mRecDataView);
                    }
                    container.addView(mRecDataView);
                }
                return mRecDataView;
            } else {
                if (null == mSendDataView) {
                    mSendDataView = new TalkingStatisticsListView(getContext());
                    mSendDataView.init(2);
                }
                if (mSendDataView.getParent() != container) {
                    if (mSendDataView.getParent() != null) {
                        ((ViewGroup) mSendDataView.getParent()).removeView(mSendDataView);
                    }
                    container.addView(mSendDataView);
                }
                return mSendDataView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            YLog.i(TAG, "destroyItem " + position);
            // This only detaches the view. The field still holds it, so instantiateItem can add it
            // back later.
            container.removeView((View) object);
        }
    }
}
