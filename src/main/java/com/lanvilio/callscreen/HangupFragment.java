/*
 * Shows the end-of-call screen: a headline saying who ended the call or that it failed, and a
 * second line with the call length or an error reason, then hands control back to a listener. The
 * owner sets the fields through the setters before the view is built, because onCreateView reads
 * them once to fill both TextViews. Error text is chosen in layers: showError maps the general
 * error code, and for codes 0 and 1 showExtraError maps the extra code for the chosen protocol.
 * One second after the view is made, or at once on a tap, the listener's onHangupFragmentTimeout
 * is called.
 */
package com.lanvilio.callscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Each instance shows one finished call; every field below feeds a single pass through
 * onCreateView.
 */
public class HangupFragment extends BaseCallFragment implements View.OnClickListener {

    public static final String TAG = "HangupFragment";
    /**
     * 界面自动退出的超时
     */
    private static final long TIMEOUT = 1000;
    /**
     * hangup fragment显示类型：呼叫失败
     */
    public static final int TYPE_FAILED = 2;
    /**
     * hangup fragment显示类型：终端结束通话
     */
    public static final int TYPE_BY_ME = 0;
    /**
     * hangup fragment显示类型：对端结束通话
     */
    public static final int TYPE_BY_HIM = 1;
    /**
     * 显示类型的最大值
     */
    public static final int TYPE_MAX = 3;

    /**
     * Bundle keys pairing onSaveInstanceState with restoreInstanceState; a key changed in one
     * place but not the other makes getInt return 0 on restore.
     */
    private static final String KEY_HANGUP_TYPE = "KEY_HANGUP_TYPE";
    private static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";
    private static final String KEY_EXTRA_CODE = "KEY_EXTRA_CODE";
    private static final String KEY_DURATION = "KEY_DURATION";
    private static final String KEY_PROTOCOL = "KEY_PROTOCOL";
    private static final String KEY_IS_MEETING = "KEY_IS_MEETING";


    /**
     * May be set directly or, if still null when the view is built, taken from a parent fragment
     * that implements Listener.
     */
    private Listener mLsnr;

    /**
     * General error code read by showError; only values 0, 1, 2, 3, 4, 6 and 7 change the text,
     * others leave the unknown-error fallback.
     */
    private int mErrorCode;
    private int mExtraCode;
    private int mDuration;
    private boolean isVideo;
    /**
     * One of TYPE_BY_ME, TYPE_BY_HIM or TYPE_FAILED; it picks the headline and whether the second
     * line shows a duration or an error.
     */
    private int mHangupType;
    /**
     * Selects the extra-code table in showExtraError: 1 for H.323, 2 for SIP, any other value
     * shows no extra text.
     */
    private int mProtocol;

    /**
     * Only matters together with TYPE_BY_HIM, where it replaces the headline with error text.
     */
    private boolean mIsMeeting = false;

    /**
     * Saves every value the view needs except the video flag, so a fragment recreated by the
     * system rebuilds the same texts without the setters being called again.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        saveInstanceState.putInt(KEY_DURATION, mDuration);
        saveInstanceState.putInt(KEY_ERROR_CODE, mErrorCode);
        saveInstanceState.putInt(KEY_EXTRA_CODE, mExtraCode);
        saveInstanceState.putInt(KEY_HANGUP_TYPE, mHangupType);
        saveInstanceState.putInt(KEY_PROTOCOL, mProtocol);
        saveInstanceState.putBoolean(KEY_IS_MEETING, mIsMeeting);
    }

    /**
     * Called once the screen should close, whether the one-second timer fired or the user tapped
     * the layout; both paths use this one method.
     */
    public interface Listener {
        void onHangupFragmentTimeout();
    }

    /**
     * Kept so the pending timeout can be removed from the same view it was posted on.
     */
    private View mLayout;

    /**
     * 超过TIMEOUT的时间后通知监听者退出界面。
     */
    private Runnable mTimeoutCallback = new Runnable() {
        @Override
        public void run() {
            if (mLsnr != null) {
                mLsnr.onHangupFragmentTimeout();
            }
        }
    };

    /**
     * Takes priority over a parent fragment, since onCreateView only looks at the parent while
     * this is null.
     */
    public void setListener(Listener lsnr) {
        mLsnr = lsnr;
    }

    /**
     * Valid types are 0 to 2; TYPE_MAX is one past the last, so setHangupType(3) or any negative
     * value throws before the field changes.
     */
    public void setHangupType(int type) {
        if (type >= TYPE_MAX || type < 0) {
            throw new IllegalArgumentException("type >= TYPE_MAX || type < 0");
        }
        mHangupType = type;
    }

    public void setIsMeeting(boolean isMeeting) {
        this.mIsMeeting = isMeeting;
    }

    public void setErrorCode(int err) {
        mErrorCode = err;
    }

    /**
     * Protocol and extra code are set as a pair because the same extra code maps to different text
     * under H.323 and SIP, for example 1.
     */
    public void setExtraCode(int protocol, int err) {
        mProtocol = protocol;
        mExtraCode = err;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Seconds; formatted by toDurationString into hours, minutes and seconds.
     */
    public void setDuration(int second) {
        mDuration = second;
    }

    /**
     * The bundle is null on first creation, so values from the setters stay; on recreation the
     * saved values replace them, and a missing key reads back as 0 or false.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDuration = savedInstanceState.getInt(KEY_DURATION);
            mErrorCode = savedInstanceState.getInt(KEY_ERROR_CODE);
            mExtraCode = savedInstanceState.getInt(KEY_EXTRA_CODE);
            mHangupType = savedInstanceState.getInt(KEY_HANGUP_TYPE);
            mProtocol = savedInstanceState.getInt(KEY_PROTOCOL);
            mIsMeeting = savedInstanceState.getBoolean(KEY_IS_MEETING);
        }
    }

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Forwards log lines, tagged with TAG, to TalkManager.
     */
    @Override
    protected void println(String info) {
        TalkManager.getInstance().print(2, TAG, info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen in one pass; later setter calls do not refresh texts already shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Falls back to the parent fragment only when no listener was set, so a listener given via
        // setListener is never replaced.
        if (mLsnr == null) {
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof Listener) {
                mLsnr = (Listener) parent;
            }
        }

        // Restoring before any text is chosen ensures the switch and error lookups below use the
        // saved values after recreation.
        restoreInstanceState(savedInstanceState);

        mLayout = inflater.inflate(R.layout.tk_hangup_fragment, container, false);
        // The whole layout is clickable, so a tap anywhere ends the screen early through onClick.
        mLayout.setOnClickListener(this);

        TextView hangup = (TextView) mLayout.findViewById(R.id.hangup);
        // No default branch: a type outside 0 to 2 leaves the layout's own text in the headline.
        switch (mHangupType) {
            case TYPE_BY_ME:
                hangup.setText(R.string.tk_hangup_by_me);
                break;
            case TYPE_BY_HIM:
                hangup.setText(R.string.tk_hangup_by_him);
                break;

            case TYPE_FAILED:
                hangup.setText(R.string.tk_call_failed);
                break;
        }

        // Runs after the switch so an extra code of 201 overrides any type's headline with the
        // network-error text.
        overiteHangupText(hangup);

        TextView duration = (TextView) mLayout.findViewById(R.id.duration);
        // A failed call has no duration, so the second line carries the error reason instead; for
        // example 125 seconds otherwise shows as "00:02:05" inside the duration string.
        if (mHangupType == TYPE_FAILED) {
            showError(duration);
        } else {
            duration.setText(getString(R.string.tk_hangup_duration, toDurationString(mDuration)));
        }

        // Runs last, so for a meeting ended by the other side the error text wins over both the
        // type headline and the 201 override.
        if (mHangupType == TYPE_BY_HIM && mIsMeeting) {
            showError(hangup);
        }

        // The callback runs once after 1000 ms if not removed first by onClick or onDestroyView.
        mLayout.postDelayed(mTimeoutCallback, TIMEOUT);

        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the unknown-error text first so any code not matched below, such as 5, still shows a
     * reason rather than stale text.
     */
    private void showError(TextView view) {
        view.setText(R.string.tk_unknown_error);
        // Codes 2 and 3 reuse the hung-up-by-me text, so a failure with those codes reads the same
        // as a normal local hangup.
        switch (mErrorCode) {
            // 0、1：按协议相关的扩展错误码显示
            case 0:
            case 1:
                showExtraError(view);
                break;
            case 2:
            case 3:
                view.setText(R.string.tk_hangup_by_me);
                break;
            case 4:
                view.setText(R.string.tk_reason_timeout);
                break;
            case 7:
                view.setText(R.string.tk_reason_no_usable_account);
                break;
            case 6:
                view.setText(R.string.tk_reason_unknown_protocol);
                break;
        }
    }

    /**
     * Only reached for error codes 0 and 1; the unknown-error text set by showError stays unless a
     * case below replaces it.
     */
    private void showExtraError(TextView view) {
        // 1：H.323
        if (mProtocol == 1) {
            // H.323 codes: a listed code shows its string, an unlisted code keeps the fallback,
            // and 200 clears the text to empty.
            switch (mExtraCode) {
                case 0:
                    view.setText(R.string.tk_h323_error_code_0);
                    break;
                case 1:
                    view.setText(R.string.tk_h323_error_code_1);
                    break;
                case 2:
                    view.setText(R.string.tk_h323_error_code_2);
                    break;
                case 3:
                    view.setText(R.string.tk_h323_error_code_3);
                    break;
                case 4:
                    view.setText(R.string.tk_h323_error_code_4);
                    break;
                case 5:
                    view.setText(R.string.tk_h323_error_code_5);
                    break;
                case 6:
                    view.setText(R.string.tk_h323_error_code_6);
                    break;
                case 7:
                    view.setText(R.string.tk_h323_error_code_7);
                    break;
                case 8:
                    view.setText(R.string.tk_h323_error_code_8);
                    break;
                case 9:
                    view.setText(R.string.tk_h323_error_code_9);
                    break;
                case 10:
                    view.setText(R.string.tk_h323_error_code_10);
                    break;
                case 11:
                    view.setText(R.string.tk_h323_error_code_11);
                    break;
                case 12:
                    view.setText(R.string.tk_h323_error_code_12);
                    break;
                case 13:
                    view.setText(R.string.tk_h323_error_code_13);
                    break;
                case 14:
                    view.setText(R.string.tk_h323_error_code_14);
                    break;
                case 15:
                    view.setText(R.string.tk_h323_error_code_15);
                    break;
                case 16:
                    view.setText(R.string.tk_h323_error_code_16);
                    break;
                case 17:
                    view.setText(R.string.tk_h323_error_code_17);
                    break;
                case 18:
                    view.setText(R.string.tk_h323_error_code_18);
                    break;
                case 19:
                    view.setText(R.string.tk_h323_error_code_19);
                    break;
                case 20:
                    view.setText(R.string.tk_h323_error_code_20);
                    break;
                case 21:
                    view.setText(R.string.tk_h323_error_code_21);
                    break;
                case 22:
                    view.setText(R.string.tk_h323_error_code_22);
                    break;
                case 23:
                    view.setText(R.string.tk_h323_error_code_23);
                    break;
                case 24:
                    view.setText(R.string.tk_h323_error_code_24);
                    break;
                case 25:
                    view.setText(R.string.tk_h323_error_code_25);
                    break;
                case 26:
                    view.setText(R.string.tk_h323_error_code_26);
                    break;
                case 27:
                    view.setText(R.string.tk_h323_error_code_27);
                    break;
                case 28:
                    view.setText(R.string.tk_h323_error_code_28);
                    break;
                case 29:
                    view.setText(R.string.tk_h323_error_code_29);
                    break;
                case 34:
                    view.setText(R.string.tk_h323_error_code_34);
                    break;
                case 40001:
                    view.setText(R.string.tk_error_code_040001);
                    break;
                case 40003:
                    view.setText(R.string.tk_error_code_040003);
                    break;
                case 40006:
                    view.setText(R.string.tk_error_code_040006);
                    break;
                case 40007:
                    view.setText(R.string.tk_error_code_040007);
                    break;
                case 400001:
                    view.setText(R.string.tk_error_code_400001);
                    break;
                case 400091:
                    view.setText(R.string.tk_error_code_400091);
                    break;
                case 401001:
                    view.setText(R.string.tk_error_code_401001);
                    break;
                case 401002:
                    view.setText(R.string.tk_error_code_401002);
                    break;
                case 401003:
                    view.setText(R.string.tk_error_code_401003);
                    break;
                case 401005:
                    view.setText(R.string.tk_error_code_401005);
                    break;
                case 401006:
                    view.setText(R.string.tk_error_code_401006);
                    break;
                // Code 200 deliberately blanks the line instead of showing an error.
                case 200:
                    view.setText("");
                    break;
                default:
                    break;
            }

        // 2：SIP
        } else if (mProtocol == 2) {
            // SIP codes: like the H.323 table, 200 blanks the line, and the shared 40001 to 401006
            // codes map to the same strings, but unlisted codes get a further lookup below.
            switch (mExtraCode) {
                case 200:
                    view.setText("");
                    break;
                case 1:
                    view.setText(R.string.sip_error_code_1);
                    break;
                case 400:
                    view.setText(R.string.sip_error_code_400);
                    break;
                case 403:
                    view.setText(R.string.sip_error_code_403);
                    break;
                case 404:
                    view.setText(R.string.sip_error_code_404);
                    break;
                case 405:
                    view.setText(R.string.sip_error_code_405);
                    break;
                case 406:
                    view.setText(R.string.sip_error_code_406);
                    break;
                case 408:
                    view.setText(R.string.sip_error_code_408);
                    break;
                case 415:
                    view.setText(R.string.sip_error_code_415);
                    break;
                case 416:
                    view.setText(R.string.sip_error_code_416);
                    break;
                case 420:
                    view.setText(R.string.sip_error_code_420);
                    break;
                case 433:
                    view.setText(R.string.sip_error_code_433);
                    break;
                case 480:
                    view.setText(R.string.sip_error_code_480);
                    break;
                case 481:
                    view.setText(R.string.sip_error_code_481);
                    break;
                case 482:
                    view.setText(R.string.sip_error_code_482);
                    break;
                case 486:
                    view.setText(R.string.sip_error_code_486);
                    break;
                case 488:
                    view.setText(R.string.sip_error_code_488);
                    break;
                case 489:
                    view.setText(R.string.sip_error_code_489);
                    break;
                case 491:
                    view.setText(R.string.sip_error_code_491);
                    break;
                case 500:
                    view.setText(R.string.sip_error_code_500);
                    break;
                case 502:
                    view.setText(R.string.sip_error_code_502);
                    break;
                case 503:
                    view.setText(R.string.sip_error_code_503);
                    break;
                case 603:
                    view.setText(R.string.sip_error_code_603);
                    break;
                case 40001:
                    view.setText(R.string.tk_error_code_040001);
                    break;
                case 40003:
                    view.setText(R.string.tk_error_code_040003);
                    break;
                case 40006:
                    view.setText(R.string.tk_error_code_040006);
                    break;
                case 40007:
                    view.setText(R.string.tk_error_code_040007);
                    break;
                case 400001:
                    view.setText(R.string.tk_error_code_400001);
                    break;
                case 400091:
                    view.setText(R.string.tk_error_code_400091);
                    break;
                case 401001:
                    view.setText(R.string.tk_error_code_401001);
                    break;
                case 401002:
                    view.setText(R.string.tk_error_code_401002);
                    break;
                case 401003:
                    view.setText(R.string.tk_error_code_401003);
                    break;
                case 401005:
                    view.setText(R.string.tk_error_code_401005);
                    break;
                case 401006:
                    view.setText(R.string.tk_error_code_401006);
                    break;
                default:
                    // Codes not listed here are resolved by ErrorCodeUtil against the host
                    // activity; a code it has no text for keeps the fallback.
                    String text = ErrorCodeUtil.getErrorCode(mActivity, mExtraCode);
                    if (!TextUtils.isEmpty(text)) {
                        view.setText(text);
                    }
                    break;
            }
        }
    }

    /**
     * A tap ends the screen at once through the same listener call the timer would make.
     */
    @Override
    public void onClick(View v) {
        // 移除超时
        if (mLayout != null) {
            // Removing the timer first keeps the listener from being called a second time when the
            // second elapses.
            mLayout.removeCallbacks(mTimeoutCallback);
        }
        if (mLsnr != null) {
            mLsnr.onHangupFragmentTimeout();
        }
    }

    /**
     * Removing the timer here stops it from firing against a listener after the view is gone, for
     * example when the fragment is closed before one second.
     */
    @Override
    public void onDestroyView() {
        // 移除超时
        if (mLayout != null) {
            mLayout.removeCallbacks(mTimeoutCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     *
     * 功能描述: 将 时间，秒 转化为字符串 x x:x x:x x
     *
     * @param duration :秒数
     *
     * @return 时:分:秒 格式的字符串
     */
    public String toDurationString(int duration) {
        // Splits seconds into fields, each padded to two digits: 3725 gives s = 5, then 62
        // minutes, so m = 2 and h = 1, giving "01:02:05"; hours are not wrapped, so 360000 gives
        // "100:00:00".
        int s = duration % 60;
        duration /= 60;
        int m = duration % 60;
        int h = duration / 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Only extra code 201 changes the text here, and it does so regardless of protocol or hangup
     * type; any other code leaves the text untouched.
     */
    public void overiteHangupText(TextView textView) {
        // 201：网络错误
        if (mExtraCode == 201) {
            textView.setText(R.string.tk_reason_network_error);
        }
    }
}
