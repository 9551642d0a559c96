/*
 * Builds the in-call button bar and sets which buttons show. A chained builder collects the
 * portrait, meeting, video and TV flags and the shared click and focus listeners. inflateMenu then
 * picks one of three layouts, adds it to the given layer, and calls bindView to look up each
 * button and the container that wraps it. updateMenu later picks one of twelve visibility routines
 * from those flags. Each routine sets VISIBLE or GONE on button and container pairs, using config
 * flags, the account id cached at construction and call state from CallManager. The setters must
 * run before inflateMenu, and inflateMenu before updateMenu, because the routines dereference
 * views that bindView fills in.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.CallSession;

/**
 * Holds the menu configuration and view references for one inflated menu; build a fresh instance
 * through create() and the chained setters.
 */
public class MenuManager {
    /**
     * Layout selector: chooses the double-line layout in inflateMenu and the portrait routines in
     * updateMenu, unless isTv is set, which overrides it in both places.
     */
    private boolean             isPortrait;
    /**
     * Picks the meeting variant of each menu, where account 1 gets handsup in place of mute and
     * invite follows MENU_INVITE_VISIBLE.
     */
    private boolean             isMeeting;
    /**
     * Picks the video variant, which shows stopMyVideo and more and hides switchSpeaker and dtmf.
     */
    private boolean             isVideo;
    private boolean             isSdk;
    /**
     * Checked first in both inflateMenu and updateMenu, so it takes priority over isPortrait.
     */
    private boolean             isTv;
    private int                 mConferencePattern;
    /**
     * Configuration object taken from TalkManager when the instance is created; its MENU_* flags
     * are read each time a routine runs.
     */
    private TalkConfigure       mCfg           = TalkManager.getCfg();
    /**
     * Shared CallManager instance; it supplies the cached session's account id, the camera mute
     * state and the lobby and castviewer checks.
     */
    private CallManager         mCallManager   = CallManager.getInstance();
    /**
     * Parent layer given to inflateMenu; bindView searches the whole layer, so it finds views with
     * matching ids anywhere inside it, not only in the newly inflated menu.
     */
    public ViewGroup            mMenuLayer;
    /**
     * Attached to most buttons in bindView, but not to invite or memberList.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * One click listener shared by every button; the caller tells buttons apart through the public
     * fields below.
     */
    private View.OnClickListener mOnClickListener;
    private Activity mActivity;
    /**
     * Copied from the cached session in the constructor and left at 0 when there is no session.
     * The meeting routines compare it with 1 to show handsup or mute, and the normal routines use
     * it to gate invite.
     */
    private int mAccountId;
    /***********************************Menu control********************************/
    public Button dtmf;
    /**
     * The button fields are null until bindView runs. Fields whose lookups are null-checked stay
     * null when the chosen layout lacks that id.
     */
    public Button handsup;
    public ToggleButton stopMyVideo;
    public Button hangup;
    public ToggleButton mute;
    public ToggleButton switchSpeaker;
    public Button more;
    public Button invite;
    public Button memberList;
    public Button minimize;
    public Button hideSmallVideo;
    public Button signal;
    /**************************************************************************/
    public ViewGroup containerDtmf;
    public ViewGroup containerHandsup;
    public ViewGroup containerStopMyVideo;
    public ViewGroup containerHangup;
    public ViewGroup containerMute;
    public ViewGroup containerSwitchSpeaker;
    public ViewGroup containerMore;
    public ViewGroup containerInvite;
    public ViewGroup containerMemberList;
    public ViewGroup containerMinimize;
    public ViewGroup containerHideSmallVideo;
    public ViewGroup containerSignal;

    /**
     * The only way to get an instance, because the constructor is private; chain the setters on
     * the result.
     */
    public static MenuManager create(){
        return new MenuManager();
    }

    /**
     * Reads the account id once. A session that starts or changes later is not reflected until a
     * new MenuManager is created.
     */
    private MenuManager(){
        CallSession session = mCallManager.getCacheSession();
        if(session != null){
            mAccountId = session.accountId;
        }
    }

    /**
     * Like the other flag setters, this stores the value and returns this for chaining. The new
     * value only takes effect on the next inflateMenu or updateMenu call.
     */
    public MenuManager setPortrait(boolean isPortrait){
        this.isPortrait = isPortrait;
        return this;
    }

    public MenuManager setMeeting(boolean isMeeting){
        this.isMeeting = isMeeting;
        return this;
    }

    public MenuManager setVideo(boolean isVideo){
        this.isVideo = isVideo;
        return this;
    }

    public MenuManager setSdk(boolean isSdk){
        this.isSdk = isSdk;
        return this;
    }

    public MenuManager setTv(boolean isTv){
        this.isTv = isTv;
        return this;
    }

    /**
     * The stored pattern is only printed by toString.
     */
    public MenuManager setConferencePattern(int conferencePattern){
        mConferencePattern = conferencePattern;
        return this;
    }

    /**
     * Must be set before inflateMenu, because bindView attaches whatever listener is stored at
     * that moment; setting it afterwards does not reach buttons that are already bound.
     */
    public MenuManager setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener){
        mOnFocusChangeListener = onFocusChangeListener;
        return this;
    }

    public MenuManager setOnClickListener(View.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * Inflates one layout into menuLayer, then binds the views. Portrait phones use the
     * double-line layout, landscape phones the single-line one, and TV its own layout. Calling it
     * twice adds a second menu to the layer, and the lookups then return the first matching views.
     */
    public MenuManager inflateMenu(ViewGroup menuLayer, Activity activity){
        // Logs the full flag state through toString, under the tag of the fragment that hosts the
        // menu.
        YLog.i("TalkingFragment", "initMenuOverlay " + this.toString());
        LayoutInflater inflater = LayoutInflater.from(activity);
        mMenuLayer = menuLayer;
        mActivity = activity;
        if(!isTv){
            if(isPortrait){//portrait == true
                // Inflating with mMenuLayer as root but not attached makes the parent generate
                // layout params, so the cast to FrameLayout.LayoutParams assumes menuLayer is a
                // FrameLayout. The portrait layout keeps its own params with no margin change.
                View portraitMenu = LayoutInflater.from(activity).inflate(R.layout.tk_menu_double_line, mMenuLayer, false);
                menuLayer.addView(portraitMenu, (FrameLayout.LayoutParams)portraitMenu.getLayoutParams());
            }else{//portrait == false
                View paint = inflater.inflate(R.layout.tk_menu, mMenuLayer, false);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)paint.getLayoutParams();
                // When the config does not allow hiding the navigation bar in landscape, the right
                // margin is set to the navigation bar height; otherwise the margin is forced to 0
                // so a value from the XML does not persist.
                if(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                    params.rightMargin = DisplayUtils.getNavigationBarHeight(activity, isPortrait);
                }else {
                    params.rightMargin = 0;
                }
                menuLayer.addView(paint,params);
            }
        }else{
            // The TV layout follows the same margin rule, but always passes false for portrait to
            // getNavigationBarHeight, whatever isPortrait holds.
            View paint = inflater.inflate(R.layout.tk_menu_tv, mMenuLayer, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)paint.getLayoutParams();
            if(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                params.rightMargin = DisplayUtils.getNavigationBarHeight(activity, false);
            }else {
                params.rightMargin = 0;
            }
            menuLayer.addView(paint,params);
        }

        // Must run after addView, so that findViewById can reach the newly added views.
        bindView();
        return this;
    }

    /**
     * Dispatches on TV first, then orientation, then video, then meeting. For example, isTv=false,
     * isPortrait=true, isVideo=true and isMeeting=false lead to initPortaitVideoNormalMenu. It can
     * be called again after changing the flags to switch the menu without inflating again.
     */
    public void updateMenu(){
        if(isTv){
            if(isVideo){
                if(isMeeting) {
                    initTvVideoMeetingMenu();
                }else {
                    initTvVideoNormalMenu();
                }
            }else{
                if(isMeeting){
                    initTvAudioMeetingMenu();
                }else {
                    initTvAudioNormalMenu();
                }
            }
        }else if(isPortrait){
            if (isVideo) {
                if (isMeeting) {
                    initPortaitVideoMeetingMenu();
                } else {
                    initPortaitVideoNormalMenu();
                }
            } else {
                if (isMeeting) {
                    initPortaitAudioMeetingMenu();
                } else {
                    initPortaitAudioNormalMenu();
                }
            }
        }else{
            if (isVideo) {
                if (isMeeting) {
                    initLandscapeVideoMeetingMenu();
                } else {
                    initLandscapeVideoNormalMenu();
                }
            } else {
                if (isMeeting) {
                    initLandscapeAudioMeetingMenu();
                } else {
                    initLandscapeAudioNormalMenu();
                }
            }
        }
    }

    /**
     * Looks up every button and container by id within mMenuLayer and attaches the stored
     * listeners. Lookups that are null-checked are optional in a layout. hangup, handsup, invite
     * and memberList are dereferenced directly, so every layout used must contain them. Container
     * lookups are not checked here, but most routines dereference them.
     */
    private void bindView(){
        mute = (ToggleButton) mMenuLayer.findViewById(R.id.mute);
        if(mute!=null){
            mute.setOnClickListener(mOnClickListener);
            mute.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        stopMyVideo = (ToggleButton) mMenuLayer.findViewById(R.id.mute_video);
        if(stopMyVideo!=null){
            // Starts the toggle in the current camera mute state, so a rebuilt menu matches the
            // camera instead of the XML default.
            stopMyVideo.setChecked(mCallManager.getCameraMuteState());
            stopMyVideo.setOnClickListener(mOnClickListener);
            stopMyVideo.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        switchSpeaker = (ToggleButton)mMenuLayer.findViewById(R.id.switchSpeaker);
        if(switchSpeaker!=null){
            switchSpeaker.setOnClickListener(mOnClickListener);
            switchSpeaker.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        dtmf = (Button) mMenuLayer.findViewById(R.id.dtmf);
        if(dtmf!=null){
            dtmf.setOnClickListener(mOnClickListener);
            dtmf.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        more = (Button) mMenuLayer.findViewById(R.id.more);
        if(more!=null){
            more.setOnClickListener(mOnClickListener);
            more.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        minimize = (Button) mMenuLayer.findViewById(R.id.minimize);
        if(minimize!=null) {
            minimize.setOnClickListener(mOnClickListener);
            minimize.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        // No null check here: every layout passed to inflateMenu needs a hangup view.
        hangup = (Button) mMenuLayer.findViewById(R.id.hangup);
        hangup.setOnClickListener(mOnClickListener);
        hangup.setOnFocusChangeListener(mOnFocusChangeListener);


        handsup = (Button)mMenuLayer.findViewById(R.id.handup);
        handsup.setOnClickListener(mOnClickListener);
        handsup.setOnFocusChangeListener(mOnFocusChangeListener);

        hideSmallVideo = (Button)mMenuLayer.findViewById(R.id.hideSmallVideo);
        if(hideSmallVideo!=null) {
            hideSmallVideo.setOnClickListener(mOnClickListener);
            hideSmallVideo.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        signal = (Button)mMenuLayer.findViewById(R.id.btn_statistic);
        if(signal!=null) {
            signal.setOnClickListener(mOnClickListener);
            signal.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        // invite and memberList receive only the click listener; focus changes on them do not
        // reach mOnFocusChangeListener.
        invite = (Button)mMenuLayer.findViewById(R.id.invite);
        invite.setOnClickListener(mOnClickListener);

        memberList = (Button)mMenuLayer.findViewById(R.id.members);
        memberList.setOnClickListener(mOnClickListener);

        containerDtmf = (ViewGroup)mMenuLayer.findViewById(R.id.dtmf_container);
        containerHandsup = (ViewGroup)mMenuLayer.findViewById(R.id.handup_container);
        containerHangup = (ViewGroup)mMenuLayer.findViewById(R.id.hangup_container);
        containerInvite = (ViewGroup)mMenuLayer.findViewById(R.id.invite_container);
        containerMemberList = (ViewGroup)mMenuLayer.findViewById(R.id.members_container);
        containerMute = (ViewGroup)mMenuLayer.findViewById(R.id.mute_container);
        containerStopMyVideo = (ViewGroup)mMenuLayer.findViewById(R.id.stopVideo_container);
        containerSwitchSpeaker = (ViewGroup)mMenuLayer.findViewById(R.id.switchSpeaker_container);
        containerMore = (ViewGroup)mMenuLayer.findViewById(R.id.more_container);
        containerHideSmallVideo = (ViewGroup)mMenuLayer.findViewById(R.id.hideSmallVideo_container);
        // The signal container uses the btn_statistic_container id, which matches the
        // btn_statistic lookup for signal above.
        containerSignal = (ViewGroup)mMenuLayer.findViewById(R.id.btn_statistic_container);
        containerMinimize = (ViewGroup)mMenuLayer.findViewById(R.id.minimize_container);
    }
    /*********************************Portrait status**************************************/
    /**
     * in meeting, "stopMyVideo","more" button is gone.
     * "hangup","switchSpeaker","dtmf" button is visible; account 1 shows "handsup" instead of "mute".
     */
    private void initPortaitAudioMeetingMenu(){
        // With no cached session, mAccountId is 0, so this branch shows mute and hides handsup.
        if (mAccountId != 1){
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        }else{
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }

        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);

        // Both branches keep the invite container VISIBLE and only toggle the button, so the
        // container's slot stays in the row.
        if(mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        }else{
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.GONE);
        }

        // The member list button is hidden for castviewers and while waiting in the lobby; its
        // container stays visible in both cases.
        if (mCallManager.isCastviewer() || mCallManager.isWaitingInLobby()){
            containerMemberList.setVisibility(View.VISIBLE);
            memberList.setVisibility(View.GONE);
        }else {
            containerMemberList.setVisibility(View.VISIBLE);
            memberList.setVisibility(View.VISIBLE);
        }

        // Guarded by the container being present, since only some layouts define hideSmallVideo;
        // signal is dereferenced on the assumption that it comes with it.
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }
        // The audio meeting menu never offers minimize, whatever isSupportMinimize returns.
        containerMinimize.setVisibility(View.GONE);
        minimize.setVisibility(View.GONE);
    }

    /**
     * in meeting, "dtmf","switchSpeaker","memberList" button is gone.
     * "stopMyVideo", "hangup","more" button is visible; account 1 shows "handsup" instead of "mute".
     */
    private void initPortaitVideoMeetingMenu(){
        if (mAccountId != 1){
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        }else{
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.GONE);
        dtmf.setVisibility(View.GONE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);

        // Unlike the audio meeting menu, the container is set once before the check; the outcome
        // is the same, since only the button depends on the invite flag and lobby state.
        containerInvite.setVisibility(View.VISIBLE);
        if(mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
            invite.setVisibility(View.VISIBLE);
        }else {
            invite.setVisibility(View.GONE);
        }

        // In a portrait video meeting the member list is always hidden, whatever the castviewer or
        // lobby state.
        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);

        containerMinimize.setVisibility(View.VISIBLE);
        // The container stays visible, and only the button follows isSupportMinimize.
        minimize.setVisibility(isSupportMinimize() ? View.VISIBLE:View.GONE);
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
            // Overrides the isSupportMinimize result from above whenever this TV block runs.
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * Audio normal menu: the invite button is shown only for account 1 when meetings
     * are supported and upgrading to a meeting is enabled.
     */
    private void initPortaitAudioNormalMenu(){
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);

        // A missing session (id 0) or any other id skips to the else branch, so invite is hidden
        // there no matter what the config says.
        if (mAccountId == 1 && ScheduleManager.getInstance().isSupportMeeting()){
            containerInvite.setVisibility(View.VISIBLE);
            if(mCfg.MENU_UPGRADE_MEETING_VISIBLE) {
                invite.setVisibility(View.VISIBLE);
            }else {
                invite.setVisibility(View.GONE);
            }
        }else{
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.GONE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }

        // The container is kept VISIBLE while the button is always GONE, so audio calls never
        // offer minimize in portrait.
        containerMinimize.setVisibility(View.VISIBLE);
        minimize.setVisibility(View.GONE);
    }

    /**
     * Video normal menu: the invite button is shown only for account 1 when meetings
     * are supported and upgrading to a meeting is enabled; its container stays visible.
     */
    private void initPortaitVideoNormalMenu(){
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.GONE);
        dtmf.setVisibility(View.GONE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);

        // Same rule as the audio normal menu; account 1 also needs meeting support and
        // MENU_UPGRADE_MEETING_VISIBLE before the invite button appears.
        if (mAccountId == 1 && ScheduleManager.getInstance().isSupportMeeting()){
            containerInvite.setVisibility(View.VISIBLE);
            if(mCfg.MENU_UPGRADE_MEETING_VISIBLE) {
                invite.setVisibility(View.VISIBLE);
            }else {
                invite.setVisibility(View.GONE);
            }
        }else{
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.GONE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        containerMinimize.setVisibility(View.VISIBLE);
        minimize.setVisibility(isSupportMinimize() ? View.VISIBLE:View.GONE);
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
            minimize.setVisibility(View.GONE);
        }
    }
    /***********************************Landscape status*******************************************/
    private void initLandscapeVideoNormalMenu(){
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.GONE);
        dtmf.setVisibility(View.GONE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);

        // This is the inverse of the portrait check. If any one condition fails, for example
        // mAccountId is 2, both the container and the button go GONE, whereas portrait keeps the
        // container.
        if(!mCfg.MENU_UPGRADE_MEETING_VISIBLE || mAccountId != 1 || !ScheduleManager.getInstance().isSupportMeeting()){
            containerInvite.setVisibility(View.GONE);
            invite.setVisibility(View.GONE);
        }else{
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        // In landscape the container follows isSupportMinimize too. Each call walks the device
        // list again, so the two lines compute the same value twice.
        containerMinimize.setVisibility(isSupportMinimize() ? View.VISIBLE:View.GONE);
        minimize.setVisibility(isSupportMinimize() ? View.VISIBLE:View.GONE);
        // Only this landscape video route shows hideSmallVideo and signal, and it hides minimize
        // together with its container.
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.VISIBLE);
            hideSmallVideo.setVisibility(View.VISIBLE);
            containerSignal.setVisibility(View.VISIBLE);
            signal.setVisibility(View.VISIBLE);
            containerMinimize.setVisibility(View.GONE);
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * in meeting, "stopMyVideo","more" button is gone.
     * "hangup","switchSpeaker","dtmf" button is visible; account 1 shows "handsup" instead of "mute".
     */
    private void initLandscapeAudioMeetingMenu(){
        // Same handsup-or-mute rule as the portrait audio meeting menu: account 1 gets handsup.
        if (mAccountId != 1){
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        }else{
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }
        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);

        // Landscape hides the container as well as the button, so no empty invite slot remains.
        if(mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        }else{
            containerInvite.setVisibility(View.GONE);
            invite.setVisibility(View.GONE);
        }

        // Hides the whole member list slot for castviewers and lobby waiting; portrait keeps the
        // container.
        if (mCallManager.isCastviewer() || mCallManager.isWaitingInLobby()){
            containerMemberList.setVisibility(View.GONE);
            memberList.setVisibility(View.GONE);
        }else {
            containerMemberList.setVisibility(View.VISIBLE);
            memberList.setVisibility(View.VISIBLE);
        }

        // Minimize is never offered in a landscape audio meeting.
        containerMinimize.setVisibility(View.GONE);
        minimize.setVisibility(View.GONE);
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }
    }

    /**
     * in meeting, "dtmf","switchSpeaker","memberList" button is gone.
     * "stopMyVideo", "hangup","more" button is visible; account 1 shows "handsup" instead of "mute".
     */
    private void initLandscapeVideoMeetingMenu(){
        if (mAccountId != 1){
            containerMute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.VISIBLE);
            containerHandsup.setVisibility(View.GONE);
            handsup.setVisibility(View.GONE);
        }else{
            containerMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            containerHandsup.setVisibility(View.VISIBLE);
            handsup.setVisibility(View.VISIBLE);
        }
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerDtmf.setVisibility(View.GONE);
        dtmf.setVisibility(View.GONE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);
        // Invite shows only when MENU_INVITE_VISIBLE is set and the call is not waiting in the
        // lobby; otherwise the container goes too.
        if(mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        }else {
            containerInvite.setVisibility(View.GONE);
            invite.setVisibility(View.GONE);
        }

        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        containerMinimize.setVisibility(isSupportMinimize() ? View.VISIBLE:View.GONE);
        minimize.setVisibility(isSupportMinimize() ? View.VISIBLE:View.GONE);
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
            // Unlike the landscape normal video route, this block leaves the minimize container
            // visible while hiding its button.
            containerMinimize.setVisibility(View.VISIBLE);
            minimize.setVisibility(View.GONE);
        }
    }

    /**
     * Audio normal menu: the invite button is shown only for account 1 when meetings
     * are supported and upgrading to a meeting is enabled.
     */
    private void initLandscapeAudioNormalMenu(){
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerDtmf.setVisibility(View.VISIBLE);
        dtmf.setVisibility(View.VISIBLE);
        containerHangup.setVisibility(View.VISIBLE);
        hangup.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);
        // The container disappears along with the button when any condition fails, matching
        // initLandscapeVideoNormalMenu.
        if(!mCfg.MENU_UPGRADE_MEETING_VISIBLE || mAccountId != 1 || !ScheduleManager.getInstance().isSupportMeeting()){
            containerInvite.setVisibility(View.GONE);
            invite.setVisibility(View.GONE);
        }else{
            containerInvite.setVisibility(View.VISIBLE);
            invite.setVisibility(View.VISIBLE);
        }
        containerMemberList.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        // Landscape audio calls hide both the minimize button and its container.
        containerMinimize.setVisibility(View.GONE);
        minimize.setVisibility(View.GONE);
        if (containerHideSmallVideo != null && isTv) {
            containerHideSmallVideo.setVisibility(View.GONE);
            hideSmallVideo.setVisibility(View.GONE);
            containerSignal.setVisibility(View.GONE);
            signal.setVisibility(View.GONE);
        }
    }


    /**
     * Returns false when the device string is on the exclusion list; otherwise it returns the
     * MENU_MINIMIZE_VISIBLE flag. A device with brand B and model M gives "B/M", which must equal
     * a list entry exactly, including case. The list is checked before the config flag, and an
     * empty list lets the flag alone decide.
     */
    public boolean isSupportMinimize() {
        String deviceDescription = Build.BRAND + '/' + Build.MODEL;
        for(String temp : Config.NOT_SUPPORT_MINIZE_DEVICES) {
            if (temp.equals(deviceDescription)) {
                return false;
            }
        }
        if (!mCfg.MENU_MINIMIZE_VISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * The TV routines are the only ones that consult MENU_DTMF_VISIBLE. In a TV meeting, handsup
     * always replaces mute, whatever the account id. More, member list, minimize and invite are
     * hidden only at the container level, and hideSmallVideo and signal are left as they were.
     */
    private void initTvVideoMeetingMenu() {

        // Sets the container and the button together, so the dtmf slot disappears completely when
        // the flag is off.
        if (mCfg.MENU_DTMF_VISIBLE) {
            containerDtmf.setVisibility(View.VISIBLE);
            dtmf.setVisibility(View.VISIBLE);
        }else{
            containerDtmf.setVisibility(View.GONE);
            dtmf.setVisibility(View.GONE);
        }
        containerMute.setVisibility(View.GONE);
        mute.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.VISIBLE);
        handsup.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerMore.setVisibility(View.GONE);
        containerMemberList.setVisibility(View.GONE);
        containerMinimize.setVisibility(View.GONE);
        containerInvite.setVisibility(View.GONE);

    }

    /**
     * TV video call outside a meeting: mute replaces handsup, stopMyVideo is shown, and the same
     * four containers are hidden.
     */
    private void initTvVideoNormalMenu() {
        if (mCfg.MENU_DTMF_VISIBLE) {
            containerDtmf.setVisibility(View.VISIBLE);
            dtmf.setVisibility(View.VISIBLE);
        }else{
            containerDtmf.setVisibility(View.GONE);
            dtmf.setVisibility(View.GONE);
        }
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);
        containerStopMyVideo.setVisibility(View.VISIBLE);
        stopMyVideo.setVisibility(View.VISIBLE);
        containerSwitchSpeaker.setVisibility(View.GONE);
        switchSpeaker.setVisibility(View.GONE);
        containerMore.setVisibility(View.GONE);
        containerMemberList.setVisibility(View.GONE);
        containerMinimize.setVisibility(View.GONE);
        containerInvite.setVisibility(View.GONE);
    }

    /**
     * TV audio meeting: handsup replaces mute, and the speaker toggle is shown while stopMyVideo
     * is hidden.
     */
    private void initTvAudioMeetingMenu() {

        if (mCfg.MENU_DTMF_VISIBLE) {
            containerDtmf.setVisibility(View.VISIBLE);
            dtmf.setVisibility(View.VISIBLE);
        }else{
            containerDtmf.setVisibility(View.GONE);
            dtmf.setVisibility(View.GONE);
        }
        containerMute.setVisibility(View.GONE);
        mute.setVisibility(View.GONE);
        containerHandsup.setVisibility(View.VISIBLE);
        handsup.setVisibility(View.VISIBLE);
        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        containerMemberList.setVisibility(View.GONE);
        containerMinimize.setVisibility(View.GONE);
        containerInvite.setVisibility(View.GONE);

    }

    /**
     * TV audio call outside a meeting: mute and switchSpeaker are shown, and stopMyVideo and
     * handsup are hidden.
     */
    private void initTvAudioNormalMenu() {

        if (mCfg.MENU_DTMF_VISIBLE) {
            containerDtmf.setVisibility(View.VISIBLE);
            dtmf.setVisibility(View.VISIBLE);
        }else{
            containerDtmf.setVisibility(View.GONE);
            dtmf.setVisibility(View.GONE);
        }
        containerMute.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        containerHandsup.setVisibility(View.GONE);
        handsup.setVisibility(View.GONE);
        containerStopMyVideo.setVisibility(View.GONE);
        stopMyVideo.setVisibility(View.GONE);
        containerSwitchSpeaker.setVisibility(View.VISIBLE);
        switchSpeaker.setVisibility(View.VISIBLE);
        containerMore.setVisibility(View.GONE);
        containerMemberList.setVisibility(View.GONE);
        containerMinimize.setVisibility(View.GONE);
        containerInvite.setVisibility(View.GONE);

    }

    /**
     * Used by the inflateMenu log line to record the flags and account id; listeners and views are
     * not included.
     */
    @Override
    public String toString() {
        return "MenuManager{" +
                "isPortrait=" + isPortrait +
                ", isMeeting=" + isMeeting +
                ", isVideo=" + isVideo +
                ", isSdk=" + isSdk +
                ", isTv=" + isTv +
                ", mAccountId=" + mAccountId +
                ", mConferencePattern=" + mConferencePattern +
                '}';
    }
}
