/*
 * Shows a read-only summary of one video meeting passed in as the Parcelable "meeting" extra,
 * reusing the meeting-detail layout. onCreate binds the views, formats the start and end times,
 * and copies the title, number, presenter PIN and organizer into the fields. It then lists each
 * member by name in the tag layout; nothing is fetched or played.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingMember;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.BaseActivity;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.view.MyListView;

/**
 * 视频会议详情页
 */

public class MeetSphyActivity extends BaseActivity{

    private TextView tv_subject;
    private EditText et_subject;
    private TextView tv_time;
    private TextView tv_number;
    private TextView tv_psd;
    private TextView tv_organizer;
    private TagFlowLayout fl_yc;

    private TextView tv_bj;

    private Meeting meeting;
    private ConferencePlan conferencePlan;
    private LayoutInflater inflate;
    private TextView tv_conferenceRecording;
    private MyListView lv_conferenceRecording;
    private RelativeLayout rl_conferenceRecording;
    private RelativeLayout rl_videoPlayer;

    //会议室控制id
    private String controlId;

    @Override
    protected void handleMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with MeetDetailVideoActivity but keeps the default orientation and
        // hides the recording header.
        setContentView(R.layout.activity_meet_detail);

        ((ImageView) findViewById(R.id.common_title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_subject = (TextView) findViewById(R.id.tv_subject);
        // 会议主题
        et_subject = (EditText) findViewById(R.id.et_subject);
        // 会议时间
        tv_time = (TextView) findViewById(R.id.tv_time);
        // 会议号
        tv_number = (TextView) findViewById(R.id.tv_number);
        // 会议密码
        tv_psd = (TextView) findViewById(R.id.tv_psd);
        // 会议建立人
        tv_organizer = (TextView) findViewById(R.id.tv_organizer);
        // 参与人员
        fl_yc = (TagFlowLayout) findViewById(R.id.fl_yc);

        tv_conferenceRecording = (TextView) findViewById(R.id.tv_conferenceRecording);
        tv_conferenceRecording.setVisibility(View.GONE);

        // The extra is required: without a "meeting" extra, the calls below throw
        // NullPointerException.
        meeting = (Meeting) getIntent().getParcelableExtra("meeting");

        // The start and end times are treated as epoch milliseconds and formatted in the device's
        // default time zone; the pattern has no year, so each side shows month/day and
        // hour:minute, joined by a tilde with no spaces.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
        long startTime = meeting.getStartTime();
        String startTimeFormat = simpleDateFormat.format(new Date(startTime));
        long endTime = meeting.getEndTime();
        String endTimeFormat = simpleDateFormat.format(new Date(endTime));
        tv_time.setText(startTimeFormat + "~" + endTimeFormat);

        final ArrayList<MeetingMember> member = meeting.getMemberList();

        String title = meeting.getTitle();
        et_subject.setText(title);
        tv_number.setText(meeting.getNumber());
        // The password field shows the presenter PIN.
        tv_psd.setText(meeting.getPresenterPin());
        tv_organizer.setText(meeting.getOrganizer());

        inflate = LayoutInflater.from(this);

        // Every member from getMemberList is listed by getName with no role filter, unlike the
        // attendee-only list in MeetDetailVideoActivity.setUI.
        fl_yc.setAdapter(new TagAdapter<MeetingMember>(member) {
            @Override
            public View getView(FlowLayout parent, int position, MeetingMember o) {
                TextView textView = (TextView) inflate.inflate(R.layout.item_flowlayout_onlytext, fl_yc, false);
                textView.setText(o.getName());
                return textView;
            }
        });
    }
}
