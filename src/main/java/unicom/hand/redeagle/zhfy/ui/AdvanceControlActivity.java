/*
 * Android screen for controlling a running conference. On start it either reuses a controlId
 * passed in the Intent or joins as a controller to get one. It then loads the recording user and
 * status, the media (mute) state and the lobby lock state, and wires buttons that invite members,
 * change layout, banner, subtitles and flow, drive recording, mute everyone, lock the room or
 * exit. Every server call fills the {controlId} slot of a URL template and goes through the data
 * provider's ylGet or ylPost, so controlId must be set before any of them runs. Replies arrive on
 * OkHttp callback threads, and any view change is posted back with runOnUiThread. The callbacks
 * share the fields controlId, userEntity, mute, isLock, recordAction and the recording status
 * label.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.sdk.LanvilioApi;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.BaseActivity;
import unicom.hand.redeagle.zhfy.adapter.PopListAdapter;
import unicom.hand.redeagle.zhfy.bean.MyNodeBean;
import unicom.hand.redeagle.zhfy.bean.SerializableMap;
import unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.Lobby;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferenceParticipant;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;
import unicom.hand.redeagle.zhfy.utils.UIUtils;

public class AdvanceControlActivity extends BaseActivity {
    /**
     * Row views that act as buttons; each gets its click listener in onCreate.
     */
    private RelativeLayout rl_hylc, rl_invite, rl_oneKeyCall, rl_recoder, rl_mute, rl_lock, rl_layout, rl_exit;
    private RelativeLayout rl_hf, rl_zm, rl_textmsg, rl_forbiddenask;
    private ImageView iv_mute, iv_lock;
    private TextView tv_mute, tv_lock, tv_recoder_status;
    /**
     * controlId comes from the Intent or from the join reply and is put into every request URL;
     * userEntity is filled by recordUser and conferenceRecord and is passed on to the layout
     * screen.
     */
    private String controlId, confId, confEntity, userEntity;
    private RelativeLayout rl_unlock;

    /**
     * Plan passed in by the caller. It supplies the conference number and password for joining,
     * the participants for one-key call, and the profile checked before opening layout control.
     */
    private ConferencePlan conferencePlan;
    private String type;
    private String recoderId = "";
    /**
     * Holds true when the server reports ingress as "unblock", meaning members may speak, so it is
     * the opposite of the "everyone muted" flag that reloadMute takes.
     */
    private boolean mute = false;
    /**
     * Starts as true, so a click before getConferenceLobby replies sends an unlock request
     * (!isLock is false).
     */
    private boolean isLock = true;
    private Lobby lobby;

    @Override
    protected void handleMsg(Message msg) {

    }

    private String[] exittitles = {"结束会议", "离开会议,会议继续进行"};
    /**
     * Recording actions shown in the record popup, in the same order as uris: position 0 start, 1
     * pause, 2 resume, 3 stop.
     */
    private String[] titles = {"开始", "暂停", "继续", "结束"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controll_activity);
        // Created here because conferenceRecord shows this dialog while its request is in flight.
        progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvanceControlActivity.this.finish();
            }
        });
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
        rl_oneKeyCall = (RelativeLayout) findViewById(R.id.rl_one_key_call);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        rl_recoder = (RelativeLayout) findViewById(R.id.rl_recoder);
        rl_mute = (RelativeLayout) findViewById(R.id.rl_mute);
        iv_mute = (ImageView) findViewById(R.id.iv_mute);
        tv_mute = (TextView) findViewById(R.id.tv_mute);
        iv_lock = (ImageView) findViewById(R.id.iv_lock);
        tv_lock = (TextView) findViewById(R.id.tv_lock);
        rl_lock = (RelativeLayout) findViewById(R.id.rl_lock);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        tv_recoder_status = (TextView) findViewById(R.id.tv_recoder_status);
        // Read before the join branch because conferenceControlJoin takes the conference number
        // and password from this plan.
        conferencePlan = (ConferencePlan) getIntent().getSerializableExtra("conferencePlan");
        controlId = getIntent().getStringExtra("controlId");
        // Without a controlId the screen first joins as a controller, and the join callback runs
        // the same three queries as the else branch. With an id it queries at once.
        if (controlId == null) {
            conferenceControlJoin();
        } else {
            recordUser();
            getConferenceMedia();
            getConferenceLobby();
        }
        // The picker is started with request code 2, and onActivityResult only acts on that code
        // together with result code 3.
        rl_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvanceControlActivity.this, SelectMemberJoinActivity.class);
                intent.putExtra("controlId", controlId);
                startActivityForResult(intent, 2);
            }
        });

        rl_oneKeyCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-key call drops every participant whose id equals the logged-in user's id, so
                // the controller does not invite itself, and then invites the rest through
                // inviteMembers.
                String loginUserId = AppApplication.preferenceProvider.getUserId();
                ArrayList<ConferenceParticipant> participants = (ArrayList<ConferenceParticipant>) conferencePlan.getParticipants();
                for (int i = 0; i < participants.size(); i++) {
                    ConferenceParticipant p = participants.get(i);
                    if (p.getId().equals(loginUserId)) {
                        participants.remove(p);
                    }
                }
                inviteMembers(participants);
            }
        });
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout is not controlled here when the communication profile is "demonstrator";
                // the user is told to use the PC side instead. Otherwise the plan, controlId and
                // userEntity go to the layout screen, and userEntity stays null until recordUser
                // or conferenceRecord has filled it.
                if (conferencePlan.getCommunication() != null && conferencePlan.getCommunication().getProfile() != null && "demonstrator".equals(conferencePlan.getCommunication().getProfile())) {
                    Toast.makeText(AdvanceControlActivity.this, "主席模式下的会议布局控制请在PC端操作", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(AdvanceControlActivity.this, LayoutActivity.class);
                    intent.putExtra("conferencePlan", conferencePlan);
                    intent.putExtra("controlId", controlId);
                    intent.putExtra("userEntity", userEntity);
                    startActivity(intent);
                }
            }
        });
        type = getIntent().getStringExtra("type");
        rl_hf = (RelativeLayout) findViewById(R.id.rl_hf);
        rl_zm = (RelativeLayout) findViewById(R.id.rl_zm);
        rl_hylc = (RelativeLayout) findViewById(R.id.rl_hylc);
        rl_hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvanceControlActivity.this, BannerActivity.class);
                intent.putExtra("controlId", controlId);
                intent.putExtra("conferencePlan", conferencePlan);
                startActivity(intent);


            }
        });
        rl_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvanceControlActivity.this, SubTitleActivity.class);
                intent.putExtra("controlId", controlId);
                intent.putExtra("conferencePlan", conferencePlan);
                startActivity(intent);


            }
        });
        type = getIntent().getStringExtra("type");
        rl_hylc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvanceControlActivity.this, HylcActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("controlId", controlId);
                startActivity(intent);
            }
        });
        rl_recoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(AdvanceControlActivity.this);
            }
        });


        // Passes the current ingress-unblocked flag; shutUp sends its opposite as the new ingress
        // value, so each click toggles between muted and unmuted.
        rl_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutUp(mute);
            }
        });

        // Asks for the opposite of the lock state last confirmed by the server or by a successful
        // lockConference.
        rl_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockConference(!isLock);
            }
        });
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowexit(AdvanceControlActivity.this);

            }
        });
    }

    /**
     * Bottom popup that asks whether to end the conference for everyone or only leave it. Both
     * choices go through finish(boolean) with a different endNow flag, and the close label just
     * dismisses the popup.
     */
    private void popWindowexit(Context context) {
        View popupWindowView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.pop_list_textcolor, null, false);
        TextView tv_number = (TextView) popupWindowView.findViewById(R.id.tv_number);
        tv_number.setText("您要结束会议还是离开会议?");

        TextView tv_title = (TextView) popupWindowView.findViewById(R.id.tv_title);
        tv_title.setText("结束会议");
        TextView tv_name = (TextView) popupWindowView.findViewById(R.id.tv_close);

        // The fourth argument makes the popup focusable, and together with the transparent
        // background and outside touch it lets a tap outside close it.
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Anchored to the recording row only to get a window token; with Gravity.BOTTOM and zero
        // offsets it sits at the bottom of the screen.
        popupWindow.showAtLocation(rl_recoder, Gravity.BOTTOM, 0, 0);
        popupWindowView.findViewById(R.id.tv_name1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // End for everyone: endNow true. The Activity closes only after the server returns
                // ret 1.
                finish(true);
            }
        });
        popupWindowView.findViewById(R.id.tv_name2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Leave only: endNow false is sent, and the Activity closes at once without
                // waiting for the reply.
                finish(false);
                finish();
            }
        });

        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Overload of Activity.finish that posts the endNow flag to the record/user endpoint of this
     * control session. Only ret == 1 gets a response: a toast, result code 1 for the caller, then
     * the Activity closes on the UI thread. Network failures and unparsable bodies are ignored.
     */
    private void finish(boolean istrue) {
        String url = "conference/control/{controlId}/record/user";
        // String.replace throws NullPointerException when the replacement is null, so this and
        // every other URL builder here needs controlId to be set already.
        url = url.replace("{controlId}", controlId);
        Map<String, Object> params = new HashMap<>();
        params.put("endNow", istrue);
        AppApplication.getDataProvider().ylPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AdvanceControlActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                setResult(1);
                                finish();
                            }
                        });
                    }
                } catch (JSONException o) {

                }
            }
        });
    }

    /**
     * Bottom popup listing the four recording actions. A tap dismisses it and sends the matching
     * uris entry, its index and its title to conferenceRecord.
     */
    private void popWindow(Context context) {

        View popupWindowView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.pop_list, null, false);
        ListView listView = (ListView) popupWindowView.findViewById(R.id.list);
        listView.setAdapter(new PopListAdapter(context, titles));
        TextView tv_number = (TextView) popupWindowView.findViewById(R.id.tv_number);
        tv_number.setVisibility(View.GONE);
        TextView tv_title = (TextView) popupWindowView.findViewById(R.id.tv_title);
        tv_title.setText("会议录制");
        TextView tv_name = (TextView) popupWindowView.findViewById(R.id.tv_close);
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(rl_recoder, Gravity.BOTTOM, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The item id is used as an index into both uris and titles, so these two arrays
                // must keep the same length and order.
                conferenceRecord(uris[(int) id], id, titles[(int) id]);
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Recording endpoint templates, index-aligned with titles; conferenceRecord fills {controlId}
     * into the chosen one.
     */
    private String uris[] = {
            "conference/control/{controlId}/record/start",
            "conference/control/{controlId}/record/pause",
            "conference/control/{controlId}/record/resume",
            "conference/control/{controlId}/record/stop"
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the member picker (request 2) that end with result code 3 are handled.
        // The picked nodes arrive as a SerializableMap, and each node's name is collected in the
        // map's iteration order and passed to the SDK's meetInvite.
        if (requestCode == 2 && resultCode == 3) {
            Serializable serializable = data.getSerializableExtra("item");
            SerializableMap map = (SerializableMap) serializable;
            Map<String, MyNodeBean> dataList = map.getMap();
            // The array is sized to the map, so each entry fills exactly one slot; an empty
            // selection sends an empty array.
            String[] userIds = new String[dataList.size()];
            int count = 0;
            for (Map.Entry<String, MyNodeBean> myNodeBeanEntry : dataList.entrySet()) {
                MyNodeBean myNodeBean = myNodeBeanEntry.getValue();
                userIds[count] = myNodeBean.getName();
                count++;
            }
            LanvilioApi.instance().meetInvite(userIds);
        }
    }

    /**
     * <li>
     * 加入控制方，返回值，controlId等信息
     * </li>
     */
    private void conferenceControlJoin() {
        // Join request that identifies the user by the stored user id and the conference by its
        // number and password from conferencePlan.
        String url = "conference/control/join";
        Map<String, Object> params = new HashMap<>();
        params.put("staffId", AppApplication.preferenceProvider.getUserId());
        params.put("conferenceNumber", conferencePlan.getCommunication().getConferenceNumber());
        params.put("conferencePassword", conferencePlan.getCommunication().getPassword());
        AppApplication.getDataProvider().ylPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure, or a reply with no controlId, shows a toast and closes the
                // screen, because nothing on it works without a control session.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AdvanceControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        AdvanceControlActivity.this.finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int ret = jsonObject.getInt("ret");
                    // Any ret from 0 up counts as success here, unlike the other replies, which
                    // need ret == 1. The new controlId is stored before the three follow-up
                    // queries because each one puts it into its URL.
                    if (ret > -1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        controlId = data.getString("controlId");
                        recordUser();
                        getConferenceMedia();
                        getConferenceLobby();
                    }
                } catch (JSONException o) {
                    o.printStackTrace();
                }
                // A refused join carries no controlId, and the panel cannot work without one.
                if (controlId == null) {
                    onFailure(call, null);
                }
            }
        });
    }

    /**
     * 查询录制状态
     */

    private void recordQuery() {
        // Reads the recording status and maps the server values notbegin, recording, finish and
        // pause to the Chinese labels shown in tv_recoder_status. Any other value clears the
        // label.
        String url = "conference/control/{controlId}/record/status";
        url = url.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylGet(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read in full on the callback thread, and only the resulting string
                // is handed to the UI thread, where the views are updated.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String recordStatus = data.getString("recordStatus");

                                if (recordStatus.equals("notbegin")){
                                    recordAction="未开始";

                                }else if (recordStatus.equals("recording")){
                                    // Same text that conferenceRecord checks before a start
                                    // request, so a session already recording here blocks a second
                                    // start.
                                    recordAction="录制中";

                                }else if (recordStatus.equals("finish")){
                                    recordAction="已完成";

                                }else if (recordStatus.equals("pause")){
                                    recordAction="暂停";

                                }else {
                                    recordAction="";
                                }
                                tv_recoder_status.setText(recordAction);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });

            }
        });
    }

    /**
     * Last recording label, written by recordQuery and conferenceRecord and shown in
     * tv_recoder_status.
     */
    private String recordAction;


    private void recordUser() {
        String url = "conference/control/{controlId}/record/user";
        url = url.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylGet(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("user");
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            userEntity = jsonObject1.getString("@entity");
                            recordQuery();
                        }

                    }
                } catch (JSONException o) {

                }
            }
        });
    }


    private ProgressDialog progressDialog;


    /**
     * Sends one recording command. The current label decides whether a start is allowed. While the
     * request runs the progress dialog says "即将" + title + "录制"; for example, title 暂停 gives
     * 即将暂停录制.
     */
    private void conferenceRecord(final String uri, final long id, final String title) {
        String hintString = tv_recoder_status.getText().toString().trim();
        // Starting again while a recording is running is refused
        if (id == 0 && TextUtils.equals(hintString, "录制中")) {
            ToastUtil.toast(this, "录制中");
            return;
        }

        String hint = "即将" + title + "录制";
        progressDialog.setMessage(hint);
        progressDialog.show();
        // uri is a template from uris; for index 1 the result is
        // conference/control/<controlId>/record/pause.
        String url = uri.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylPost(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                // Start (0) and resume (2) both leave the recording running, so
                                // both show 录制中. Pause (1) and stop (3) show their own titles, 暂停
                                // or 结束.
                                if (id == 0 || id == 2) {
                                    recordAction = "录制中";
                                } else {
                                    recordAction = title;
                                }
                                tv_recoder_status.setText(recordAction);
                                // A successful reply also carries the conference and user
                                // entities, which replace confEntity and userEntity. If those keys
                                // are missing, the JSONException path shows the failure toast even
                                // though the status label has already changed.
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject conferenceKeys = data.getJSONObject("conferenceKeys");
                                String confId = conferenceKeys.getString("@confEntity");
                                confEntity = confId;
                                JSONObject user = data.getJSONObject("user");
                                String userEntityId = user.getString("@entity");
                                userEntity = userEntityId;

                            } else {
                                // On a ret other than 1 the server's errors.msg text is shown as
                                // it is.
                                JSONObject errors = jsonObject.getJSONObject("errors");
                                String msg = errors.getString("msg");
                                Toast.makeText(AdvanceControlActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(AdvanceControlActivity.this, "操作失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        });
    }

    /**
     * 邀请参会成员
     */
    private void inviteMembers(ArrayList<ConferenceParticipant> conferenceParticipants) {
        // Builds one invite entry per participant. The display text is used both as the
        // request-uri and as the display-text, the id becomes uid, and each call is audio-video.
        // The reply and any failure are ignored.
        List<Map<String, Object>> users = new ArrayList<>();
        for (int i = 0; i < conferenceParticipants.size(); i++) {
            ConferenceParticipant participant = conferenceParticipants.get(i);
            Map<String, Object> map = new HashMap<>();
            map.put("request-uri", participant.getDisplayText());
            map.put("uid", participant.getId());
            map.put("display-text", participant.getDisplayText());
            map.put("type", "audio-video");
            users.add(map);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("users", users);
        String url = "conference/control/{controlId}/user/invite";
        url=url.replace("{controlId}",controlId);
        AppApplication.getDataProvider().ylPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Egress (hearing) state from the media query; it is stored here, and the code shown never
     * reads it.
     */
    private boolean deaf;

    /**
     * <li>
     * 媒体状态
     * </li>
     */
    private void getConferenceMedia() {
        // Loads the media state of this control session and refreshes the mute button. For
        // example, ingress "unblock" sets mute true, and reloadMute(false) then offers 全员禁言 (mute
        // all).
        String url = "conference/control/{controlId}/media";
        url = url.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylGet(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mute = data.getJSONObject("ingress").get("#text").equals("unblock");
                                deaf = data.getJSONObject("egress").get("#text").equals("unblock");
                                reloadMute(!mute);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Sets everyone's ingress to the opposite of the given flag. Trace: mute true (members may
     * speak) sends ingress false; on ret 1 the field becomes false and reloadMute(true) offers
     * 全员解除禁言 (unmute all). On any other reply the field and the button stay as they were.
     */
    private void shutUp(final boolean mute) {
        Map<String, Object> params = new HashMap<>();
        params.put("ingress", !mute);
        String url = "conference/control/{controlId}/media";
        url = url.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                // The field is written through the outer this because the
                                // parameter named mute hides it inside this callback.
                                AdvanceControlActivity.this.mute
                                        = !mute;
                                reloadMute(mute);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /***
     *<P>
     *获取会议锁状态
     * </P>
     */
    private void getConferenceLobby() {
        // Loads the lobby settings as a Lobby bean and copies its locked flag into isLock and onto
        // the lock button, so the next click asks for the opposite state.
        String url = "conference/control/{controlId}/lobby";
        url = url.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylGet(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                lobby = GsonUtils.getBean(data.toString(), Lobby.class);
                                isLock = lobby.isLocked();
                                reloadLockConference(lobby.isLocked());
                            }
                        } catch (JSONException e) {

                        }
                    }
                });

            }
        });

    }

    /**
     * Applies the lobby with the requested locked flag and fixed settings: anonymous admission
     * policy, attendee lobby bypass on, autopromote 0. isLock and the button change only after ret
     * == 1.
     */
    private void lockConference(final boolean lock) {
        Map<String, Object> params = new HashMap<>();
        params.put("locked", lock);
        params.put("admissionPolicy", "anonymous");
        params.put("attendeeLobbyBypass", true);
        params.put("autopromote", 0);
        String url = "conference/control/{controlId}/lobby/apply";
        url = url.replace("{controlId}", controlId);
        AppApplication.getDataProvider().ylPost(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                AdvanceControlActivity.this.isLock = lock;
                                reloadLockConference(lock);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * The flag means everyone is muted. True shows the mic icon with 全员解除禁言 (unmute all); false
     * shows the crossed-out mic with 全员禁言 (mute all). Callers pass !mute or the sent value
     * accordingly.
     */
    private void reloadMute(boolean mute) {
        if (mute) {
            iv_mute.setImageResource(R.drawable.c_mic);
            tv_mute.setText("全员解除禁言");

        } else {
            iv_mute.setImageResource(R.drawable.c_unmic);
            tv_mute.setText("全员禁言");
        }
    }

    /**
     * The row offers the opposite action: a locked room shows the unlock icon with 解锁会议 (unlock),
     * and an unlocked one shows the lock icon with 锁定会议 (lock).
     */
    private void reloadLockConference(boolean lock) {
        if (lock) {
            iv_lock.setImageResource(R.drawable.c_unlock);
            tv_lock.setText("解锁会议");
        } else {
            iv_lock.setImageResource(R.drawable.c_lock);
            tv_lock.setText("锁定会议");
        }
    }
}
