/*
 * Holds the file address of one conference recording, exposed through a getter only; the class
 * never assigns it.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.conferenceRecording;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 会议录像：录像文件的地址
 */
public class ConferenceRecording extends BaseBean {

    private String recordingFileName;

    public String getRecordingFileName() {
        return recordingFileName;
    }
}
