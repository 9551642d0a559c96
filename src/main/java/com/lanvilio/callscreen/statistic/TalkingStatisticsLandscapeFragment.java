/*
 * Landscape variant of the statistics rows. It inflates tk_fragment_statistics, binds its
 * TalkingStatisticsListView once the view exists, and forwards each list the base class builds to
 * that view.
 */
package com.lanvilio.callscreen.statistic;

import android.os.Bundle;
import android.view.View;

import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.view.TalkingStatisticsListView;
import com.lanvilio.common.CallManager;

import java.util.List;

public class TalkingStatisticsLandscapeFragment extends BaseTalkingStatisticsFragment{
	public static final String TAG = "TalkingStatisticsLandscapeFragment";
    private TalkingStatisticsListView mDataView;
    private View mLayer;

	@Override
	protected void println(String log) {
		TalkManager.getInstance().print(2, TAG, log);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_fragment_statistics;
    }

    @Override
    protected void initView(View view) {
        // Keeps the root so that onViewCreated can look up the list view.
        mLayer = view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDataView = (TalkingStatisticsListView) mLayer.findViewById(R.id.talking_statistics_list);
        mDataView.init(3);
        // Pushes the cached statistic through the base pipeline so the list fills at once instead
        // of waiting for the next live update.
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
    public void updateData(List<TalkingStatisticsListView.ITalkingStatisticsData> data) {
        // Lists can arrive before onViewCreated binds the view, because the base listener is
        // registered in onCreate; those lists are dropped.
        if (null != mDataView) {
            mDataView.updateData(data);
        }
    }
}
