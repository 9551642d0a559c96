/*
 * Works out what the call screen shows for the other side of a call: a display name, a number and
 * the encryption flag, packed into a RemoteDetail. loadRemoteDetail runs the lookup as a
 * ThreadPool job and passes the result to the callback in finish. If the callback or its
 * releasable holder is missing or released, the result is dropped. The lookup picks one of three
 * cases from CallManager's meeting info: a multi-party meeting, any other meeting, or a plain call
 * with no meeting.
 */
package com.lanvilio.callscreen.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallBack;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

/**
 * 工具类
 */
public class TalkingUtil {

    /**
     * Plain result holder filled by prvLoadRemoteDetail, with public fields that the callback
     * reads directly.
     */
    public static class RemoteDetail {
        public String name;

        public String number;

        // 是否加密
        public boolean isEncrypt;

        @Override
        public String toString() {
            return "RemoteDetail{" + "name='" + name + '\'' + ", number='" + number + '\'' + ", isEncrypt=" +
                    isEncrypt + '}';
        }
    }

    /**
     * 载入远端信息
     *
     * @param cs 通话信息
     * @param cb callback
     */
    public static void loadRemoteDetail(final CallSession cs, final boolean isVideo, CallBack<RemoteDetail, Void> cb) {

        final CallBack<RemoteDetail, Void> callback = cb;

        // 要尽量不阻塞主线程
        ThreadPool.post(new Job<RemoteDetail>("loadRemoteDetail") {

            @Override
            public RemoteDetail run() {
                // Runs on the pool thread, so the contact and cloud lookups in prvLoadRemoteDetail
                // stay off the caller's thread.
                return prvLoadRemoteDetail(cs, isVideo);
            }

            @Override
            public void finish(RemoteDetail detail) {
                // If the callback is null, has no releasable, or that releasable is released,
                // neither onSuccess nor onFailure is called. A closed screen therefore gets no
                // late result. A null detail is reported as a failure with a null argument.
                if (callback == null || callback.getReleasable() == null || callback.getReleasable().isRelease()) {
                    // callback 或则其持有者已经释放
                    return;
                }

                if (detail != null) {
                    callback.onSuccess(detail);
                } else {
                    callback.onFailure(null);
                }
            }
        });
    }


    private static RemoteDetail prvLoadRemoteDetail(CallSession cs, boolean isVideo) {
        MeetingSession ms = CallManager.getInstance().getMeetingInfo();

        boolean hasMs = ms != null;
        // A meeting counts as multi-party only when conferencePattern is 1. Without meeting info,
        // isMultiParty stays false and the plain-call branch runs.
        boolean isMultiParty = hasMs ? ms.conferencePattern == 1
                : false;
        YLog.i("TalkingFragment", "RemoteDetail ms :" + ms);
        YLog.i("TalkingFragment", "RemoteDetail cs :" + cs);

        if (hasMs) {
            if (isMultiParty) {

                Context context = AppWrapper.getApp();
                CloudManager cp = CloudManager.getInstance();
                String userName = cp.getUserName();
                // An empty user name is only logged. The lookup goes on, and TextUtils.equals then
                // simply fails to match the organizer.
                if (TextUtils.isEmpty(userName)) {
                    YLog.e("TalkingFragment", "setupUIParams cp or cp.userName is null!");
                }

                String name;
                String defName;
                // Both branches put the organizer into the title. When the user is the organizer,
                // userName equals ms.organizer, so the string comes out the same.
                // cs.isVideoTalking chooses between the video and audio template.
                if (TextUtils.equals(userName, ms.organizer)) {
                    defName = cs.isVideoTalking
                            ? context.getResources().getString(R.string.tk_meeting_video_default_title, userName)
                            : context.getResources().getString(R.string.tk_meeting_audio_default_title, userName);

                    name = defName;
                } else {
                    defName = cs.isVideoTalking
                            ? context.getResources().getString(R.string.tk_meeting_video_default_title,
                                    ms.organizer)
                            : context.getResources().getString(R.string.tk_meeting_audio_default_title,
                                    ms.organizer);

                    name = defName;
                }

                RemoteDetail detail = new RemoteDetail();
                detail.name = name;
                detail.number = cs.remoteNumber;
                detail.isEncrypt = cs.isEncrypt;
                return detail;
            } else {
                RemoteDetail detail = new RemoteDetail();
                // For a meeting that is not multi-party, the subject becomes the name. When the
                // subject is empty, the number field gets cs.remoteName instead of the meeting
                // number.
                detail.name = ms.subject;
                if (TextUtils.isEmpty(ms.subject)) {
                    YLog.e("TalkingFragment", "subject is null " + cs.remoteNumber);
                    detail.number = cs.remoteName;
                } else {
                    detail.number = ms.number;
                }
                detail.isEncrypt = cs.isEncrypt;
                return detail;
            }
        } else {
            // For a plain call, the lookups run only when the remote name is not empty.
            // getFitDisplayName is tried first, then the cloud name for the remote number. If the
            // remote name is empty, it stays empty.
            String remoteName = cs.remoteName;

            if (TextUtils.isEmpty(remoteName) == false) {
                // name 不为空
                remoteName = cs.getFitDisplayName();// 计算合适的displayName
                if (TextUtils.isEmpty(remoteName)) {
                    ContactManager cm = ContactManager.getInstance();
                    remoteName = cm.getCloudNameByNumber(cs.remoteNumber);
                }
            }

            RemoteDetail detail = new RemoteDetail();
            // 尽量不要两种名字都为null
            if (TextUtils.isEmpty(remoteName)) {
                YLog.e("TalkingFragment", "search cloud name is null " + cs.remoteNumber);
                detail.name = cs.remoteName;
            } else {
                detail.name = remoteName;
            }

            detail.number = cs.remoteNumber;
            detail.isEncrypt = cs.isEncrypt;
            return detail;
        }

    }

}
