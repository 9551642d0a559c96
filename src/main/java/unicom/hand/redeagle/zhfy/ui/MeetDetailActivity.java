/*
 * Shows one conference plan passed in the launching Intent: its subject, time, number, password,
 * organizer, attendee tags, a recording list and a video player. onCreate reads the extras and
 * fires conferenceControlJoin, whose success response stores controlId and chains into
 * recordingList; that second request rebuilds the recording list on the main thread. A presenter
 * or organizer gets an edit button that opens AdvanceControlActivity with confEntity and
 * controlId, and a result code of 1 from it closes this screen too. Video position is saved in
 * onPause and restored in onResume, after onStart has restarted playback.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 会议室详情
 */
public class MeetDetailActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private EditText et_subject;
    private TextView tv_subject, tv_time, tv_number, tv_psd, tv_organizer,tv_bj;
    private TagFlowLayout fl_yc;
    private LayoutInflater inflate;
    /**
     * Required Intent extra; setUI and both network requests dereference it without a null check.
     */
    private ConferencePlan conferencePlan;
    private String confId,type;
    /**
     * controlId is written by the join response callback, so it stays null until that response
     * arrives and stays null if the request fails or returns a negative ret.
     */
    private String confEntity = "", controlId;
    private VideoView videoView;
    private ImageView iv_play;
    private ProgressBar progressBar;
    private RelativeLayout rl_videoPlayer,rl_conferenceRecording;
    private TextView tv_conferenceRecording;
    /**
     * Replaced wholesale by recordingList; the item click listener reads this field, so it always
     * indexes the latest parsed list.
     */
    private List<ConferenceRecording> conferenceRecordingList;
    private MyListView lv_conferenceRecording;
    private ConferenceRecordingAdapter conferenceRecordingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_meet_detail);
        (findViewById(R.id.common_title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_subject = findViewById(R.id.tv_subject);
        et_subject = findViewById(R.id.et_subject);
        tv_time = findViewById(R.id.tv_time);
        tv_number = findViewById(R.id.tv_number);
        tv_psd = findViewById(R.id.tv_psd);
        tv_organizer = findViewById(R.id.tv_organizer);
        fl_yc = findViewById(R.id.fl_yc);
        Intent intent = getIntent();
        confId=intent.getStringExtra("confId");
        type=intent.getStringExtra("type");
        conferencePlan = (ConferencePlan) intent.getSerializableExtra("conferencePlan");
        // Only sends the join request; the rest of onCreate continues without waiting, and the
        // recording section is filled in later from the chained response.
        conferenceControlJoin();
        // Both flags come from the passed plan; tv_bj stays hidden and unbound for everyone else.
        if (conferencePlan.getIsPresenter()||conferencePlan.isOrganizer()) {
            tv_bj = findViewById(R.id.tv_bj);
            tv_bj.setVisibility(View.VISIBLE);
            tv_bj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MeetDetailActivity.this, AdvanceControlActivity.class);
                    intent.putExtra("confId", confId);
                    intent.putExtra("confEntity", confEntity);
                    intent.putExtra("type", type);
                    intent.putExtra("conferencePlan", conferencePlan);
                    intent.putExtra("controlId", controlId);
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });
        }
        // setUI's tag adapter inflates every tag with this inflater, so it must be assigned before
        // setUI runs.
        inflate = LayoutInflater.from(MeetDetailActivity.this);

        setUI(conferencePlan);

        // Must precede onStart, which calls videoView.start() and touches iv_play, so both are
        // bound here in onCreate.
        initVideoView();
        iv_play = findViewById(R.id.iv_play);
        rl_videoPlayer = findViewById(R.id.rl_videoPlayer1);
        rl_conferenceRecording = findViewById(R.id.rl_conferenceRecording);
        tv_conferenceRecording = findViewById(R.id.tv_conferenceRecording);
        conferenceRecordingList = new ArrayList<>();
        lv_conferenceRecording = findViewById(R.id.lv_conferenceRecording);
        // Starts with an empty list so the ListView has an adapter before any recordings load;
        // recordingList swaps in a new adapter rather than updating this one.
        conferenceRecordingAdapter = new ConferenceRecordingAdapter(this, conferenceRecordingList) {
        };
        lv_conferenceRecording.setAdapter(conferenceRecordingAdapter);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay that onCompletion shows, then resumes playback.
                iv_play.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 1 from AdvanceControlActivity means this detail screen should close as
            // well; any other result keeps it open.
            if (resultCode == 1) {
                finish();

            }
        }
    }

    /**
     * No handler messages are processed by this screen.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    private void setUI(ConferencePlan conferencePlan) {
        String subject = conferencePlan.getConferenceSubject().getSubject();
        // The subject goes into the EditText through UIUtils.getHyrcTitle; tv_subject is bound but
        // never written here.
        et_subject.setText(UIUtils.getHyrcTitle(subject));
        tv_number.setText(conferencePlan.getCommunication().getConferenceNumber());
        tv_psd.setText(conferencePlan.getCommunication().getPassword());
        tv_organizer.setText(conferencePlan.getOrganizer().getName());
        // 时间
        String startDate = conferencePlan.getConferenceTimePattern().getConferenceTime().getStartDate().substring(5);
        String startTime = conferencePlan.getConferenceTimePattern().getConferenceTime().getStartTime();
        String endTime = conferencePlan.getConferenceTimePattern().getConferenceTime().getEndTime();
        // Result has the form "<trimmed date> <start time> ~ <end time>", with no end date shown.
        tv_time.setText(startDate + " " + startTime + " ~ " + endTime);

        // 参与人
        List<String> participants = new ArrayList<>();
        List<ConferenceParticipant> participants1 = conferencePlan.getParticipants();
        // A null or empty participant list leaves the tag list empty, so the flow layout shows no
        // tags.
        if (participants1 != null && participants1.size() > 0) {
            for (int i = 0; i < participants1.size(); i++) {
                ConferenceParticipant conferenceParticipant = participants1.get(i);
                String displayText = conferenceParticipant.getDisplayText();
                // Only entries whose role equals "attendee" become tags; any other role, or a null
                // role, is skipped.
                if (TextUtils.equals(conferenceParticipant.getRole(), "attendee")) {
                    participants.add(displayText);
                }
            }
        } else {
            participants.clear();
        }

        fl_yc.setAdapter(new TagAdapter<String>(participants) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // attachToRoot is false, so the tag gets layout params from fl_yc without being
                // added; the TagFlowLayout adds the returned view itself.
                TextView tv = (TextView) inflate.inflate(R.layout.item_flowlayout_onlytext, fl_yc, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    /**
     * Joins conference control with the user id and the plan's number and password; on success it
     * stores controlId and then requests the recordings, so recordings load only after a
     * successful join.
     */
    private void conferenceControlJoin() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffId", AppApplication.preferenceProvider.getUserId());
        params.put("conferenceNumber", conferencePlan.getCommunication().getConferenceNumber());
        params.put("conferencePassword", conferencePlan.getCommunication().getPassword());
        AppApplication.getDataProvider().ylPost("conference/control/join", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, and it is parsed here before any field is
                    // used.
                    JSONObject array = new JSONObject(response.body().string());
                    int ret = array.getInt("ret");
                    // Any ret of 0 or more counts as success here, unlike recordingList, which
                    // accepts only ret == 1.
                    if (ret > -1) {
                        JSONObject data = array.getJSONObject("data");
                        controlId = data.getString("controlId");
                        recordingList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 录像列表
     */
    public void recordingList() {
        // The user id replaces the {staffId} placeholder in the path.
        String url = "conferenceRecording/{staffId}/pagedList".replace("{staffId}", AppApplication.preferenceProvider.getUserId());
        HashMap<String, Object> params = new HashMap<>();
        // Requests the first page only: skip 0, up to 20 recordings, filtered by the plan's id.
        params.put("conferenceRecordId", conferencePlan.getId());
        params.put("skip", 0);
        params.put("limit", 20);
        AppApplication.getDataProvider().ylPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // View changes must happen on the main thread. The body is read here, before the
                // runnable, and it can be read only once.
                final String body = response.body().string();
                MeetDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject array = new JSONObject(body);
                            int ret = array.getInt("ret");
                            // Any ret other than 1, like an empty result, hides both the heading
                            // and the list container.
                            if (ret == 1) {
                                JSONArray data = array.getJSONObject("data").getJSONArray("data");
                                conferenceRecordingList = GsonUtils.<ConferenceRecording>getBeans(data.toString(), ConferenceRecording.class);
                                if (conferenceRecordingList.size() > 0) {
                                    tv_conferenceRecording.setVisibility(View.VISIBLE);
                                    rl_conferenceRecording.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams params = rl_conferenceRecording.getLayoutParams();
                                    // Height is 60 raw pixels per row with no density scaling; for
                                    // example 3 recordings give 180 px.
                                    params.height = conferenceRecordingList.size() * 60;
                                    rl_conferenceRecording.setLayoutParams(params);
                                    // A new adapter is needed because conferenceRecordingList now
                                    // points to a new list; the one built in onCreate still holds
                                    // the old empty list.
                                    conferenceRecordingAdapter = new ConferenceRecordingAdapter(MeetDetailActivity.this, conferenceRecordingList) {
                                    };
                                    lv_conferenceRecording.setAdapter(conferenceRecordingAdapter);
                                    lv_conferenceRecording.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(MeetDetailActivity.this, MeetDetailVideoActivity.class);
                                            // The recording file name is passed as the "url" extra
                                            // for MeetDetailVideoActivity to play.
                                            intent.putExtra("url", conferenceRecordingList.get(position).getRecordingFileName());
                                            startActivity(intent);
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
     * Binds the player and spinner, attaches a MediaController, registers this activity for
     * prepared, completion and error events, and applies the full-parent layout.
     */
    public void initVideoView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController localMediaController = new MediaController(this);
        this.videoView.setMediaController(localMediaController);
        // A timeout of 0 keeps the controller visible until hide() is called.
        localMediaController.show(0);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnPreparedListener(this);
        setVideoViewLayoutParams(1);
    }

    /**
     * -1 means no saved position; onResume seeks only when this is zero or more and resets it
     * afterwards.
     */
    private int intPositionWhenPause = -1;

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The spinner stays visible until the player is prepared.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position must be read before stopPlayback, which releases the player.
        this.intPositionWhenPause = videoView.getCurrentPosition();
        this.videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.intPositionWhenPause >= 0) {
            // onStart has already called start(), so this seek moves the restarted playback back
            // to where it was paused.
            this.videoView.seekTo(this.intPositionWhenPause);
            this.intPositionWhenPause = -1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so returning to it restarts playback with
        // the play overlay hidden.
        iv_play.setVisibility(View.GONE);
        this.videoView.start();
        this.videoView.setFocusable(true);
    }

    /**
     * Type 1 fills the parent (-1 is MATCH_PARENT, pinned to all four edges); any other value uses
     * a fixed centered size 50 px smaller than the display in each dimension, e.g. 1080×1920 gives
     * 1030×1870.
     */
    public void setVideoViewLayoutParams(int paramsType) {
        if (1 == paramsType) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.videoView.setLayoutParams(layoutParams);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels - 50;
            int width = dm.widthPixels - 50;
            RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(width, height);
            localLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.videoView.setLayoutParams(localLayoutParams2);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra are logged separately; codes without a named case fall through to the
        // numeric default message.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e("text", "发生未知错误");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e("text", "媒体服务器死机");
                break;
            default:
                Log.e("text", "onError+" + what);
                break;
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
                break;
        }
        // Returning false marks the error as unhandled, leaving the framework's default error
        // handling to run.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Shows the play overlay again so a tap can restart via videoView.start(), and hides the
        // spinner in case preparation never finished.
        iv_play.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
