/*
 * Shows the conference member panel as an overlay on the call screen, with a "joined" tab and a
 * waiting-hall tab. show adds the fragment through a transaction, and initView attaches its view
 * directly to the activity's content root. initView also registers the key, call and conference
 * listeners, and builds a reusable task that loads members on a thread pool. Listener callbacks
 * only post Handler messages, and handleMessage turns those into reloads or a dismissal. Each load
 * splits members by join status, sorts the hall list, caches the counts, and pushes both lists to
 * the two tab fragments. A static flag ignores further show calls until the new instance's
 * initView clears it.
 */
package com.lanvilio.callscreen.member;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.TabStrip;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.RegularTaskUtil;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.OverlayerListener;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.utils.TipUtil;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfCtrFragment extends TitleBarFragment implements Handler.Callback, View.OnKeyListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Serves as the fragment tag in show and as the log tag, and ConfCtrlAdapter logs with it too.
     */
    public static final String TAG = "ConfCtrFragment";

    /**
     * Message codes sent by the listener callbacks and dispatched in handleMessage.
     */
    private static final int MSG_LOAD_DATA = 201;
    private static final int MSG_UPDATE_LIST_AND_BOTTOM = 202;
    private static final int MSG_FINISH = 203;

    /**
     * Page indices shared by the ViewPager, ConfCtrlAdapter and TabAdapter, and TAG_MAX (2) is the
     * page count.
     */
    public static final int TAG_MEMBER_LIST = 0;
    public static final int TAG_HALL = 1;
    public static final int TAG_MAX = 2;

    /**
     * Page selected when the pager is set up in onViewCreated, so it must be set before the
     * fragment is added.
     */
    private int mDefaultIndex = 0;

    /**
     * Returns at once while mCreate is true, and mCreate stays true from here until the new
     * instance runs initView. Because the method is static synchronized, a second concurrent call
     * waits and then sees the flag. The fragment is added with no container id, so the fragment
     * manager does not place its view, and initView adds it to the content view instead. onCover
     * is invoked right after the commit call, which only schedules the transaction.
     */
    public static synchronized void show(FragmentManager fm, final int defaultIndex, final OverlayerListener listener) {
        if (mCreate) {
            return;
        }
        mCreate = true;
        FragmentTransaction transaction = fm.beginTransaction();
        ConfCtrFragment fragment = new ConfCtrFragment();
        fragment.setLsnr(listener);
        fragment.setDefaultIndex(defaultIndex);
        transaction.add(fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        if (listener != null) {
            listener.onCover();
        }
    }

    /**
     * The isRemoving check makes a second dismiss a no-op while removal is under way. The null
     * checks cover calls arriving after the fragment has lost its host.
     */
    private void dismiss() {
        if (isRemoving()) {
            return;
        }
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }
        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        // The back stack entry from show is popped while state is not saved, and the fragment is
        // also removed explicitly; the removal commits even after state is saved.
        if (!getFragmentManager().isStateSaved()) {
            getFragmentManager().popBackStack();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Created in initView with this fragment as callback, so every posted message is handled by
     * handleMessage on the thread that ran initView.
     */
    private Handler mHandler;
    /**
     * Told onCover when show adds the fragment and onRemove in onDestroyView.
     */
    private OverlayerListener mLsnr;
    /**
     * Static, so it is shared by every instance and guards show across instances.
     */
    private static boolean mCreate;
    private boolean mDestorying = false;

    private TabAdapter mTabAdapter;

    // views
    private View mView;
    private View mBottomLayer;
    private TabStrip mTabStrip;
    private ViewPager mViewPager;

    /**
     * The load most recently posted by the regular task, kept so the next run can cancel it.
     */
    private AsyncTask mMemberUpdateTask;
    /**
     * Wraps the load runnable, and loadData triggers it through excuteTask.
     */
    private RegularTaskUtil mMemberUpdateTaskUtils;

    private ConfCtrlAdapter mAdapter;
    private ConfMemberFragment mMemberListFragment;
    private ConfHallFragment mHallFragment;

    /**
     * Joined-member count, plus the broadcast member total in a broadcast meeting, and it is
     * written in the load's finish callback.
     */
    private int mMemberCountCache;
    /**
     * Size of the waiting-hall list, and TabAdapter puts it in the hall tab's title.
     */
    private int mHallCountCache;

    /**
     * The activity's content view, which the panel's view is added to and later removed from.
     */
    private ViewGroup mRootView;

    public void setLsnr(OverlayerListener lsnr) {
        mLsnr = lsnr;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.mDefaultIndex = defaultIndex;
    }

    @Override
    protected void println(String msg) {
        YLog.e(TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_fragment_meeting_ctrol;
    }

    @Override
    protected void initView(View view) {
        // Must exist before the call and conference listeners are registered below, because their
        // callbacks post to it straight away.
        mHandler = new Handler(this);
        // Reopens show for later calls once this instance has started building its view.
        mCreate = false;

        // 为了阻止容器内的View点击把Fragment关闭
        view.setOnClickListener(this);
        // onTouch returns true, so touches that no child view handles end here and do not reach
        // the call screen beneath.
        view.setOnTouchListener(this);

        mView = view;

        mBottomLayer = view.findViewById(R.id.bottom_layer);

        // Sized now and again in onScreenOrientationChanged, because the height depends on
        // orientation.
        updateBoottomLayer();

        initToolBar();

        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // Placing the view in the content root makes the panel cover the activity's content, and
        // onDestroyView removes it again.
        mRootView.addView(mView);

        ((CallActivity) getActivity()).registerKeyListener(this);

        CallManager.getInstance().registerCallListener(mCallAdapter, mHandler);

        NotifyManager.instance().registConferenceLsnr(mConferenceListener);

        // Each run cancels the previous load, then posts a Job whose run builds the lists and
        // whose finish applies them.
        mMemberUpdateTaskUtils = new RegularTaskUtil(new Runnable() {

            @Override
            public void run() {
                // Cancelling with interruption allowed means only the newest request is held in
                // mMemberUpdateTask.
                if (mMemberUpdateTask != null) {
                    mMemberUpdateTask.cancel(true);
                }

                mMemberUpdateTask = ThreadPool.post(new Job<List<MeetMember>[]>("loadMeetMember") {

                    @Override
                    public List<MeetMember>[] run() {
                        List<MeetMember> members = ScheduleManager.getInstance().getMeetingMemberList();
                        // Slot 0 collects joined members and slot 1 collects members waiting in
                        // the hall.
                        List[] result = new List[]{
                                new ArrayList(),
                                new ArrayList()
                        };
                        for (MeetMember memberInfo : members) {
                            // 排除业务层当前等待的状态 都加入与会列表
                            if (!"CJS_ON_HOLD".equals(memberInfo.staJoin) && !"CJS_PREPARE".equals(memberInfo.staJoin)) {
                                result[0].add(memberInfo);
                            } else {
                                result[1].add(memberInfo);
                            }
                        }
                        // Only the hall list is sorted, and the joined list keeps the order
                        // returned by getMeetingMemberList.
                        MemberComparator memberComparator = new MemberComparator();
                        Collections.sort((List<MeetMember>) result[1], memberComparator);
                        return result;
                    }

                    @Override
                    public void finish(List<MeetMember>[] result) {
                        // Example: 3 joined members in a broadcast meeting with a broadcast total
                        // of 50 give a count of 53.
                        mMemberCountCache = result[0].size();
                        // 如果是广播模式，要把广播成员总数加上
                        if (CallManager.getInstance().isBroadcastMeeting()) {
                            mMemberCountCache += ScheduleManager.getInstance().getConfBroadcastMemberCount();
                        }
                        mHallCountCache = result[1].size();

                        // The child fragments only exist after onViewCreated, so a load finishing
                        // earlier updates the counts but pushes no lists. The counts are set
                        // before notifyTab because the tab views read mHallCountCache.
                        if (mHallFragment != null && mMemberListFragment != null) {
                            mTabStrip.notifyTab();
                            mMemberListFragment.notifyTabData((List<MeetMember>) result[0]);
                            mHallFragment.notifyTabData((List<MeetMember>) result[1]);
                        }
                    }

                });
            }
        });

        // Initial load; the child fragments that receive its result are created later in
        // onViewCreated.
        loadData();
    }

    /**
     * Title bar items 1 and 2 both route clicks to onClick, which tells them apart by view id.
     */
    private void initToolBar() {
        setTitle(R.string.tk_member_title);
        setTitleBarDrawable(2, R.drawable.tk_msg_bg, 0);
        setTitleBarOnClickListener(2, this);
        setTitleBarOnClickListener(1, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These instances are the ones the pager adapter returns, and they are the targets of
        // notifyTabData after each load.
        mHallFragment = new ConfHallFragment();
        mMemberListFragment = new ConfMemberFragment();

        mAdapter = new ConfCtrlAdapter(getChildFragmentManager(), mMemberListFragment, mHallFragment);

        mTabStrip = (TabStrip) mView.findViewById(R.id.tabStrip);
        mViewPager = (ViewPager) mView.findViewById(R.id.pager);

        mViewPager.setAdapter(mAdapter);

        mTabAdapter = new TabAdapter();
        mTabStrip.setAdapter(mTabAdapter, mViewPager, true);

        // This is set before the page-change listener is added, so opening on the hall tab does
        // not run onPageSelected's tip update.
        mViewPager.setCurrentItem(mDefaultIndex);

        mViewPager.addOnPageChangeListener(mPageChangeListener);

    }

    /**
     * Undoes the view attachment and the call and conference registrations made in initView, and
     * tells the listener the overlay is gone.
     */
    @Override
    public void onDestroyView() {
        if (null != mRootView && null != mView) {
            mRootView.removeView(mView);
        }
        if (mLsnr != null) {
            mLsnr.onRemove();
        }

        CallManager.getInstance().unregisterCallListener(mCallAdapter);
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);

        super.onDestroyView();
    }

    /**
     * Returns true for every key, so all keys are consumed while the panel is shown. Dismissal
     * happens only on the back key's release, so one press closes the panel once.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * Height is the navigation bar height only on a portrait phone where DisplayUtils says the bar
     * must be shown, and 0 in every other case. The layout params are cast to RelativeLayout's, so
     * the bottom layer must sit in a RelativeLayout.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortrait = isPortraitPhone();
        params.height = isPortrait ? (DisplayUtils.isNeedShowBottom(getActivity())
                ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortrait)
                : 0) : 0;
        mBottomLayer.setLayoutParams(params);
    }

    /**
     * Dismisses first and then returns whatever the base class decides about the back press.
     */
    @Override
    public boolean onBackPressed() {
        dismiss();
        return super.onBackPressed();
    }

    @Override
    protected void onScreenOrientationChanged(int newOrientation) {
        updateBoottomLayer();
    }

    /**
     * Clicks on the root view also land here, but with neither title id they do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_rl_left) {
            dismiss();
        } else if (id == R.id.title_rl_right) {
            ConfMessageFragment.show(getFragmentManager());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Always returns true, marking each message handled. MSG_UPDATE_LIST_AND_BOTTOM reloads and
     * refreshes the bottom only once the member tab fragment exists.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DATA: {
                loadData();
                break;
            }
            case MSG_UPDATE_LIST_AND_BOTTOM: {
                if (mMemberListFragment != null) {
                    loadData();
                    mMemberListFragment.updateBottom();
                }
                break;
            }
            case MSG_FINISH: {
                dismiss();
                break;
            }
        }
        return true;
    }

    /**
     * Does nothing until initView has created the task util.
     */
    private void loadData() {
        if (mMemberUpdateTaskUtils != null) {
            mMemberUpdateTaskUtils.excuteTask();
        }
    }

    /**
     * Every callback here either shows a toast or posts a message, so reloads and dismissal run in
     * handleMessage rather than in the callback.
     */
    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void memberListUpdate() {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }


        @Override
        public void globalInfoUpdate() {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST_AND_BOTTOM);
        }


        @Override
        public void confPatternChanged(int pattern) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }


        @Override
        public void confLobbyUserChangeResult(int command, int retCode, String errorInfo) {
            // The toasts need the activity, which is only available while the fragment is added.
            if (!isAdded()) {
                return;
            }
            // Commands 0, 2, 4, 6, 8 and 10 each map to their own failure toast, and any other
            // command shows nothing.
            switch (command) {
                case 0:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_del_failed);
                    break;
                case 2:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_del_all_failed);
                    break;
                case 4:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_allow_failed);
                    break;
                case 6:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_allow_all_failed);
                    break;
                case 8:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_wait_failed);
                    break;
                case 10:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_wait_all_failed);
                    break;
                default:
            }
        }

        @Override
        public void confLobbyUserChangeNtf(int cmd, final String name, boolean isAllUsers) {
            // Command 2 applied to all users closes the panel, and every other notification only
            // reloads the lists.
            if (cmd == 2 && isAllUsers) {
                mHandler.sendEmptyMessage(MSG_FINISH);
            } else {
                mHandler.sendEmptyMessage(MSG_LOAD_DATA);
            }
        }
    };

    /**
     * Every callback overridden here just schedules a reload of both member lists.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onConferenceAudioMuteFailed(int errorCode, boolean mute, int operator, String attendeeName) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceInviteUserFailed(int errorCode, String number) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceUserConnected(boolean isConnected, String name) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceUserUpdate(int position, int attendeeId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceRoleChange(int role) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceLecturerChange(boolean isLecturerChange) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

    };

    /**
     * A null lhs sorts first, otherwise members are ordered by descending index. Example: indexes
     * 5 and 2 give 2 - 5 = -3, so 5 comes before 2.
     */
    public static class MemberComparator implements Comparator<MeetMember> {

        @Override
        public int compare(MeetMember lhs, MeetMember rhs) {
            if (lhs == null) {
                return -1;
            }
            if (rhs == null) {
                return 1;
            }
            int position1 = lhs.index;
            int position2 = rhs.index;

            return position2 - position1;
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Opening the hall tab clears the member-prepare-join tip through TipUtil.
            if (position == TAG_HALL) {
                TipUtil.getInstance()
                        .setMemberPrepareJoin(false)
                        .update();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds the two tab titles. The normal and selected views are styled the same way and differ
     * only in text colour, and the hall title carries the count in parentheses, such as "(4)".
     */
    public class TabAdapter implements TabStrip.TabAdapter {

        @Override
        public int getCount() {
            return TAG_MAX;
        }

        @Override
        public View getNormalView(int position, View convertView, ViewGroup parentView) {

            TextView textView;
            // Size, margins and gravity are applied only to a newly created view, while colour and
            // text are set on every call, so reused views pick up the current count.
            if (convertView == null) {
                textView = new TextView(getContext());
                int textSize = AppWrapper.getApp().getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                int paddingTop = AppWrapper.getApp().getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                int paddingBottom = AppWrapper.getApp().getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // A freshly created TextView has no layout params, so new WRAP_CONTENT params with
                // the dimension margins are always built here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.topMargin = paddingTop;
                    layoutParams.bottomMargin = paddingBottom;
                }
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                // setTextAlignment exists from API 17 on, which is the first level above
                // JELLY_BEAN.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                textView = (TextView) convertView;
            }
            textView.setTextColor(AppWrapper.getApp().getResources().getColor(R.color.tk_text_dark));
            // Positions other than 0 and 1 keep whatever text the view already had.
            switch (position) {
                case 0: {
                    textView.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_joined));
                    break;
                }
                case 1: {
                    textView.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_hall, "(" + mHallCountCache + ")"));
                    break;
                }
            }
            return textView;
        }

        @Override
        public View getSelectedView(int position, View convertView, ViewGroup parentView) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(getContext());
                int textSize = AppWrapper.getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                int paddingTop = AppWrapper.getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                int paddingBottom = AppWrapper.getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.topMargin = paddingTop;
                    layoutParams.bottomMargin = paddingBottom;
                }
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

            } else {
                textView = (TextView) convertView;
            }
            textView.setTextColor(AppWrapper.getApp().getResources().getColor(R.color.bs_primary_blue));
            switch (position) {
                case 0: {
                    textView.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_joined));
                    break;
                }
                case 1: {
                    textView.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_hall, "(" + mHallCountCache + ")"));
                    break;
                }
            }
            return textView;
        }

    }


}
