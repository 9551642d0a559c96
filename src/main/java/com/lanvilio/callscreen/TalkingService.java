/*
 * Runs as a started, unbound service for the length of a call, showing a FloatTalkingPanel and
 * shutting itself down once the call ends. onCreate registers a CallManager listener and onDestroy
 * removes it. When the call finishes or fails, the listener posts EVENT_CALL_FINISH with cause and
 * subcause, then sends MSG_TALK_END to its own handler. After a 500 ms delay the handler tears
 * down the panel and stops the service. The service also acts as the panel's IContext, supplying
 * its Context and a LayoutInflater.
 */
package com.lanvilio.callscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.view.FloatTalkingPanel;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class TalkingService extends Service implements Handler.Callback, FloatTalkingPanel.IContext {
    private static final String TAG = "TalkingService";
    /**
     * Handler message that starts the delayed shutdown.
     */
    private static final int MSG_TALK_END = 200;
    /**
     * Delay in milliseconds between the call ending and the service stopping.
     */
    private static final int TIME_OUT = 500;
    private FloatTalkingPanel mTalkingPanel;
    private CallManager mCallManager;
    private Handler mHandler;

    public static void start(Context context) {
        YLog.i(TAG, "start");
        Intent intent = new Intent(context, TalkingService.class);
        // Restricting the intent to this app's package makes it explicit, so only this service is
        // started.
        intent.setPackage(AppWrapper.getApp().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    public static void stop(Context context) {
        YLog.i(TAG, "stop");
        Intent intent = new Intent(context, TalkingService.class);
        intent.setPackage(AppWrapper.getApp().getPackageName());
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YLog.i(TAG, "onCreate");
        // Created on the thread running onCreate, the main thread for a service, with this class
        // as callback so handleMessage receives MSG_TALK_END.
        mHandler = new Handler(this);
        mCallManager = CallManager.getInstance();
        // Registered before the panel exists; the matching unregister in onDestroy stops
        // CallManager from calling into a destroyed service.
        mCallManager.registerCallListener(mCallListener);
        mTalkingPanel = new FloatTalkingPanel(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YLog.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.i(TAG, "onDestroy");
        mCallManager.unregisterCallListener(mCallListener);
        mTalkingPanel.destory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means binding is not supported; the service is driven only by start and stop.
        return null;
    }

    private CallManager.CallAdapter mCallListener = new CallManager.CallAdapter() {
        @Override
        public void onCallFinished(CallSession session, int cause, int subcause) {
            Bundle msg = new Bundle();
            // KEY_1 carries cause and KEY_2 subcause; the failed path below uses the same layout
            // and event type, so listeners see both outcomes as EVENT_CALL_FINISH.
            msg.putInt(ExternalInterface.KEY_1, cause);
            msg.putInt(ExternalInterface.KEY_2, subcause);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CALL_FINISH, msg);
            // Shutdown goes through the handler rather than calling stop here, so it runs on the
            // handler's looper after the delay.
            mHandler.sendEmptyMessage(MSG_TALK_END);
        }

        @Override
        public void onCallFailed(CallSession session, int cause, int subcause) {
            // Only the failed path releases UiCache before reporting the end of the call.
            UiCache.release();
            Bundle msg = new Bundle();
            msg.putInt(ExternalInterface.KEY_1, cause);
            msg.putInt(ExternalInterface.KEY_2, subcause);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CALL_FINISH, msg);
            mHandler.sendEmptyMessage(MSG_TALK_END);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TALK_END:
                //延时一点点
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                }, TIME_OUT);
                break;
        }
        // False lets Handler also run its own handleMessage, which does nothing for this plain
        // Handler.
        return false;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(this);
    }

    @Override
    public void stop() {
        // The panel is torn down before stopService is called, and onDestroy then calls destory on
        // it once more.
        mTalkingPanel.destory();
        TalkingService.stop(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
