/*
 * Defines the hooks through which a host app changes the call screen's behaviour. Every method has
 * a default body: the void hooks do nothing, and the boolean ones return false. The delegate
 * factories return the library's default ring-bell and meeting-control implementations. A subclass
 * therefore overrides only the hooks it needs. The int codes give the event types that onTalkEvent
 * can receive, and the two string constants are key names for bundle data.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lanvilio.base.dialog.YlDrawerDialog;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.DefaultMeetingControlDelegate;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.DefaultRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;

public abstract class ExternalInterface {
    /**
     * 关联外部事件类型
     */
    public static final int EVENT_INVITE_CONTACT = 1; //普通Voip账号邀请
    public static final int EVENT_INVITE_IP = 2; //IP 拨号事件
    public static final int EVENT_AUDIO_MUTE = 3; //语音静音
    public static final int EVENT_SHOW_DTMF = 4; //显示DTMF 代码
    public static final int EVENT_SPEAKER_ON = 5; //打开扬声器
    public static final int EVENT_HANP_UP = 6; //挂断
    public static final int EVENT_SHOW_STATISTIC = 7; //显示统计信息
    public static final int EVENT_OPEN_SHARE_SCREEN = 8; //打开分享
    public static final int EVENT_CLOSE_SHARE_SCREEN = 9; //关闭分享
    public static final int EVENT_HIDE_SMALL_WINDOWN = 10; //隐藏小桌面
    public static final int EVENT_VIDEO_MUTE = 11;  //本地视频静音
    public static final int EVENT_VIDEO_UNMUTE = 12; //取消静音视频
    public static final int EVENT_SHOW_SMALL_WINDOWN = 13; //显示小桌面
    public static final int EVENT_FULL_SCREEN = 14; //全屏
    public static final int EVENT_EXIT_FULL_SCREEN = 15; //退出全屏
    public static final int EVENT_LOCK_SCREEN = 16; //锁屏
    public static final int EVENT_UNLOCK_SCREEN = 17; //解锁
    public static final int EVENT_SWITCH_CAMERA = 18; //切换摄像头
    public static final int EVENT_CLICK_SMALL_WINDOW = 19; //点击小窗口
    public static final int EVENT_HAND_UP = 20; //举手
    public static final int EVENT_CANCEL_HAND_UP = 21; //取消举手
    public static final int EVENT_AUDIO_UNMUTE = 22; //取消语音静音
    public static final int EVENT_SPEAKER_OFF = 23; //关闭扬声器
    public static final int EVENT_SHOW_TALK = 24;
    public static final int EVENT_CALL_FINISH = 25;  //会议结束
    public static final int EVENT_CALL_START = 26;  //会议开始
    public static final int EVENT_INCOMING = 27;  //来电
    /**
     * The codes skip 28–31 and 37–42, so the values are not consecutive; a new code must not reuse
     * a value that is already taken.
     */
    public static final int EVENT_MINIMIZE = 32; //通话隐藏
    public static final int EVENT_TALK_ESTABLISH = 33;  //会议建立成功
    public static final int EVENT_CALL_UI_DESTORY = 34; //通话界面销毁
    public static final int EVENT_MEET_NOW_CREATE = 35; //创建会议
    public static final int EVENT_INVITE_LYNC_SFB = 36; //Lync sfb 会议邀请
    public static final int EVENT_FLOAT_WIN_CLICK = 43; //浮窗在非音频通话中，点击返回音频通话界面

    /**
     * 外部相关的数据
     */
    public static final String KEY_1 = "key_1"; //数据1
    public static final String KEY_2 = "key_2"; //数据2


    /**
     * coders 初始化的时候 参数配置一些参数
     */
    public void initCfg(TalkConfigure configure) {
    }

    /**
     * Returning false reports the key event as not consumed, so any later key handling still runs.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 支持外部处理音视频通话界面部分按钮的点击事件
     */
    public boolean onTrafficButtonClick(ID buttonID, View view, YlDrawerDialog yDrawerDialog) {
        // The default reports no button as handled.
        return false;
    }

    /**
     * The default discards every log line; a subclass can override this to capture logs at the
     * given android.util.Log level.
     */
    public void print(int level, String tag, String msg) {
    }

    /**
     * 音视频通话中的事件触发
     */
    public void onTalkEvent(int eventType, Bundle bundle) {
    }

    /**
     * 点击错过来电推送的时候的回调
     */
    public void onClickMissCallPushNotify(Activity context) {

    }

    /**
     * 如果有外部回铃返回，则使用外部，否则使用默认回铃。
     */
    public IRingBellDelegate getRingBellDelegate(IncomeOutgoFragment incomeOutgoFragment, boolean isVideo) {
        // Each call builds a new default delegate, bound to the given fragment and to the
        // voice-or-video flag.
        return new DefaultRingBellDelegate(incomeOutgoFragment, isVideo);
    }

    public IMeetingControlDelegate getMeetingControlDelegate(ConfMemberFragment confMemberFragment) {
        // A new default delegate is created for each fragment; a subclass can return its own
        // implementation instead.
        IMeetingControlDelegate delegate = new DefaultMeetingControlDelegate(confMemberFragment);
        return delegate;
    }

    public String getShareContent(Activity context, ConferenceInfo conferenceInfo) {
        // A null return means no share text is supplied.
        return null;
    }

    public void sendShareMessage(Activity context, String shareContent, ConferenceInfo conferenceInfo){
    }

    /**
     * The default does nothing with the members array and never calls the listener.
     */
    public void inviteMember(FragmentManager manager,OnInviteListener listener, String[] members){

    }

    /**
     * 点击浮窗触发调用
     */
    public void onClickFloatWin(Context context) {

    }
}
