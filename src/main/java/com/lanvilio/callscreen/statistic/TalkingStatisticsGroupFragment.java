/*
 * Shows call statistics as a full-screen overlay on the activity's content view. The top area
 * holds total bandwidth, protocol, peer device info and a signal icon, and an orientation-specific
 * child fragment holds the detailed rows. show() adds the fragment without a container and onto
 * the back stack; initView then attaches the view to android.R.id.content itself and registers for
 * statistic callbacks and CallActivity key events. Callbacks are posted to mHandler and applied
 * only while the fragment is visible. dismiss, reached from the close button or a back-key
 * release, undoes these steps, and onDestroyView detaches the view and clears the static running
 * flag.
 */
package com.lanvilio.callscreen.statistic;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.OverlayerListener;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallStatistic;

import nortaDex.JavaInterface;

public class TalkingStatisticsGroupFragment extends TitleBarFragment
        implements CallManager.CallStatisticUpdateListener, View.OnClickListener, View.OnTouchListener, View.OnKeyListener {
    private static final String TAG = "TalkingStatisticsGroupFragment";
    /**
     * A static guard against stacking two overlays. It is set in show and cleared in
     * onDestroyView, so show does nothing between those two points.
     */
    private static boolean mRuning;
    private TextView mRecvBandWidth;
    private TextView mSendBandWidth;
    private TextView mDeviceInfo;
    private TextView mProtocol;
    private ImageView mTalkSignal;
    private BaseTalkingStatisticsFragment mTalkingStatisticsFragment;
    private View mBottomLayer;
    /**
     * This is the parent the overlay view was added to by hand. Together with mView it is cleared
     * after removal, so the view is detached only once.
     */
    private ViewGroup mRootView;
    private View mView;
    /**
     * Created at the end of initView. Statistic callbacks are posted through it and are dropped
     * while it is still null.
     */
    private Handler mHandler;
    private OverlayerListener mListener;

    /**
     * Being synchronized on the class, together with the mRuning check, stops concurrent callers
     * from adding the overlay twice. An existing fragment found by TAG is reused, and onCover
     * fires only when a transaction is actually committed.
     */
    public static synchronized void show(FragmentManager fragmentManager, OverlayerListener listener) {
        if (mRuning) {
            return;
        }
        mRuning = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TalkingStatisticsGroupFragment fragment = (TalkingStatisticsGroupFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new TalkingStatisticsGroupFragment();
        }
        fragment.setListener(listener);
        if (!fragment.isAdded()) {
            // Because no container id is given, the FragmentManager does not place the view, so
            // initView attaches it to the content view. dismiss pops the back-stack entry added
            // here.
            transaction.add(fragment, TAG);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            if (listener != null) {
                listener.onCover();
            }
        }
    }

    public void setListener(OverlayerListener listener) {
        mListener = listener;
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
    public void onDestroyView() {
        // Removes the view that initView added to the content view; otherwise the overlay would
        // stay on screen after the fragment is destroyed.
        if (null != mRootView && mView != null) {
            mRootView.removeView(mView);
            mRootView = null;
            mView = null;
        }
        CallManager.getInstance().unregisterCallStatisticListener(this);
        // Resetting the flag here lets a later show call go through once the view is torn down.
        mRuning = false;
        super.onDestroyView();
    }

    @Override
    protected void println(String message) {
        TalkManager.getInstance().print(2, TAG, message);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_activity_talking_statistics;
    }

    @Override
    protected void initView(View view) {
        // The root takes clicks and touches so input does not fall through to the call screen
        // beneath; onTouch consumes every touch.
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        initToolBar();
        mRecvBandWidth = (TextView) findViewById(R.id.cs_recv);
        mSendBandWidth = (TextView) findViewById(R.id.cs_send);
        mTalkSignal = (ImageView) findViewById(R.id.talking_status);
        mDeviceInfo = (TextView) findViewById(R.id.recv_dev);
        mProtocol = (TextView) findViewById(R.id.recv_protocol);
        mBottomLayer = findViewById(R.id.bottom_layer);
        updateBoottomLayer();
        // The listener is registered before mHandler exists, so a callback that arrives in between
        // is dropped by the null check in onCallStatisticUpdated.
        CallManager.getInstance().registerCallStatisticListener(this);
        // Attaches the overlay to the activity content view; onDestroyView reverses this.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        // Fills the header right away from the cached statistic. The signal icon is only set by
        // later callbacks.
        onDataUpdate(CallManager.getInstance().getCachedCallStatistic());
        mHandler = new Handler();
        ((CallActivity)getActivity()).registerKeyListener(this);
    }

    /**
     * Sizes the bottom spacer. On a portrait phone it matches the navigation bar height when
     * DisplayUtils reports the bar as shown; otherwise it is 0.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean portraitPhone = isPortraitPhone();
        if (portraitPhone) {
            //如果非全面屏
            params.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone) : 0;
        } else {
            params.height = 0;
        }
        mBottomLayer.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatisticsContent();
    }

    private void initToolBar() {
        setTitle(R.string.tk_cs_act_title);
        setTitleBarDrawable(1, R.drawable.tk_btn_title_close, 0);
        setTitleBarText(1, "");
        setTitleBarOnClickListener(1, this);
    }

    /**
     * Replaces whatever child is in statistics_content_container with the portrait or landscape
     * variant, so calling it again after rotation swaps the row layout. The child then receives
     * statistic callbacks on its own.
     */
    private void initStatisticsContent() {
        if (isPortraitPhone()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mTalkingStatisticsFragment = new TalkingStatisticsPortFragment();
            transaction.replace(R.id.statistics_content_container, mTalkingStatisticsFragment, "TalkingStatisticsPortFragment");
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mTalkingStatisticsFragment = new TalkingStatisticsLandscapeFragment();
            transaction.replace(R.id.statistics_content_container, mTalkingStatisticsFragment, "TalkingStatisticsLandscapeFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Formats total send and receive bandwidth with a kb/s suffix into localized templates, and an
     * empty protocol leaves the protocol line blank. A null statistic returns at once, and
     * TextViews not yet bound by initView are skipped.
     */
    private synchronized void onDataUpdate(final CallStatistic callStatistic) {
        if (callStatistic == null) {
            return;
        }
        String protocolString = "";
        final String send = getResources().getString(R.string.tk_cs_send, callStatistic.totalBandWidthSend + " kb/s");
        final String recv = getResources().getString(R.string.tk_cs_recv, callStatistic.totalBandWidthRecv + " kb/s");
        if (!TextUtils.isEmpty(callStatistic.protocol)) {
            protocolString = getString(R.string.tk_cs_protocol_value, callStatistic.protocol);
        }
        final String protocol = protocolString;
        final String deviceInfo = getResources().getString(R.string.tk_cs_device_info, callStatistic.userAgent);
        if (mSendBandWidth != null) {
            mSendBandWidth.setText(send);
        }

        if (mRecvBandWidth != null) {
            mRecvBandWidth.setText(recv);
        }

        if (mDeviceInfo != null) {
            mDeviceInfo.setText(deviceInfo);
        }
        if (mProtocol != null) {
            mProtocol.setText(protocol);
        }
    }

    private void refreshSignal() {
        // Maps cached levels 0 to 4 onto five bar icons, with 4 the fullest; any other value shows
        // no signal. For example, level 2 selects tk_status_big3.
        int res = R.drawable.tk_status_no_signal;
        switch (CallManager.getInstance().getCachedSignalLevel()) {
            case 4:
                res = R.drawable.tk_status_big5;
                break;
            case 3:
                res = R.drawable.tk_status_big4;
                break;
            case 2:
                res = R.drawable.tk_status_big3;
                break;
            case 1:
                res = R.drawable.tk_status_big2;
                break;
            case 0:
                res = R.drawable.tk_status_big1;
                break;
        }
        mTalkSignal.setImageResource(res);
    }

    @Override
    public void onCallStatisticUpdated(final CallStatistic callStatistic) {
        if (mHandler != null) {
            // Posting moves the view work onto the main thread. The isVisible check skips updates
            // while the fragment is hidden or not attached.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        onDataUpdate(callStatistic);
                        refreshSignal();
                    }
                }
            });
        }
    }

    @Override
    public void onScreenOrientationChanged(int newOrientation) {
        // Recomputes the spacer for the new orientation and swaps in the matching child fragment.
        updateBoottomLayer();
        initStatisticsContent();
    }

    /**
     * Tears down in order: stop key routing, remove the child synchronously so it is gone first,
     * pop the entry added by show, remove this fragment explicitly, and notify the listener last.
     */
    private void dismiss() {
        ((CallActivity)getActivity()).unregisterKeyListener(this);
        if (mTalkingStatisticsFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mTalkingStatisticsFragment).commitNowAllowingStateLoss();
            mTalkingStatisticsFragment = null;
        }
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
        if (mListener != null) {
            mListener.onRemove();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title bar's left area dismisses the overlay; any other view id is ignored.
        if (id == R.id.title_rl_left) {
            dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus highlight is drawn only in TV mode, whether forced by config or detected at
        // runtime; elsewhere the background is left alone.
        if (TalkManager.getCfg().ENABLE_TV_UI || JavaInterface.isTv()) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.tk_bg_focus);
            } else {
                v.setBackground(null);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        YLog.i(TAG, "keyCode " + keyCode + ",KeyEvent " + event);
        // Back is acted on only at key release and is then consumed. The matching key-down and
        // every other key return false, so they are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return true;
    }
}
