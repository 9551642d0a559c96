/*
 * Holds one snapshot of call quality statistics copied from a TalkStatistics object and turns it
 * into a signal level from 1 to 4. convertCallStatistic fills the flat fields, and getSignalLevel
 * then reads the receive loss for the current call mode. getSignalLevel also asks
 * isNetworkUnstable, which looks at frame rate, bandwidth, jitter and screen-share figures. A
 * static counter ties successive snapshots together, so the order and frequency of getSignalLevel
 * calls affect the result.
 */
package com.lanvilio.common.data;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.CallManager;

import nortaDex.TalkStatistics;

@SuppressWarnings("unused")
public class CallStatistic {

    public String name;
    public String number;
    public String protocol;
    public String userAgent;

    public int totalBandWidthRecv;
    public int totalBandWidthSend;

    public int shareBandWidthRecv;
    public String shareCodecRecv;
    public int shareFrameRateRecv;
    public String shareResolutionRecv;
    public int shareTotalLostRecv;
    public int shareLostPercentRecv;
    public int shareJitterRecv;

    public int audioBandWidthRecv;
    public int audioBandWidthSend;
    public String audioCodecRecv;
    public String audioCodecSend;
    public int audioJitterRecv;
    public int audioJitterSend;
    public int audioLostPercentRecv;
    public int audioLostPercentSend;
    public int audioSampleRateRecv;
    public int audioSampleRateSend;
    public int audioTotalLostRecv;
    public int audioTotalLostSend;

    public int videoBandWidthRecv;
    public int videoBandWidthSend;
    public String videoCodecRecv;
    public String videoCodecSend;
    public int videoFrameRateRecv;
    public int videoFrameRateSend;
    public int videoJitterRecv;
    public int videoJitterSend;
    public int videoLostPercentRecv;
    public int videoLostPercentSend;
    public String videoResolutionRecv;
    public String videoResolutionSend;
    public int videoTotalLostRecv;
    public int videoTotalLostSend;

    /**
     * Counts consecutive video snapshots whose receive jitter is above 150 or receive loss above
     * 5; it is static, so every instance shares it and it survives from one snapshot to the next.
     */
    private static int LOST_MORE_THAN_15_COUNT = 0;

    public int getSignalLevel() {

        CallSession currCallSession = CallManager.getInstance().getCacheSession();
        // With no cached session there is nothing to measure, so the best level is reported.
        if (currCallSession == null)
            return 4;

        // The session's video flag picks which receive loss percent drives the level.
        int percent = currCallSession.isVideoTalking ? videoLostPercentRecv : audioLostPercentRecv;

        int level = 0;
        // Because of short-circuit evaluation, isNetworkUnstable and its counter update run only
        // when percent is 20 or less. Example: percent 12 on a stable network gives level 2,
        // percent 3 gives 4, and percent 25 gives 1 without touching the counter.
        if (percent > 20 || isNetworkUnstable()) {
            YLog.e("CallManager", "isNetworkUnstable percent=" + percent + " " + this.toString());
            level = 1;
        } else if (percent > 10) {
            level = 2;
        } else if (percent > 5) {
            level = 3;
        } else {
            level = 4;
        }
        return level;
    }

    private boolean isNetworkUnstable() {
        if (CallManager.getInstance().isVideo()) {
            // A video receive frame rate or bandwidth of zero counts as unstable at once, leaving
            // the counter unchanged.
            if (videoFrameRateRecv == 0 || videoBandWidthRecv == 0) {
                return true;
            } else if (videoJitterRecv > 150 || videoLostPercentRecv > 5) {
                LOST_MORE_THAN_15_COUNT++;
            } else {
                LOST_MORE_THAN_15_COUNT = 0;
            }
            // Needs two bad snapshots in a row: jitter 200 then loss 8 takes the counter to 1 and
            // then 2, and the second call reports unstable; any good snapshot in between resets it
            // to 0.
            if (LOST_MORE_THAN_15_COUNT > 1) {
                return true;
            }
        }
        boolean screenShareNetUnstable = false;
        if (CallManager.getInstance().hasScreenShare()) {
            // While sharing is active, share receive bandwidth under 100 or frame rate under 2
            // marks the network unstable; without sharing the result is false unless the video
            // checks already returned true.
            screenShareNetUnstable = shareBandWidthRecv < 100 || shareFrameRateRecv < 2;
        }
        return screenShareNetUnstable;
    }

    /**
     * Copies every field one to one from the native statistics, so statistics must not be null.
     * Screen-share figures exist only for the receive side.
     */
    public void convertCallStatistic(TalkStatistics statistics) {
        name = statistics.m_strName;
        number = statistics.m_strNumber;
        protocol = statistics.m_strProtocol;
        userAgent = statistics.m_strUserAgent;


        totalBandWidthRecv = statistics.m_iTotalBandwidthRecv;
        totalBandWidthSend = statistics.m_iTotalBandwidthSend;


        shareBandWidthRecv = statistics.m_iShareBandWidthRecv;
        shareCodecRecv = statistics.m_strShareCodecRecv;
        shareFrameRateRecv = statistics.m_iShareFrameRateRecv;
        shareResolutionRecv = statistics.m_strShareResolutionRecv;
        shareTotalLostRecv = statistics.m_iShareTotalLostRecv;
        shareLostPercentRecv = statistics.m_iShareLostPercentRecv;
        shareJitterRecv = statistics.m_iShareJitterRecv;

        audioBandWidthRecv = statistics.m_iAudioBandwidthRecv;
        audioBandWidthSend = statistics.m_iAudioBandwidthSend;
        audioCodecRecv = statistics.m_strAudioCodecRecv;
        audioCodecSend = statistics.m_strAudioCodecSend;
        audioJitterRecv = statistics.m_iAudioJitterRecv;
        audioJitterSend = statistics.m_iAudioJitterSend;
        audioLostPercentRecv = statistics.m_iAudioLostPercentRecv;
        audioLostPercentSend = statistics.m_iAudioLostPercentSend;
        audioSampleRateRecv = statistics.m_iAudioSampleRateRecv;
        audioSampleRateSend = statistics.m_iAudioSampleRateSend;
        audioTotalLostRecv = statistics.m_iAudioTotalLostRecv;
        audioTotalLostSend = statistics.m_iAudioTotalLostSend;

        videoBandWidthRecv = statistics.m_iVideoBandwidthRecv;
        videoBandWidthSend = statistics.m_iVideoBandwidthSend;
        videoCodecRecv = statistics.m_strVideoCodecRecv;
        videoCodecSend = statistics.m_strVideoCodecSend;
        videoFrameRateRecv = statistics.m_iVideoFrameRateRecv;
        videoFrameRateSend = statistics.m_iVideoFrameRateSend;
        videoJitterRecv = statistics.m_iVideoJitterRecv;
        videoJitterSend = statistics.m_iVideoJitterSend;
        videoLostPercentRecv = statistics.m_iVideoLostPercentRecv;
        videoLostPercentSend = statistics.m_iVideoLostPercentSend;
        videoResolutionRecv = statistics.m_strVideoResolutionRecv;
        videoResolutionSend = statistics.m_strVideoResolutionSend;
        videoTotalLostRecv = statistics.m_iVideoTotalLostRecv;
        videoTotalLostSend = statistics.m_iVideoTotalLostSend;
    }


    @Override
    public String toString() {
        // Lists only the bandwidth figures; this is the text the unstable warning in
        // getSignalLevel writes to the log.
        return "CallStatistic{ totalBandWidthRecv=" + totalBandWidthRecv +
                ", totalBandWidthSend=" + totalBandWidthSend +
                ", shareBandWidthRecv=" + shareBandWidthRecv +
                ", audioBandWidthRecv=" + audioBandWidthRecv +
                ", audioBandWidthSend=" + audioBandWidthSend +
                ", videoBandWidthRecv=" + videoBandWidthRecv +
                ", videoBandWidthSend=" + videoBandWidthSend +
                '}';
    }
}
