/*
 * Base for floating call views: each gets the shared CallManager, a Handler whose messages come
 * back to the subclass's handleMessage, and a listener to which resize reports a size.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvilio.common.CallManager;

abstract class BaseFloatView extends RelativeLayout implements Handler.Callback {

    protected CallManager mCallManager;
    protected Handler mHandler;
    protected OnFloatViewLsnr mLsnr;

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCallManager = CallManager.getInstance();
        // The Handler is bound to the looper of the thread that builds the view.
        mHandler = new Handler(this);
    }

    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        mLsnr = lsnr;
    }

    public abstract void resize();

    public interface OnFloatViewLsnr {
        void onViewRestSize(int mWidth, int mHeight);
    }
}
