/*
 * Plays a meeting video in a landscape VideoView and can also show the meeting's details and
 * recordings. onCreate binds the views, sets up a MediaController and this activity's error,
 * completion and prepared callbacks through initVideoView, then loads the URI from the "url"
 * intent extra. onStart starts playback, and onPause/onResume save and restore the position
 * through intPositionWhenPause. setUI fills the detail fields from the shared conferencePlan
 * field. conferenceControlJoin uses the same plan to store controlId and then call recordingList,
 * which posts its results to the UI thread and lets a tapped recording replace the video source.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.BaseActivity;
import unicom.hand.redeagle.zhfy.adapter.ConferenceRecordingAdapter;
import unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.conferenceRecording.ConferenceRecording;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferenceParticipant;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;
import unicom.hand.redeagle.zhfy.utils.UIUtils;
import unicom.hand.redeagle.zhfy.view.MyListView;

/**
 * 会议详情页
 */

public class MeetDetailVideoActivity extends BaseActivity implements MediaPlayer.OnErrorListener
        , MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private String confEntity = "";

    private TextView tv_subject;
    private EditText et_subject;
    private TextView tv_time;
    private TextView tv_number;
    private TextView tv_psd;
    private TextView tv_organizer;
    private TagFlowLayout fl_yc;

    private TextView tv_bj;


    /**
     * Source of the subject, number, password, organizer, time and participants read by setUI, and
     * of the number, password and id sent by conferenceControlJoin and recordingList; all three
     * dereference it without a null check.
     */
    private ConferencePlan conferencePlan;
    // 参会人员填充器
    private LayoutInflater inflate;


    private VideoView videoView;
    private ImageView iv_play;
    private ProgressBar progressBar;


    private RelativeLayout rl_videoPlayer;
    /**
     * Playback position in milliseconds saved by onPause; -1 means nothing is saved, so onResume
     * only seeks when the value is 0 or more and then resets it to -1.
     */
    private int intPositionWhenPause = -1;

    private RelativeLayout rl_conferenceRecording;


    private TextView tv_conferenceRecording;


    private String confId;
    private String type;

    // 会议录像集合
    private List<ConferenceRecording> conferenceRecordingList;
    /**
     * Replaced wholesale by recordingList with the parsed page; the item click listener reads it
     * by position, so it must stay in step with the adapter on lv_conferenceRecording.
     */
    private MyListView lv_conferenceRecording;
    private ConferenceRecordingAdapter conferenceRecordingAdapter;

    //会议室控制id
    private String controlId;

    @Override
    protected void handleMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape before the layout is set, so the player opens sideways; the recording
        // click handler requests the same orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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
        confId = getIntent().getStringExtra("confId");
        type = getIntent().getStringExtra("type");

        inflate = LayoutInflater.from(this);

        // Must run before the play listener and setVideoURI below, since both use the videoView
        // field it assigns.
        initVideoView();
        iv_play = (ImageView) findViewById(R.id.iv_play);

        rl_videoPlayer = (RelativeLayout) findViewById(R.id.rl_videoPlayer1);
        rl_conferenceRecording = (RelativeLayout) findViewById(R.id.rl_conferenceRecording);
        tv_conferenceRecording = (TextView) findViewById(R.id.tv_conferenceRecording);

        conferenceRecordingList = new ArrayList<>();
        lv_conferenceRecording = (MyListView) findViewById(R.id.lv_conferenceRecording);
        // Starts with an empty list so the list view has an adapter before any recordings arrive;
        // recordingList later swaps in a new adapter built around the fetched list.
        conferenceRecordingAdapter = new ConferenceRecordingAdapter(this, conferenceRecordingList) {
        };
        lv_conferenceRecording.setAdapter(conferenceRecordingAdapter);


        // Tapping the play overlay hides it and starts the VideoView; onCompletion shows the
        // overlay again when a clip ends.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_play.setVisibility(View.GONE);
                videoView.start();
            }
        });

        rl_videoPlayer.setVisibility(View.VISIBLE);

        // The "url" extra is required: Uri.parse throws on a null string, so starting this screen
        // without it fails here.
        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        videoView.setVideoURI(uri);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 1 with resultCode 1 closes this screen; any other result
        // leaves it open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    /**
     * Fills the detail views from one plan; because it sets views directly, it has to run on the
     * UI thread.
     */
    private void setUI(ConferencePlan conferencePlan) {

        String title = conferencePlan.getConferenceSubject().getSubject();
        et_subject.setText(UIUtils.getHyrcTitle(title));
        tv_number.setText(conferencePlan.getCommunication().getConferenceNumber());
        tv_psd.setText(conferencePlan.getCommunication().getPassword());
        tv_organizer.setText(conferencePlan.getOrganizer().getName());

        String date = conferencePlan.getConferenceTimePattern().getConferenceTime().getStartDate();
        String startTime = conferencePlan.getConferenceTimePattern().getConferenceTime().getStartTime();
        String endTime = conferencePlan.getConferenceTimePattern().getConferenceTime().getEndTime();
        // substring(5) drops the first five characters of the start date, so a year-month-day
        // string shaped like "YYYY-MM-DD" keeps "MM-DD", giving text such as "MM-DD 09:00 ~
        // 10:30"; a date shorter than five characters throws StringIndexOutOfBoundsException.
        tv_time.setText(date.substring(5) + " " + startTime + " ~ " + endTime);
        List<String> yc = new ArrayList<>();
        List<ConferenceParticipant> participants = conferencePlan.getParticipants();
        // Only participants whose role equals "attendee" become tags; TextUtils.equals is
        // null-safe, so a null role is skipped rather than throwing. A null or empty list leaves
        // yc empty and the flow layout shows no tags.
        if (participants != null && participants.size() > 0) {
            for (int i = 0; i < participants.size(); i++) {
                ConferenceParticipant conferenceParticipant = participants.get(i);
                String staffName = conferenceParticipant.getDisplayText();
                String role = conferenceParticipant.getRole();
                if (TextUtils.equals(role, "attendee")) {
                    yc.add(staffName);
                }
            }
        } else {
            yc.clear();
        }
        // Each tag inflates its own TextView with fl_yc as parent but attachToRoot false, so the
        // layout params come from the flow layout while TagFlowLayout adds the view itself.
        fl_yc.setAdapter(new TagAdapter<String>(yc) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView textView = (TextView) inflate.inflate(R.layout.item_flowlayout_onlytext, fl_yc, false);
                textView.setText(o);
                return textView;
            }
        });
    }


    /**
     * 加入会议室视频控制
     */
    private void conferenceControlJoin() {
        // Sends the current user id with the plan's conference number and password; a successful
        // reply stores controlId and then starts loading the recordings.
        String path = "conference/control/join";
        HashMap<String, Object> params = new HashMap<>();

        params.put("staffId", AppApplication.preferenceProvider.getUserId());
        params.put("conferenceNumber", conferencePlan.getCommunication().getConferenceNumber());
        params.put("conferencePassword", conferencePlan.getCommunication().getPassword());
        AppApplication.getDataProvider().ylPost(path, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any ret of 0 or more counts as success here, unlike recordingList, which needs
                // exactly 1; a missing data object or controlId raises JSONException, which is
                // only logged.
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int ret = jsonObject.getInt("ret");
                    if (ret > -1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        controlId = data.getString("controlId");
                        // This runs on the OkHttp background thread, but recordingList only issues
                        // another request, and its callback moves all view work to the UI thread,
                        // so no view is touched here.
                        recordingList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 录像分页列表
     */
    public void recordingList() {
        // Substitutes the user id into the path template; skip 0 with limit 20 asks for the first
        // page of at most 20 recordings, selected by the plan id.
        String path = "conferenceRecording/{staffId}/pagedList".replace("{staffId}",
                AppApplication.preferenceProvider.getUserId());

        HashMap<String, Object> params = new HashMap<>();
        params.put("conferenceRecordId", conferencePlan.getId());
        params.put("skip", 0);
        params.put("limit", 20);
        AppApplication.getDataProvider().ylPost(path, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // OkHttp calls onResponse on a background thread. The body is read here, then
                // parsing and all view changes are posted to the UI thread so the views are only
                // touched there.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            // Only ret equal to 1 shows the list; any other value hides both the
                            // header and the container.
                            if (ret == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("data");
                                conferenceRecordingList = GsonUtils.getBeans(jsonArray.toString(), ConferenceRecording.class);
                                if (conferenceRecordingList.size() > 0) {
                                    tv_conferenceRecording.setVisibility(View.VISIBLE);
                                    rl_conferenceRecording.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams layoutParams = rl_conferenceRecording.getLayoutParams();
                                    // Sizes the container at 60 raw pixels per row, not
                                    // density-independent units, so 3 recordings give a height of
                                    // 180 px and 20 give 1200 px.
                                    layoutParams.height = conferenceRecordingList.size() * 60;
                                    rl_conferenceRecording.setLayoutParams(layoutParams);

                                    // A fresh adapter is built because the list field now points
                                    // to a new list; the adapter set in onCreate still holds the
                                    // earlier empty list.
                                    conferenceRecordingAdapter = new ConferenceRecordingAdapter(MeetDetailVideoActivity.this,
                                            conferenceRecordingList) {
                                    };
                                    lv_conferenceRecording.setAdapter(conferenceRecordingAdapter);

                                    // The listener reads conferenceRecordingList by position, so
                                    // it relies on that field matching the adapter just set.
                                    lv_conferenceRecording.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            rl_videoPlayer.setVisibility(View.VISIBLE);
                                            // The recording's file name is used directly as the
                                            // URI and replaces the current source; the window then
                                            // goes fullscreen and landscape.
                                            Uri uri = Uri.parse(conferenceRecordingList.get(position).
                                                    getRecordingFileName());
                                            videoView.setVideoURI(uri);
                                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                        }
                                    });
                                } else {
                                    tv_conferenceRecording.setVisibility(View.GONE);
                                    rl_conferenceRecording.setVisibility(View.GONE);
                                }

                            } else {
                                tv_conferenceRecording.setVisibility(View.GONE);
                                rl_conferenceRecording.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Sets up a MediaController and registers this activity as the error, completion and prepared
     * listener, then makes the view fill its parent; progressBar is looked up here because the
     * prepared and completion callbacks hide it.
     */
    public void initVideoView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoView = (VideoView) findViewById(R.id.videoView);
        //创建一个媒体控制器MediaController
        MediaController mediaController = new MediaController(this);
        //设置MediaController和VideoView关联
        videoView.setMediaController(mediaController);
        //一直显示MediaController
        mediaController.show(0);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        // Type 1 selects the fill-parent layout.
        setVideoViewLayoutParams(1);
    }

    //设置VideoView的布局参数，1为全屏，其他为屏幕尺寸减去边距并居中
    public void setVideoViewLayoutParams(int paramsType) {
        if (1 == paramsType) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            //设置布局底部和父布局对齐
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            //设置布局顶部和父布局对齐
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // With all four edges aligned to the parent, the view is stretched over the parent's
            // full area.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: on a 1920x1080 landscape display the view becomes 1870x1030 pixels, centred
            // in its parent.
            int mVideoHeight = metrics.heightPixels - 50;
            int mVideoWidth = metrics.widthPixels - 50;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The first switch reports the general error code and the second the extra detail code;
        // values not listed are logged with their raw number.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e("text", "发生未知错误");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e("text", "媒体服务器死机");
                break;
            default:
                Log.e("text", "onError+" + what);
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e("text", "文件或网络相关的IO操作错误");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e("text", "比特流编码标准或文件不符合相关规范");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e("text", "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e("text", "操作超时");
                break;
            default:
                Log.e("text", "onError+" + extra);
        }
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
        // which brings back the play overlay.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        iv_play.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only hides the loading spinner once the source is ready.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position must be read before stopPlayback, which releases the player.
        intPositionWhenPause = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: pausing at 42000 ms stores 42000; the next onResume seeks there and resets the
        // field to -1, so a later resume without a pause does not seek again.
        if (intPositionWhenPause >= 0) {
            videoView.seekTo(intPositionWhenPause);
            intPositionWhenPause = -1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so playback starts without
        // a tap and the overlay stays hidden; onResume, which follows onStart, then seeks to any
        // saved position.
        iv_play.setVisibility(View.GONE);
        videoView.start();
        videoView.setFocusable(true);
    }
}
