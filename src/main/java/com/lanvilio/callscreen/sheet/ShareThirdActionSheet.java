/*
 * Shows a bottom sheet that offers ways to share a conference's joining details, laid over the
 * whole activity. show() adds the fragment with no container and puts it on the back stack.
 * initView then looks up the sheet's views and moves the background view into the activity's
 * content view. It also builds the two rows of share targets and the share text. Tapping a target
 * dismisses the sheet and hands the target's label and the conference to the listener.
 * onDestroyView removes the overlay and reports through onDismiss whether the sheet was cancelled.
 * The mDismissed flag keeps show() and dismiss() from running twice in a row.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvilio.base.R;
import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.model.ShareThirdActionData;
import com.lanvilio.base.util.I18NUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.util.YlUtils;
import com.lanvilio.callscreen.TalkingFragment;

import java.util.ArrayList;

public class ShareThirdActionSheet extends YlCompatFragment implements View.OnClickListener {
    private static final String TAG = "ShareThirdActionSheet";
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String ARG_ANIMATION_ENABLE = "arg_animation_enable";
    private static final String ARG_CONFERENCE_INFO = "conference_info";
    
    /**
     * Both the slide and the fade take 256 ms, in and out, so the panel and the mask move
     * together.
     */
    private static final int TRANSLATE_DURATION = 256;
    private static final int ALPHA_DURATION = 256;
    
    /**
     * The activity's content view that mBg is added to; it is kept so onDestroyView can remove the
     * same view again.
     */
    private ViewGroup mGroup;
    private String mCancelButtonTitle;
    private boolean mCancelableOnTouchOutside;
    private boolean mAnimationEnable = true;
    /**
     * Starts true so the first show() goes ahead; it is false while the sheet is showing.
     */
    private boolean mDismissed = true;
    /**
     * Stays true unless a share target is tapped, so the mask, the cancel button or Back all
     * report a cancel to onDismiss.
     */
    private boolean isCancel = true;

    private View mBg;
    private View mMask;
    private LinearLayout mPanel;
    
    /**
     * Receives the share, dismiss and formatting callbacks; after a restore it is fetched again
     * from the parent fragment.
     */
    private ShareThirdActionSheetListener mListener;

    /**
     * 点击其它按钮后传递的会议信息
     */
    private ConferenceInfo mConferenceData;
    /**
     * Remembered so that initBgView can apply it once mPanel exists, even if it was set before the
     * view was created.
     */
    private boolean mIsNavigationTransparent = false;

    /**
     * top area 分享标题
     */
    private TextView mTitle;
    /**
     * Text shown in mTitle; it comes from the listener, or else is built in requestData.
     */
    private String mShareMessageTitle;

    /**
     * 第一行分享三方app
     */
    private RecyclerView mRecyShareApp;
    private ShareThirdAppAdapter mShareAppAdapter;
    // app名称
    private int[] shareAppNames = new int[]{
            R.string.bs_share_third_app_wechat,
            R.string.bs_share_third_app_qq,
            R.string.bs_share_third_app_whats,
            R.string.bs_share_third_app_skype,
            R.string.bs_share_third_app_mail};
    // app图标
    private int[] shareAppImages = new int[]{
            R.drawable.bs_icon_share_app_wechat,
            R.drawable.bs_icon_share_app_qq,
            R.drawable.bs_icon_share_app_whats,
            R.drawable.bs_icon_share_app_skype,
            R.drawable.bs_icon_share_app_mail};
    // app包名
    private String[] shareAppPackage = new String[]{"com.tencent.mm",
            "com.tencent.mobileqq",
            "com.whatsapp",
            "com.skype.rover",
            null};

    /**
     * 第二行更多
     */
    private RecyclerView mRecyShareMore;
    /**
     * Adapter for the second row, filled from the two parallel arrays below in the same way as the
     * first row.
     */
    private ShareThirdAppAdapter mShareMoreAdapter;
    // appname
    private int[] shareMoreNames = new int[]{
            R.string.bs_share_third_copy_link,
            R.string.bs_share_third_more};
    // app图标
    private int[] shareMoreImages = new int[]{
            R.drawable.bs_icon_share_copy_link,
            R.drawable.bs_icon_share_more};

    /**
     * bottom area
     */
    private TextView mCancel;

    /**
     * Adds the sheet with no container view, which is why addToWindow attaches the background
     * itself. The back stack entry lets Back pop the sheet, and committing while allowing state
     * loss lets it open even after the activity state was saved.
     */
    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as the other show(), but uses TAG as the fragment tag.
     */
    public void show(FragmentManager manager) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Does nothing when the activity is gone or destroyed (checked on API 17 and up), when there
     * is no FragmentManager, or when the sheet is already dismissed. The flag is set before the
     * commit, so a second call while the removal is pending returns early. Any exception from the
     * transaction is printed and swallowed.
     */
    public void dismiss() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() == null || getActivity().isDestroyed()) {
                return;
            }
        }

        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }

        if (mDismissed) {
            return;
        }
        mDismissed = true;

        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(ShareThirdActionSheet.this);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the panel from one full height of itself below its place (y fraction 1) up to its
     * resting spot (0).
     */
    private Animation createTranslationInAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(TRANSLATE_DURATION);
        return translateAnimation;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ALPHA_DURATION);
        return alphaAnimation;
    }

    /**
     * Slides the panel down by its own height; fillAfter keeps it in the end position instead of
     * snapping back.
     */
    private Animation createTranslationOutAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(TRANSLATE_DURATION);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Fades the mask from opaque to clear and holds it there once the fade ends.
     */
    private Animation createAlphaOutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ALPHA_DURATION);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Logs at error level, prefixed with this instance's toString so log lines from different
     * sheets can be told apart.
     */
    @Override
    protected void println(String text) {
        Log.e(TAG, this + "-" + text);
    }
    
    /**
     * The soft keyboard is hidden from whatever view has focus, so it does not cover the sheet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // On re-creation, the saved options and conference are read back and the sheet is marked
        // as showing. The listener is not in the bundle, so it is taken from the parent fragment.
        // This cast needs the sheet to be a child of a TalkingFragment.
        if (savedInstanceState != null) {
            mCancelableOnTouchOutside = savedInstanceState.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
            mCancelButtonTitle = savedInstanceState.getString(ARG_CANCEL_BUTTON_TITLE);
            mConferenceData = savedInstanceState.getParcelable(ARG_CONFERENCE_INFO);
            mAnimationEnable = savedInstanceState.getBoolean(ARG_ANIMATION_ENABLE);
            mDismissed = false;
            //重建后从Parent Fragment重新获取监听器，以便继续交互
            setActionSheetListener(((TalkingFragment) getParentFragment()).getShareThirdActionSheet());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.bs_share_third_action_sheet_layout;
    }

    /**
     * The order matters here. initBgView must find mPanel before the margin is applied.
     * addToWindow needs mBg. requestData calls setData on both adapters, so it must run after the
     * RecyclerViews are set up.
     */
    @Override
    protected void initView(View mainView) {

        initBgView();
        initTopView();
        initRecyShareApp();
        initRecyShareMore();
        initCancelBtn();

        addToWindow();

        requestData();
    }

    /**
     * The out animations are started on views that are then detached. onDismiss is called with
     * isCancel before super, so the listener hears about the close while the fragment's view still
     * exists.
     */
    @Override
    public void onDestroyView() {
        if (mAnimationEnable) {
            mPanel.startAnimation(createTranslationOutAnimation());
            mMask.startAnimation(createAlphaOutAnimation());
        }

        // mBg and mGroup are cleared so the overlay is not removed twice and the destroyed view is
        // not kept alive.
        if (mGroup != null) {
            mGroup.removeView(mBg);
            mBg = null;
            mGroup = null;
        } else {
            Log.e(TAG, "onDestroyView mGroup is null");
        }
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    /**
     * Saves the same four values that onCreateView reads back; the listener and the built share
     * text are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_ANIMATION_ENABLE, mAnimationEnable);
        outState.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
        outState.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
        outState.putParcelable(ARG_CONFERENCE_INFO, mConferenceData);
    }

    private void initBgView() {
        mBg = findViewById(R.id.rlly_share_third_sheet_bg);
        mMask = findViewById(R.id.rlly_share_third_sheet_mask);
        // The mask is black with alpha 136 out of 255, a bit over half opaque. Its clicks go to
        // onClick, where mCancelableOnTouchOutside decides whether to dismiss.
        mMask.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mMask.setOnClickListener(this);
        mPanel = (LinearLayout) findViewById(R.id.llyt_share_third_sheet_content);
        setNavigationTransparent(mIsNavigationTransparent);
    }

    private void initTopView() {
        mTitle = (TextView) findViewById(R.id.tv_meeting_info);
    }

    /**
     * First row: a horizontal list of app targets. On a tap, the sheet is dismissed, and nothing
     * is sent if the activity is already gone.
     */
    private void initRecyShareApp() {
        mRecyShareApp = (RecyclerView) findViewById(R.id.recy_share_third_app);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyShareApp.setLayoutManager(manager);
        mShareAppAdapter = new ShareThirdAppAdapter(mActivity);
        mRecyShareApp.setAdapter(mShareAppAdapter);
        mShareAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareThirdActionData data) {
                dismiss();
                if (getActivity() == null) {
                    return;
                }
                sendShareMessage(data.getName());
                // isCancel is cleared after dismiss() has only committed the removal.
                // onDestroyView runs after that commit executes, so it still reads false and
                // reports a share rather than a cancel.
                isCancel = false;
            }
        });
    }

    /**
     * Second row: copy link and more. Unlike the first row it does not check for a missing
     * activity before sending.
     */
    private void initRecyShareMore() {
        mRecyShareMore = (RecyclerView) findViewById(R.id.recy_share_more);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyShareMore.setLayoutManager(manager);
        mShareMoreAdapter = new ShareThirdAppAdapter(mActivity);
        mRecyShareMore.setAdapter(mShareMoreAdapter);
        mShareMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareThirdActionData data) {
                dismiss();
                sendShareMessage(data.getName());
                isCancel = false;
            }
        });
    }

    private void initCancelBtn() {
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        // Shows whatever title was set through setCancelButtonTitle before the view was built;
        // later calls do not update the button.
        mCancel.setText(getCancelButtonTitle());
        mCancel.setOnClickListener(this);
    }


    /**
     * mBg is part of this fragment's layout but is added to the activity's content view, so the
     * mask and panel cover the whole screen. The fade and slide start only when animation is
     * enabled.
     */
    private void addToWindow() {
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(mBg);
        if (mAnimationEnable) {
            mMask.startAnimation(createAlphaInAnimation());
            mPanel.startAnimation(createTranslationInAnimation());
        }
    }

    /**
     * Builds both rows and the share text. In the first loop one entry is left out, so four of the
     * five apps are shown. The second row gets both of its entries with no package. The lists are
     * copied into the adapters through setData.
     */
    private void requestData() {
        TempData tempData = new TempData();

        for (int i = 0; i < shareAppNames.length; i++) {
            if (shareAppNames[i] != R.string.bs_share_third_app_wechat) { // 不显示微信
                ShareThirdActionData appData = new ShareThirdActionData();
                appData.setPackage(shareAppPackage[i]);
                appData.setName(getString(shareAppNames[i]));
                appData.setSrcId(shareAppImages[i]);
                tempData.shareAppList.add(appData);
            }
        }

        for (int i = 0; i < shareMoreNames.length; i++) {
            ShareThirdActionData appData = new ShareThirdActionData();
            appData.setName(getString(shareMoreNames[i]));
            appData.setSrcId(shareMoreImages[i]);
            appData.setPackage(null);
            tempData.shareMoreList.add(appData);
        }

        mShareAppAdapter.setData(tempData.shareAppList);
        mShareMoreAdapter.setData(tempData.shareMoreList);

        //设置分享信息
        if (mConferenceData != null) {
            if (mListener != null) {
                mShareMessageTitle = mListener.ConferenceInfoToString(mConferenceData);
            }

            if (TextUtils.isEmpty(mShareMessageTitle)) {
                // 主题、时间、会议号、密码，之后是编号的加入说明
                StringBuffer title = new StringBuffer();

                // For a conference on the YMS server, the joining steps are numbered 1 and 2, with
                // 3 only when there is an RTMP URI. Step 2 lists the id and password with the
                // outside address. When an inner server IP is also known, it repeats them with the
                // inner address.
                if (mConferenceData.isInYmsServer()) {
                    String no0 = getString(R.string.bs_conference_share_join0);

                    String no1 = getString(R.string.bs_conference_share_join1);
                    String no2 = "";
                    if (TextUtils.isEmpty(mConferenceData.getInnerServerIp())) {
                        no2 = getString(R.string.bs_conference_share_join2_only_exaddr,
                                mConferenceData.getId(), mConferenceData.getPassWord(), mConferenceData.getOutsideServerIp());
                    } else {
                        no2 = getString(R.string.bs_conference_share_join2,
                                mConferenceData.getId(), mConferenceData.getPassWord(), mConferenceData.getOutsideServerIp(),
                                mConferenceData.getId(), mConferenceData.getPassWord(), mConferenceData.getInnerServerIp());
                    }
                    String no3 = getString(R.string.bs_conference_share_join3, mConferenceData.getRtmpUri());

                    title.append(getString(R.string.bs_conference_share_subject, mConferenceData.getSubject()));
                    title.append(getString(R.string.bs_conference_share_time, mConferenceData.getTime(), I18NUtils.getCurrentTimeZone()));
                    title.append(getString(R.string.bs_conference_share_no, mConferenceData.getId()));
                    title.append(getString(R.string.bs_conference_share_password, mConferenceData.getPassWord()));
                    title.append(no0);
                    // 没有rtmpUrl时不显示第3项
                    title.append(1).append(".").append(no1);
                    title.append(2).append(".").append(no2);
                    if (!TextUtils.isEmpty(mConferenceData.getRtmpUri())) {
                        title.append(3).append(".").append(no3);
                    }
                } else {
                    String no0 = getString(R.string.bs_conference_share_join0);
                    String no1 = getString(R.string.bs_conference_share_join1);
                    String no2 = getString(R.string.bs_conference_share_join2_cloud, mConferenceData.getId(), mConferenceData.getPassWord());
                    String no3 = getString(R.string.bs_conference_share_join5_cloud, mConferenceData.getId(), mConferenceData.getPassWord(), mConferenceData.getUrl());
                    String no4 = getString(R.string.bs_conference_share_join4_cloud, mConferenceData.getRtmpUri());
                    title.append(getString(R.string.bs_conference_share_subject, mConferenceData.getSubject()));
                    title.append(getString(R.string.bs_conference_share_time, mConferenceData.getTime(), I18NUtils.getCurrentTimeZone()));
                    title.append(getString(R.string.bs_conference_share_no, mConferenceData.getId()));
                    title.append(getString(R.string.bs_conference_share_password, mConferenceData.getPassWord()));
                    title.append(no0);
                    // 没有rtmpUrl时不显示第4项
                    title.append(1).append(".").append(no1);
                    title.append(2).append(".").append(no2);
                    title.append(3).append(".").append(no3);
                    if (!TextUtils.isEmpty(mConferenceData.getRtmpUri())) {
                        title.append(4).append(".").append(no4);
                    }
                }

                mShareMessageTitle = title.toString();
            }

            mTitle.setText(mShareMessageTitle);
        }
    }

    /*-----------------------外部调用接口--------------------------*/
    public String getCancelButtonTitle() {
        return mCancelButtonTitle;
    }

    public void setCancelButtonTitle(String cancelButtonTitle) {
        mCancelButtonTitle = cancelButtonTitle;
    }

    public boolean isCancelableOnTouchOutside() {
        return mCancelableOnTouchOutside;
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        mCancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    public boolean isAnimationEnable() {
        return mAnimationEnable;
    }

    public void setAnimationEnable(boolean animationEnable) {
        mAnimationEnable = animationEnable;
    }

    public ConferenceInfo getConferenceData() {
        return mConferenceData;
    }

    public void setConferenceData(ConferenceInfo conferenceData) {
        this.mConferenceData = conferenceData;
    }

    /*--------------------按钮点击事件---------------------------*/
    // 处理分享事件
    private void sendShareMessage(String name) {
        if (mListener != null) {
            mListener.onOtherButtonClick(this, name, mConferenceData);
        }
    }

    /*-----------------------OnClick-------------------------*/

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlly_share_third_sheet_mask) {
            if (!mCancelableOnTouchOutside) {
                return;
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    /*------------------------Listener----------------------------*/

    public void setActionSheetListener(ShareThirdActionSheetListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks the sheet relies on. If ConferenceInfoToString returns null or empty, the built-in
     * share text is used.
     */
    public interface ShareThirdActionSheetListener {
        /**
         * 分享面板关闭的回调
         *
         * @param shareThirdActionSheet 分享面板
         * @param cancel                是否为取消
         */
        void onDismiss(ShareThirdActionSheet shareThirdActionSheet, boolean cancel);

        /**
         * 点击分享按钮的回调
         *
         * @param sheet 弹出分享按钮
         * @param name  分享名称
         */
        void onOtherButtonClick(ShareThirdActionSheet sheet, String name, ConferenceInfo conferenceInfo);

        /**
         * 格式化会议室数据
         *
         * @param conferenceInfo 传入的会议室数据
         * @return 格式化字符串
         */
        String ConferenceInfoToString(ConferenceInfo conferenceInfo);
    }

    /**
     * Stores the flag and, once the panel exists, lifts it above the navigation bar. In portrait
     * the bottom margin is the navigation bar height; in landscape it is 0. Passing false changes
     * no margin. Returns this so it can be chained before show().
     */
    public ShareThirdActionSheet setNavigationTransparent(boolean isTransparent) {
        mIsNavigationTransparent = isTransparent;
        if (mPanel != null && isTransparent) {
            int screenOrientation = getResources().getConfiguration().orientation;
            boolean isPortrait = screenOrientation == Configuration.ORIENTATION_PORTRAIT;
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) mPanel.getLayoutParams());
            if (isPortrait) {
                lp.bottomMargin = YlUtils.getNavigationBarHeight(getContext(), isPortrait);
            } else {
                lp.bottomMargin = 0;
            }
        }
        return this;
    }

    /**
     * After each rotation the margin is worked out again for the new orientation, and the flag is
     * forced to true.
     */
    @Override
    protected void onScreenOrientationChanged(int screenOrientation) {
        super.onScreenOrientationChanged(screenOrientation);
        setNavigationTransparent(true);
    }

    /**
     * Adapter shared by both rows. It keeps its own copy of the items and listens only to each
     * item's icon, not the whole row.
     */
    private class ShareThirdAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        public static final String TAG = "ShareThirdAppAdapter";
        private final Context mContext;
        private final LayoutInflater mLayoutInflater;
        private ArrayList<ShareThirdActionData> mDataList;
        private OnItemClickListener mOnItemClickListener;

        public ShareThirdAppAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            mDataList = new ArrayList<>();
        }

        /**
         * A null list is ignored. Otherwise the current items are replaced by a copy of the given
         * ones and the list is redrawn.
         */
        public void setData(ArrayList<ShareThirdActionData> dataList) {
            if (dataList != null) {
                mDataList.clear();
                mDataList.addAll(dataList);
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            if (mDataList != null) {
                mDataList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The adapter itself handles icon clicks; the position is read back from the icon's
            // tag in onClick.
            View view = mLayoutInflater.inflate(R.layout.bs_item_share_third_app, parent, false);
            view.findViewById(R.id.iv_share_app_icon).setOnClickListener(this);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShareViewHolder) {
                ShareViewHolder vh = (ShareViewHolder) holder;
                vh.icon.setImageResource(mDataList.get(position).getSrcId());
                vh.name.setText(mDataList.get(position).getName());
                // 通过View设置item下标
                vh.icon.setTag(R.id.iv_share_app_icon, position);
            }
        }

        @Override
        public int getItemCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        /**
         * Reads the position saved at bind time, unboxes it, and passes the matching entry to the
         * row's listener. Clicks are ignored when no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_share_app_icon) {
                if (mOnItemClickListener != null) {
                    // 通过View获取item下标
                    int position = (int) v.getTag(v.getId());
                    mOnItemClickListener.onItemClick(v, mDataList.get(position));
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            mOnItemClickListener = clickListener;
        }

        /**
         * Caches the icon and label views of one item so binding does not search the layout again.
         */
        private class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            ShareViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_share_app_icon);
                name = (TextView) itemView.findViewById(R.id.tv_share_app_name);
            }
        }
    }

    /**
     * Connects a row's icon taps to the handlers set up in initRecyShareApp and initRecyShareMore.
     */
    private interface OnItemClickListener {
        void onItemClick(View view, ShareThirdActionData data);
    }

    /**
     * Holds the two lists while requestData builds them; the adapters copy them, so the holder is
     * not needed afterwards.
     */
    public class TempData {
        public ArrayList<ShareThirdActionData> shareAppList = new ArrayList<>();
        public ArrayList<ShareThirdActionData> shareMoreList = new ArrayList<>();
    }
}
