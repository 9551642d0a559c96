/*
 * Turns each CallStatistic pushed by CallManager into a flat list of localized section headers and
 * receive/send rows, then hands that list to a subclass through updateData on the thread that owns
 * mHandler. onCreate caches resources, registers the listener and creates the Handler.
 * onCallStatisticUpdated builds the list, stores it in mTalkingStatisticsData and posts
 * MSG_UPDATE_DATA; handleMessage reads the field back and calls updateData. Sections come in a
 * fixed order: video only during a video call, audio always, and screen share only while
 * CallManager reports one.
 */
package com.lanvilio.callscreen.statistic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.view.TalkingStatisticsListView;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallStatistic;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the layout and implement updateData; the rows they receive are already
 * labelled and formatted with units.
 */
public abstract class BaseTalkingStatisticsFragment extends BaseCallFragment
        implements CallManager.CallStatisticUpdateListener, Handler.Callback {
    public static final String TAG = "BaseTalkingStatisticsFragment";
    /**
     * The what value of the only message this class posts; handleMessage ignores any other value.
     */
    private static final int MSG_UPDATE_DATA = 200;
    /**
     * Replaced with a new list on each update and never mutated afterwards. If several messages
     * queue before they are handled, each one renders whichever list was stored last.
     */
    private List<TalkingStatisticsListView.ITalkingStatisticsData> mTalkingStatisticsData;
    protected Resources mResources;
    /**
     * Built with this as its callback, so messages are handled on the Looper of the thread that
     * ran onCreate, which for fragment lifecycle calls is the main thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCallStatisticUpdated reads the fields set here, so it depends on onCreate having run.
        mResources = getResources();
        CallManager.getInstance().registerCallStatisticListener(this);
        mHandler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further statistic callbacks once the view is gone. A message that is already
        // queued can still reach updateData afterwards, which is why the landscape subclass
        // null-checks its list view.
        CallManager.getInstance().unregisterCallStatisticListener(this);
    }

    @Override
    public void onCallStatisticUpdated(CallStatistic callStatistic) {
        // A fresh list is built on every call, in display order, and is only published at the end.
        List<TalkingStatisticsListView.ITalkingStatisticsData> statisticsData = new ArrayList<>();
        // The session's isVideoTalking flag decides whether the video section is included. With no
        // session or no statistic, nothing is posted and the view keeps its last list.
        CallSession session = CallManager.getInstance().updateSession();
        if (null == session || null == callStatistic) {
            return;
        }
        // The video section is one header plus seven rows, each with a localized label and the
        // receive and send values.
        if (session.isVideoTalking) {
            statisticsData.add(new TalkingStatisticsListView.Head(mResources.getString(R.string.tk_cs_video)));
            String name = mResources.getString(R.string.tk_cs_resolution);
            String recv = callStatistic.videoResolutionRecv;
            String send = callStatistic.videoResolutionSend;
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_codec);
            recv = callStatistic.videoCodecRecv;
            send = callStatistic.videoCodecSend;
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_bandwidth);
            // Numbers become text by concatenation with a unit suffix; for example, a receive
            // bandwidth of 512 gives 512 kb/s.
            recv = callStatistic.videoBandWidthRecv + " kb/s";
            send = callStatistic.videoBandWidthSend + " kb/s";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_frame_rate);
            recv = callStatistic.videoFrameRateRecv + " fps";
            send = callStatistic.videoFrameRateSend + " fps";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_jitter);
            recv = callStatistic.videoJitterRecv + " ms";
            send = callStatistic.videoJitterSend + " ms";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_total_packet_lost);
            // Concatenating with an empty string turns the counter into its decimal text with no
            // unit.
            recv = "" + callStatistic.videoTotalLostRecv;
            send = "" + callStatistic.videoTotalLostSend;
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_packet_lost);
            recv = callStatistic.videoLostPercentRecv + "%";
            send = callStatistic.videoLostPercentSend + "%";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));
        }
        // The audio section is added for every call: one header and six rows, with sample rate in
        // place of the video resolution and frame-rate rows.
        statisticsData.add(new TalkingStatisticsListView.Head(mResources.getString(R.string.tk_cs_audio)));

        String name = mResources.getString(R.string.tk_cs_codec);
        String recv = callStatistic.audioCodecRecv;
        String send = callStatistic.audioCodecSend;
        statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

        name = mResources.getString(R.string.tk_cs_bandwidth);
        recv = callStatistic.audioBandWidthRecv + " kb/s";
        send = callStatistic.audioBandWidthSend + " kb/s";
        statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));


        name = mResources.getString(R.string.tk_cs_sample_rate);
        recv = callStatistic.audioSampleRateRecv + " k";
        send = callStatistic.audioSampleRateSend + " k";
        statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

        name = mResources.getString(R.string.tk_cs_jitter);
        recv = callStatistic.audioJitterRecv + " ms";
        send = callStatistic.audioJitterSend + " ms";
        statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

        name = mResources.getString(R.string.tk_cs_total_packet_lost);
        recv = "" + callStatistic.audioTotalLostRecv;
        send = "" + callStatistic.audioTotalLostSend;
        statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

        name = mResources.getString(R.string.tk_cs_packet_lost);
        recv = callStatistic.audioLostPercentRecv + "%";
        send = callStatistic.audioLostPercentSend + "%";
        statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

        // The share section is receive-only, so every row gets an empty send value. For example,
        // an audio-only call without sharing yields 7 entries, while a video call with sharing
        // yields 8 + 7 + 8 = 23.
        if (CallManager.getInstance().hasScreenShare()) {
            statisticsData.add(new TalkingStatisticsListView.Head(mResources.getString(R.string.tk_cs_share)));
            name = mResources.getString(R.string.tk_cs_resolution);
            recv = callStatistic.shareResolutionRecv;
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_codec);
            recv = callStatistic.shareCodecRecv;
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_bandwidth);
            recv = callStatistic.shareBandWidthRecv + " kb/s";
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_frame_rate);
            recv = callStatistic.shareFrameRateRecv + "fps";
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_jitter);
            recv = callStatistic.shareJitterRecv + " ms";
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_total_packet_lost);
            recv = "" + callStatistic.shareTotalLostRecv;
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));

            name = mResources.getString(R.string.tk_cs_packet_lost);
            recv = callStatistic.shareLostPercentRecv + "%";
            send = "";
            statisticsData.add(new TalkingStatisticsListView.Item(name, recv, send));
        }
        // The finished list is published before posting, so handleMessage always sees a complete
        // list.
        mTalkingStatisticsData = statisticsData;
        // Rendering moves onto mHandler's thread no matter which thread delivered the callback.
        mHandler.sendEmptyMessage(MSG_UPDATE_DATA);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (MSG_UPDATE_DATA == msg.what) {
            updateData(mTalkingStatisticsData);
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    /**
     * Called on mHandler's thread with the latest list. Because the listener is registered in
     * onCreate, calls can come before the subclass view exists or after it is destroyed.
     */
    public abstract void updateData(List<TalkingStatisticsListView.ITalkingStatisticsData> data);

    /**
     * A contract for a host that delivers key events to registered View.OnKeyListener instances;
     * each register call is paired with an unregister call.
     */
    public interface KeyRegister {
        void registerKeyListener(View.OnKeyListener listener);

        void unregisterKeyListener(View.OnKeyListener listener);
    }
}
