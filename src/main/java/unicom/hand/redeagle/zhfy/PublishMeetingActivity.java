/*
 * Schedules a video meeting from a form that collects a name, a location, a theme, a start time,
 * an estimated duration, a mode and three switches, plus attendees and a presenter chosen in
 * SelectMemberJoinActivity. onActivityResult turns each selection into PeopleBean entries in
 * participants and into tag labels in strs. createConference validates the form, posts the plan
 * with the current user added as organizer, and handles the reply on the UI thread. On success the
 * reply becomes conferenceRecord, which conferenceControlJoin, send and done all read, so they run
 * only after it is set. conferenceControlJoin obtains controlId, and send then posts the procedure
 * steps that initData built from the type extra. A dialog that cannot be cancelled then offers
 * WeChat sharing of the meeting details, and either of its buttons closes the activity.
 */
package unicom.hand.redeagle.zhfy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.adapter.PopListAdapter;
import unicom.hand.redeagle.zhfy.bean.MyNodeBean;
import unicom.hand.redeagle.zhfy.bean.PeopleBean;
import unicom.hand.redeagle.zhfy.bean.SerializableMap;
import unicom.hand.redeagle.zhfy.bean.meeting31.conferenceSchedule.ConferenceRecord;
import unicom.hand.redeagle.zhfy.ui.SelectMemberJoinActivity;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;
import unicom.hand.redeagle.zhfy.utils.UIUtils;

/**
 * Form state lives in fields that are shared by the view listeners, the picker callbacks and the
 * network callbacks, and all of them read the fields at the moment they run.
 */
public class PublishMeetingActivity extends Activity {

    /**
     * Switch image for autoInviteAfterRegEnable; tapping it flips the flag and changeModeUI
     * redraws all three switches.
     */
    private ImageView iv_disconnection;
    private ImageView iv_auto_call;//被叫自动接入
    /**
     * Switch image for broadcastEnable, handled the same way as the other two switches.
     */
    private ImageView iv_broadcast;

    /**
     * Row that opens the presenter picker with request code 3.
     */
    private RelativeLayout rl_presenter;

    private int duration;//会议的预估时间长度，单位为秒
    /**
     * Start time as "HH:mm:ss", paired with startDate as "yyyy-MM-dd"; onCreate sets both, the
     * date picker overwrites them, and both validation passes parse them together.
     */
    private String startTime = "";
    private String startDate = "";
    private String endTime = "";
    private String endDate = "";

    private ProgressDialog progressDialog;
    private EditText et_recorder;
    private TextView tv_presenter;
    /**
     * The presenter text that done() sends; it is separate from tv_presenter, which only shows the
     * name picked through request 3.
     */
    private EditText tv_presenter2;
    private TextView tv_recorder;
    private EditText et_name;
    private EditText et_theme;
    private EditText et_loc;

    /**
     * Bound to R.id.et_recorder2; done() reads its text as the special invitees.
     */
    private EditText et_attendees;
    /**
     * Shows the number of selected attendees, refreshed by showMeetPerson.
     */
    private TextView tv_number;

    private TextView tv_time;
    /**
     * Holds the chosen duration label; createConference treats empty text as "no duration chosen",
     * so duration is only trusted once this has been filled by popWindow.
     */
    private TextView tv_endTime;
    private TextView tv_submit;
    /**
     * Start plus duration, formatted "yyyy-MM-dd HH:mm:ss"; it is recomputed on every submit and
     * sliced by position into the request's end date and time.
     */
    private String endDateTimeStr = "";
    private LayoutInflater inflate;
    private String type = "1";//发布会议类型
    private IWXAPI api;
    /**
     * Rebuilt on each call to done() to join attendee names.
     */
    private StringBuilder sb;
    /**
     * Points to the same view as tv_presenter (R.id.tv_presenter).
     */
    private TextView et_presenter;
    private TagFlowLayout fl_qx;//参与人员布局
    /**
     * Request payload. It is rebuilt on each attendee pick; each submit sends a copy with the
     * organizer added.
     */
    private List<PeopleBean> participants = new ArrayList<>();
    private RelativeLayout rl_joinMemeber;
    private List<MyNodeBean> userList;//参会人员数据集合
    /**
     * Built once in onCreate; its minimum time is set again each time the start row is tapped.
     */
    private DateTimePicker picker;
    /**
     * Used only as the anchor view for the two bottom popups.
     */
    private RelativeLayout rl_recorder;
    private String title = "支部党员大会";
    /**
     * Attendee names in the same order as userList, so a tag position indexes both lists.
     */
    private ArrayList<String> strs;
    /**
     * Meeting details text shown in the success dialog and handed to the WeChat share.
     */
    String shareStr = "";
    private AlertDialog alertDialog;
    /**
     * Set from a successful plan reply; conferenceControlJoin and done() dereference it, so they
     * must not run before that.
     */
    private ConferenceRecord conferenceRecord;
    /**
     * Set from the join reply and used by send() to build its request path.
     */
    private String controlId;
    /**
     * Time of the last submit in milliseconds, stored so done() checks the six-minute rule against
     * the submit moment and not against its own run time.
     */
    private long submitTime;
    private int mTargetScene = 0;
    private RelativeLayout rl_auto_call;
    private RelativeLayout rl_meeting_mode;
    private TextView      tv_meeting_mode;

    /**
     * titles and durations are index-aligned, nine entries each: index 3 is "1.5小时" and
     * (int)(60*60*3/2.0) = 5400 seconds.
     */
    private String[] titles = {"10分钟", "30分钟", "1小时", "1.5小时", "2小时", "2.5小时", "3小时", "3.5小时", "4小时"};
    private Integer[] durations = {10*60, 30*60, 60*60, (int)(60*60*3/2.0), 2*60*60, (int)(60*60*5/2.0), 3*60*60, (int)(60*60*7/2.0), 4*60*60};
    /**
     * modes and modeCodes are index-aligned, so the label picked in popModeWindow maps straight to
     * the profile that is sent.
     */
    private String[]  modes     = {"主席模式", "讨论模式"};
    private String[]  modeCodes = {"demonstrator", "default"};
    /**
     * Starts as "demonstrator", which matches the initial "主席模式" label that onCreate sets.
     */
    private String profile = "demonstrator";

    /**
     * All three switch flags start on and go into the request as they are; changeModeUI draws them
     * from these values.
     */
    private boolean autoInviteEnable = true;
    private boolean autoInviteAfterRegEnable = true;
    private boolean broadcastEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created before any listener exists, so createConference can always show it
        // and both callbacks can dismiss it.
        progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);

        setContentView(R.layout.activity_publish_meeting1);

        fl_qx = findViewById(R.id.fl_qx);
        ImageView iv_back = findViewById(R.id.common_title_left);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishMeetingActivity.this.finish();
            }
        });

        // Creates the WeChat API object and registers the app under the given app id.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        userList = new ArrayList<>();
        // type must be present in the intent, because initData and the name and location setup
        // below call equals on it.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        // initData reads type, so it has to follow the two extras above.
        initData();
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createConference();
            }
        });

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        // Replaces the field's list with a fresh one before any selection result can arrive.
        participants = new ArrayList<>();

        inflate = LayoutInflater.from(this);

        // Default start is seven minutes ahead; for example 09:58 becomes 10:05, which also gives
        // the picker's selected item and its earliest date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.setTime(new Date());
        calendar.add(Calendar.MINUTE, 7);
        Date addMe = calendar.getTime();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 设置取值范围
        picker = new DateTimePicker(this, 3);
        // Dates from the default start's day up to 9999-12-31 can be picked.
        picker.setDateRangeStart(currentYear, currentMonth, currentDay);
        picker.setDateRangeEnd(9999, 12, 31);
        picker.setSelectedItem(currentYear, currentMonth, currentDay, hour1, minute);


        tv_time = findViewById(R.id.tv_time);
        // The full timestamp goes to tv_time for display and later slicing, while startTime and
        // startDate keep the two halves for parsing.
        String time = sdf2.format(addMe);
        this.startTime = sdf1.format(addMe);
        this.startDate = sdf3.format(addMe);
        tv_time.setText(time);

        tv_endTime = findViewById(R.id.tv_endTime);
        RelativeLayout rl_time = findViewById(R.id.rl_time);
        rl_joinMemeber = findViewById(R.id.rl_joinMemeber);
        RelativeLayout rl_endTime = findViewById(R.id.rl_endTime);
        rl_presenter = findViewById(R.id.rl_presenter);
        tv_presenter = findViewById(R.id.tv_presenter);
        tv_presenter2 = findViewById(R.id.et_presenter2);
        tv_number = findViewById(R.id.tv_number);
        rl_recorder = findViewById(R.id.rl_recorder);
        et_recorder = findViewById(R.id.et_recorder);
        et_attendees = findViewById(R.id.et_recorder2);
        tv_meeting_mode = findViewById(R.id.tv_meeting_mode);
        rl_meeting_mode = findViewById(R.id.rl_meeting_mode);
        rl_auto_call = findViewById(R.id.rl_auto_call);
        iv_auto_call = findViewById(R.id.iv_auto_call);
        iv_disconnection = findViewById(R.id.iv_disconnection);
        iv_broadcast = findViewById(R.id.iv_broadcast);

        tv_meeting_mode.setText("主席模式");
        rl_meeting_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popModeWindow();
            }
        });
        iv_auto_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoInviteEnable = !autoInviteEnable;
                changeModeUI();
            }
        });
        iv_disconnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoInviteAfterRegEnable = !autoInviteAfterRegEnable;
                changeModeUI();
            }
        });
        iv_broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastEnable = !broadcastEnable;
                changeModeUI();
            }
        });

        // Each tap sets the earliest pickable hour and minute from calendar and registers a fresh
        // result listener before the picker is shown.
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 时钟选择
                picker.setTimeRangeStart(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                // 选择结果回调
                picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month,
                                                 String day, String hour, String minute) {
                        startDate = year + "-" + month + "-" + day;
                        // calendar is reset to the current time here, so the next opening of the
                        // picker starts its hour and minute range from now rather than seven
                        // minutes ahead.
                        calendar.setTime(new Date());
                        String second = calendar.get(Calendar.SECOND) + "";
                        // The picker supplies no seconds, so the current second is used and padded
                        // to two digits, e.g. 5 becomes "05".
                        if (second.length() < 2) second = "0" + second;
                        startTime = hour + ":" + minute + ":" + second;
                        // tv_time keeps the layout "date time"; createConference slices it by
                        // character position.
                        tv_time.setText(startDate + " " + startTime);
                    }
                });
                picker.show();
            }
        });

        rl_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duration choice updates both tv_endTime and duration through the popup's item
                // listener.
                popWindow(PublishMeetingActivity.this);
            }
        });

        et_name = findViewById(R.id.et_name);
        String name = AppApplication.preferenceProvider.getAccountName();
        et_theme = findViewById(R.id.et_theme);
        et_loc = findViewById(R.id.et_loc);
        // Type "0" leaves name and location blank; other types prefill them with the account name
        // plus title, or plus "会议室".
        if (!type.equals("0")) {
            et_name.setText(name + title);
            et_loc.setText(name + "会议室");
        } else {
            et_name.setText("");
            et_loc.setText("");
        }


        et_presenter = this.findViewById(R.id.tv_presenter);
        et_recorder = findViewById(R.id.et_recorder);

        // Opens the attendee picker with request code 2, passing the current userList as the
        // selected items.
        rl_joinMemeber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishMeetingActivity.this, SelectMemberJoinActivity.class);
                intent.putExtra("selectnum", "0");
                intent.putExtra("selectItem", (Serializable) userList);
                intent.putExtra("actionType", 2);
                startActivityForResult(intent, 2);
            }
        });

        //主持人
        rl_presenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the presenter picker with request code 3, passing no current selection.
                Intent intent = new Intent(PublishMeetingActivity.this, SelectMemberJoinActivity.class);
                intent.putExtra("selectnum", "1");
                intent.putExtra("actionType", 1);
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Dispatches on the request code; for each one, only result code 3 is handled and other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("aaa", requestCode + "的id是：,默认选中：" + resultCode);
        //人员返回
        if (requestCode == 2) {
            // Attendees are rebuilt from scratch; clearing participants also drops any presenter
            // that was added earlier through request 3.
            if (resultCode == 3) {
                if (participants != null && participants.size()>0 ){
                    participants.clear();
                }
                if (userList!=null&&userList.size()>0){
                    userList.clear();
                }
                // The result must carry an "item" extra holding a SerializableMap; its entries are
                // the selected nodes.
                SerializableMap mymap = (SerializableMap) data.getSerializableExtra("item");
                final Map<String, MyNodeBean> map = mymap.getMap();
                strs = new ArrayList<>();
                for (Map.Entry<String, MyNodeBean> entry : map.entrySet()) {
                    MyNodeBean element = entry.getValue();
                    String name = element.getName();
                    String userNodeId = element.getNodeId();
                    String id = element.getSerialNumber();
                    String uid = element.getUid();
                    Log.e("fff", id + "的nodeId是：,默认选中：" + userNodeId);
                    // A copy of each node keeps only name, serial number, node id and uid in
                    // userList.
                    MyNodeBean bean = new MyNodeBean();
                    bean.setName(name);
                    bean.setSerialNumber(id);
                    bean.setNodeId(userNodeId);
                    bean.setUid(uid);
                    userList.add(bean);
                    strs.add(name);

                    PeopleBean participant = new PeopleBean();
                    // The participant id is the first 32 characters of the node id, so a node id
                    // shorter than 32 characters throws here.
                    participant.id = element.getNodeId().substring(0, 32);
                    //内部用户还是外部用户，区分外部用户判断为type等于16
                    if (element != null && element.getType() == 16) {
                        participant.type = "external";
                    } else {
                        participant.type = "internal";
                    }

                    participant.role = "attendee";
                    participants.add(participant);
                }

                // The listener captures this result's map, so removing a tag edits that map and
                // rebuilds every list from what remains.
                fl_qx.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Tag positions follow userList, which was filled in the map's iteration
                        // order, and the map is keyed by serial number, so the clicked person's
                        // entry is removed.
                        map.remove(userList.get(position).getSerialNumber());

                        if (participants != null && participants.size()>0 ){
                            participants.clear();
                        }
                        if (userList!=null&&userList.size()>0){
                            userList.clear();
                        }
                        if(strs == null) {
                            strs = new ArrayList<String>();
                        }
                        strs.clear();

                        // Repeats the same conversion as above on the reduced map, keeping
                        // userList, strs and participants in step.
                        for (Map.Entry<String, MyNodeBean> entry : map.entrySet()) {
                            MyNodeBean element = entry.getValue();
                            String name = element.getName();
                            String userNodeId = element.getNodeId();
                            String id = element.getSerialNumber();
                            String uid = element.getUid();
                            Log.e("fff", id + "的id是：,默认选中：" + uid);
                            MyNodeBean bean = new MyNodeBean();
                            bean.setName(name);
                            bean.setSerialNumber(id);
                            bean.setNodeId(userNodeId);
                            bean.setUid(uid);
                            userList.add(bean);
                            strs.add(name);

                            PeopleBean participant = new PeopleBean();
                            participant.id = element.getNodeId().substring(0, 32);
                            //内部用户还是外部用户，区分外部用户判断为type等于16
                            if (element.getType() == 16) {
                                participant.type = "external";
                            } else {
                                participant.type = "internal";
                            }

                            participant.role = "attendee";
                            participants.add(participant);
                        }
                        // Redraws the count and the tags; returning true marks the click as
                        // handled.
                        showMeetPerson();
                        return true;
                    }
                });
                showMeetPerson();
            }
        } else if (requestCode == 3) {
            // Presenter pick: previous presenter entries are replaced, while attendees stay.
            if (resultCode == 3) {
                SerializableMap s = (SerializableMap) data.getSerializableExtra("item");
                Map<String, MyNodeBean> stringStringMap = s.getMap();

                // The loop walks backwards so that removals do not shift entries not yet checked,
                // and it runs only when the pick is non-empty, so an empty pick keeps the old
                // presenter.
                for (int i = participants.size() - 1; i >= 0 && !stringStringMap.isEmpty(); i--) {
                    if ("presenter".equals(participants.get(i).role)) {
                        participants.remove(i);
                    }
                }
                // Each returned node becomes a presenter entry; with several nodes, tv_presenter
                // ends up showing the name of the last one iterated.
                for (Map.Entry<String, MyNodeBean> entry : stringStringMap.entrySet()) {
                    MyNodeBean element = entry.getValue();

                    String name = element.getName();
                    this.tv_presenter.setText(name);
                    PeopleBean participant = new PeopleBean();
                    participant.id = element.getNodeId().substring(0, 32);
                    //内部用户还是外部用户，区分,外部用户判断为type等于16
                    if (element.getType() == 16) {
                        participant.type = "external";
                    } else {
                        participant.type = "internal";
                    }

                    participant.role = "presenter";
                    participants.add(participant);
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == 3) {
                SerializableMap s = (SerializableMap) data.getSerializableExtra("item");
                Map<String, MyNodeBean> stringStringMap = s.getMap();

                for (Map.Entry<String, MyNodeBean> entry : stringStringMap.entrySet()) {
                    MyNodeBean element = entry.getValue();
                    PeopleBean participant = new PeopleBean();
                    participant.id = element.getNodeId().substring(0, 32);
                    //内部用户还是外部用户，区分外部用户判断为type等于16
                    if (element.getType() == 16) {
                        participant.type = "external";
                    } else {
                        participant.type = "internal";
                    }

                    participant.role = "organizer";
                }
            }
        }
    }


    /**
     * Shows the selection count and builds a new tag adapter over strs on each call; strs must be
     * non-null.
     */
    private void showMeetPerson() {
        tv_number.setText("选中" + strs.size() + "人");
        fl_qx.setAdapter(new TagAdapter<String>(strs) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflate.inflate(R.layout.item_flowlayout_onlytext,
                        fl_qx, false);
                // setCompoundDrawables draws nothing without bounds, so the delete icon is sized
                // to its intrinsic minimum first and placed on the right.
                Drawable drawable = getResources().getDrawable(R.drawable.tk_icon_delete);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, drawable, null);
                tv.setText(s);
                return tv;
            }
        });
    }

    /**
     * Records the published meeting. It runs after a successful creation, repeats the field checks
     * and the 6-minute check (measured from the submit time), and reads conferencePlanId from
     * conferenceRecord.
     */
    private void done() {
        String meetingRoomName = this.et_name.getText().toString().trim();
        if (TextUtils.isEmpty(meetingRoomName)) {

            Toast.makeText(this, "请先输入会议名称", Toast.LENGTH_SHORT).show();
            return;
        }
        String subject = this.et_theme.getText().toString().trim();

        if (TextUtils.isEmpty(subject)) {
            Toast.makeText(this, "请先输入会议主题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.startTime)) {
            Toast.makeText(this, "请先选择会议开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        String location = this.et_loc.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            Toast.makeText(this, "请先输入会议地点", Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = sdf.parse(this.startDate + " " + this.startTime);
            endDateTimeStr = sdf.format(new Date(parse.getTime() + this.duration * 1000));

            Date now = new Date(submitTime);
            // 1000 * 60 * 6 = 360000 ms; a start less than six minutes after submitTime stops here
            // before the record call.
            if (parse.getTime() - now.getTime() < 1000 * 60 * 6)  {
                Toast.makeText(this, "预约时间距会议开始时间不可小于5分钟", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Names are joined with a trailing space each, e.g. ["A", "B"] gives "A B ".
        sb = new StringBuilder();
        String presenter = this.tv_presenter2.getText().toString().trim();//主持人
        String recorder = this.et_recorder.getText().toString().trim();//记录人
        String attendants = this.et_attendees.getText().toString().trim();//特邀列席人员

        if (strs != null) {
            for (int i = 0; i < strs.size(); i++) {
                sb.append(strs.get(i) + " ");
            }
            Log.e("aaa", "参会人员：" + sb.toString());
        }

        // Sends the displayed start text and the computed end, and links the record to the created
        // plan through conferenceRecord.getConferencePlanId().
        AppApplication.getDataProvider().publishMeeting(type, "0", meetingRoomName, subject, location, "", presenter, recorder, sb.toString(), attendants, "", "", "", tv_time.getText().toString(), endDateTimeStr, conferenceRecord.getConferencePlanId(), new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("aaa", "发布会议返回：" + o.toString());
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only transport failures reach this toast; a success reply is only logged and
                // parsed.
                Toast.makeText(PublishMeetingActivity.this, "绑定会议失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Validates name, location, theme, start and duration, then posts the plan. The participants
     * (with the organizer) and the three switch flags go into the request unchanged.
     */
    public void createConference() {
        // Checks run in the order name, location, theme, start, duration, and the first failure
        // shows its toast and returns before anything is sent.
        if (TextUtils.isEmpty(this.et_name.getText().toString().trim())) {
            Toast.makeText(this, "请先输入会议名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.et_loc.getText().toString().trim())) {
            Toast.makeText(this, "请先输入会议地点", Toast.LENGTH_SHORT).show();
            return;
        }
        String subject = this.et_theme.getText().toString().trim();
        if (TextUtils.isEmpty(subject)) {
            Toast.makeText(this, "请先输入会议主题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.startTime)) {
            Toast.makeText(this, "请先选择会议开始时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty label means popWindow was never used, so duration would still be 0.
        if (TextUtils.isEmpty(this.tv_endTime.getText().toString())) {
            Toast.makeText(this, "请先选择预估时长", Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = sdf.parse(this.startDate + " " + this.startTime);
            // End is start plus duration in milliseconds; e.g. start 09:00:00 with 5400 s gives
            // 10:30:00, and the largest choice, 14400 s times 1000, fits in an int.
            endDateTimeStr = sdf.format(new Date(parse.getTime() + this.duration * 1000));

            Date now = new Date();
            // Saved before the check, so done() later compares against this same instant.
            submitTime = now.getTime();
            if (parse.getTime() - now.getTime() < 1000 * 60 * 6)  {
                Toast.makeText(this, "预约时间距会议开始时间不可小于5分钟", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.progressDialog.setMessage("正在发布会议...");
        this.progressDialog.show();
        // For non-zero types the subject gets a bracketed type prefix, e.g. type "1" and theme "X"
        // give "[1]X".
        if (!type.equals("0")) {
            subject = "[" + type + "]" + this.et_theme.getText().toString();
        } else {
            subject = this.et_theme.getText().toString();
        }
        Map<String, Object> datas = new HashMap<>();
        datas.put("confType", "VSC");
        datas.put("subject", subject);
        // This "default" entry is replaced further down by the profile picked in the mode popup.
        datas.put("profile", "default");

        PeopleBean participant0 = new PeopleBean();
        participant0.type = "internal";
        // The organizer is the logged-in user, and the same id fills the request path.
        participant0.id = AppApplication.preferenceProvider.getUserId();
        participant0.role = "organizer";
        // The current user is added as organizer to a copy, so a retry still sends one organizer.
        // The staff id in the request path below is taken from this same participant.
        List<PeopleBean> sent = new ArrayList<>(participants);
        sent.add(participant0);
        datas.put("participants", sent);

        Map<String, Object> conferenceTimePattern = new HashMap<>();
        conferenceTimePattern.put("zoneId", "China_Standard_Time");
        Map<String, Object> conferenceTime = new HashMap<>();
        // tv_time has the layout "yyyy-MM-dd HH:mm:ss": characters 0 to 9 are the date and 11 to
        // 15 are hours and minutes, so seconds are dropped; the end string is sliced the same way.
        conferenceTime.put("startDate", tv_time.getText().toString().substring(0,10));
        conferenceTime.put("startTime", tv_time.getText().toString().substring(11,16));
        conferenceTime.put("endDate", endDateTimeStr.substring(0,10));
        conferenceTime.put("endTime", endDateTimeStr.substring(11,16));
        conferenceTimePattern.put("conferenceTime", conferenceTime);

        Map<String, Integer> dstConfig = new HashMap<>();
        // Daylight saving is switched off with a zero offset.
        dstConfig.put("dstEnable", 0);
        dstConfig.put("dayLightDelta", 0);
        conferenceTimePattern.put("dstConfig", dstConfig);
        datas.put("conferenceTimePattern", conferenceTimePattern);
        datas.put("emailRemark", "");
        // Overwrites the earlier "default" profile with the selected mode code.
        datas.put("profile", profile);
        datas.put("autoInviteEnable", autoInviteEnable);
        datas.put("autoInviteAfterRegEnable", autoInviteAfterRegEnable);
        datas.put("broadcastEnable", broadcastEnable);

        // The staff id placeholder is replaced with the organizer's user id.
        String path = "conference/plan/{staffId}/add".replace("{staffId}", participant0.id);

        AppApplication.getDataProvider().ylPost(path, datas, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callback runs off the main thread; UI work must be posted
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(PublishMeetingActivity.this, "会议发布失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // If the body cannot be read, data1 stays null and the parse on the UI thread
                // fails into its catch, which shows the failure toast.
                String body = null;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String data1 = body;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog is dismissed before parsing, so it closes even if the
                            // body could not be read or parsing throws.
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(data1);
                            Log.e("发布会议返回", data1);
                            // ret equal to 1 is success; any other value is read as an error
                            // object carrying field errors.
                            if (jsonObject.getInt("ret") == 1) {
                                org.json.JSONObject data = jsonObject.getJSONObject("data");
                                conferenceRecord = GsonUtils.getBean(data.toString(), ConferenceRecord.class);


                                // The share text combines theme, start, conference number,
                                // password, location and a browser join link built from
                                // Common.PRE_YMS, the plan id and the enterprise id.
                                shareStr = "主题："+et_theme.getText().toString()
                                        +"\n时间："+startDate+"  "+startTime +
                                        "\n会议号码："+conferenceRecord.getConferenceNumber()
                                        +"\n会议密码："+conferenceRecord.getPassword()
                                        +"\n地点："+ et_loc.getText().toString()
                                        +"\n浏览器入会地址(苹果手机请用Safari浏览器打开)：\n" + Common.PRE_YMS + "/user/extend/mail/detail?type=detail&conferencePlanId=" + conferenceRecord.getConferencePlanId() + "&enterpriseId=" + AppApplication.preferenceProvider.getEnterpriseId();
                                showDialog(shareStr);

                                Toast.makeText(PublishMeetingActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                                // Both calls need conferenceRecord, which is assigned just above;
                                // the join request runs asynchronously while done() posts the
                                // record.
                                conferenceControlJoin();
                                done();
                            } else {
                                // The first field error's msg is passed through
                                // Error.getErrorDescriptionWithKey, and its result is shown as the
                                // toast.
                                JSONObject error = jsonObject.getJSONObject("error");
                                JSONArray fieldErrors = error.getJSONArray("fieldErrors");
                                // This expects at least one field error. Any exception here goes
                                // to the catch below, where it is logged and a failure is shown.
                                org.json.JSONObject jsonObject1 = (JSONObject) fieldErrors.get(0);
                                String msg = jsonObject1.getString("msg");
                                Error err = new Error();
                                msg = err.getErrorDescriptionWithKey(msg);
                                Toast.makeText(PublishMeetingActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PublishMeetingActivity.this, "会议发布失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins the new conference as the current user, using the number and password from
     * conferenceRecord, in order to obtain a control id.
     */
    private void conferenceControlJoin() {
        Map<String, Object> datas = new HashMap<>();
       datas.put("staffId", AppApplication.preferenceProvider.getUserId());
       datas.put("conferenceNumber", conferenceRecord.getConferenceNumber());
       datas.put("conferencePassword", conferenceRecord.getPassword());
       // Failures are silent; only JSONException is caught, so an IOException while reading the
       // body leaves onResponse.
       AppApplication.getDataProvider().ylPost("conference/control/join", datas, new Callback() {
           @Override
           public void onResponse(Call call, Response response) throws IOException {
               try {
                   JSONObject jsonObject = new JSONObject(response.body().string());
                   // Any ret of 0 or more is accepted, and only then is the control id read and
                   // send() started.
                   if (jsonObject.getInt("ret") > -1) {
                       org.json.JSONObject data = jsonObject.getJSONObject("data");
                       controlId = data.getString("controlId");
                       send();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }

           @Override
           public void onFailure(Call call, IOException e) {

           }
       });
    }

    /**
     * Posts the procedure list for the controlled conference, with a body shaped {"enabled": true,
     * "procedure-infos": {"procedure-info": dataArray}}.
     */
    private void send() {
        String path = "conference/control/{controlId}/procedure".replace("{controlId}", controlId);
        Map<String, Object> datas = new HashMap<>();
        datas.put("enabled", true);
        Map<String, Object> dataMap = new HashMap<>();
        datas.put("procedure-infos", dataMap);
        // dataMap is filled after it was put into datas; that still works because datas holds the
        // reference to the same map.
        dataMap.put("procedure-info", dataArray);
        AppApplication.getDataProvider().ylPost(path, datas, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only the response is closed; its content and any failure are ignored.
                response.close();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it, and both finish the
     * activity; sharing runs before the finish.
     */
    private void showDialog(final String message) {
        final View view = View.inflate(this, R.layout.dialog_publish_finish, null);
        ImageView iv_share = view.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                wxShare(message);
                // The share text is cleared after handing it to wxShare.
                shareStr = "";
                PublishMeetingActivity.this.finish();
            }
        });
        ImageView iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                PublishMeetingActivity.this.finish();
            }
        });
        // Skips showing the dialog when the activity is already finishing, because the reply can
        // arrive after the user has left.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Opens the share UI for the WeChat platform; of the two setText calls below, the later one
     * wins, so the text shared is message.
     */
    private void wxShare(final String message) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用

        oks.setTitle("分享给朋友");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("闽宁视角");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(message);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Returns the current time in milliseconds, prefixed with type when type is non-null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initData() {
        dataArray = new ArrayList();

        // Type "1" gets eight steps that end with a vote.
        if (type.equals("1")) {
            Map<String, Object> data = new HashMap<>();
            data.put("@id", 1);
            data.put("active", false);
            data.put("display-text", "会前准备");
            dataArray.add(data);

            Map<String, Object> data2 = new HashMap<>();
            data2.put("@id", 2);
            data2.put("active", false);
            data2.put("display-text", "确定议题");
            dataArray.add(data2);

            Map<String, Object> data3 = new HashMap<>();
            data3.put("@id", 3);
            data3.put("active", false);
            data3.put("display-text", "发出通知");
            dataArray.add(data3);

            Map<String, Object> data4 = new HashMap<>();
            data4.put("@id", 4);
            data4.put("active", false);
            data4.put("display-text", "会议议程");
            dataArray.add(data4);

            Map<String, Object> data5 = new HashMap<>();
            data5.put("@id", 5);
            data5.put("active", false);
            data5.put("display-text", "统计人数");
            dataArray.add(data5);

            Map<String, Object> data6 = new HashMap<>();
            data6.put("@id", 6);
            data6.put("active", false);
            data6.put("display-text", "宣布开会");
            dataArray.add(data6);

            Map<String, Object> data7 = new HashMap<>();
            data7.put("@id", 7);
            data7.put("active", false);
            data7.put("display-text", "开展讨论");
            dataArray.add(data7);

            Map<String, Object> data8 = new HashMap<>();
            data8.put("@id", 8);
            data8.put("active", false);
            data8.put("display-text", "进行表决");
            dataArray.add(data8);
        } else if (type.equals("2") || type.equals("3")) {
            // Types "2" and "3" get the same first seven steps, with a different eighth step.
            Map<String, Object> data = new HashMap<>();
            data.put("@id", 1);
            data.put("active", false);
            data.put("display-text", "会前准备");
            dataArray.add(data);

            Map<String, Object> data2 = new HashMap<>();
            data2.put("@id", 2);
            data2.put("active", false);
            data2.put("display-text", "确定议题");
            dataArray.add(data2);

            Map<String, Object> data3 = new HashMap<>();
            data3.put("@id", 3);
            data3.put("active", false);
            data3.put("display-text", "发出通知");
            dataArray.add(data3);

            Map<String, Object> data4 = new HashMap<>();
            data4.put("@id", 4);
            data4.put("active", false);
            data4.put("display-text", "会议议程");
            dataArray.add(data4);

            Map<String, Object> data5 = new HashMap<>();
            data5.put("@id", 5);
            data5.put("active", false);
            data5.put("display-text", "统计人数");
            dataArray.add(data5);

            Map<String, Object> data6 = new HashMap<>();
            data6.put("@id", 6);
            data6.put("active", false);
            data6.put("display-text", "宣布开会");
            dataArray.add(data6);

            Map<String, Object> data7 = new HashMap<>();
            data7.put("@id", 7);
            data7.put("active", false);
            data7.put("display-text", "开展讨论");
            dataArray.add(data7);

            Map<String, Object> data8 = new HashMap<>();
            data8.put("@id", 8);
            data8.put("active", false);
            data8.put("display-text", "形成决议");
            dataArray.add(data8);

        } else {
            // Any other type, including "0", gets nine lesson-oriented steps.
            Map<String, Object> data = new HashMap<>();
            data.put("@id", 1);
            data.put("active", false);
            data.put("display-text", "课前准备");
            dataArray.add(data);

            Map<String, Object> data2 = new HashMap<>();
            data2.put("@id", 2);
            data2.put("active", false);
            data2.put("display-text", "确定议题");
            dataArray.add(data2);

            Map<String, Object> data3 = new HashMap<>();
            data3.put("@id", 3);
            data3.put("active", false);
            data3.put("display-text", "发出通知");
            dataArray.add(data3);

            Map<String, Object> data4 = new HashMap<>();
            data4.put("@id", 4);
            data4.put("active", false);
            data4.put("display-text", "课中工作");
            dataArray.add(data4);

            Map<String, Object> data5 = new HashMap<>();
            data5.put("@id", 5);
            data5.put("active", false);
            data5.put("display-text", "统计人数");
            dataArray.add(data5);

            Map<String, Object> data6 = new HashMap<>();
            data6.put("@id", 6);
            data6.put("active", false);
            data6.put("display-text", "开始授课");
            dataArray.add(data6);

            Map<String, Object> data7 = new HashMap<>();
            data7.put("@id", 7);
            data7.put("active", false);
            data7.put("display-text", "专题讨论");
            dataArray.add(data7);

            Map<String, Object> data8 = new HashMap<>();
            data8.put("@id", 8);
            data8.put("active", false);
            data8.put("display-text", "党课小结");
            dataArray.add(data8);

            Map<String, Object> data9 = new HashMap<>();
            data9.put("@id", 9);
            data9.put("active", false);
            data9.put("display-text", "课后工作");
            dataArray.add(data9);

        }
    }

    /**
     * Bottom popup listing the nine duration labels; picking one closes it and sets tv_endTime and
     * duration from the same index.
     */
    private void popWindow(Context mContext) {

        View view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.pop_list, null, false);

        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter uses the passed context, while the layout itself is inflated through
        // UIUtils.getContext().
        listView.setAdapter(new PopListAdapter(mContext, titles));
        TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_number.setVisibility(View.GONE);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("预估时长");

        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        // The last argument makes the popup focusable, so a tap outside or the back key can
        // dismiss it together with the settings below.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置popupWindw背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //点击外部和按下返回键的时候，popupWindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // rl_recorder only supplies the window; the popup sits at the bottom of the screen.
        popupWindow.showAtLocation(rl_recorder, Gravity.BOTTOM, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                tv_endTime.setText(titles[position]);
                // Because titles and durations are aligned, the label shown and the seconds stored
                // always describe the same choice.
                duration = durations[position];
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Bottom popup for the two meeting modes, built the same way as the duration popup.
     */
    private void popModeWindow() {

        View view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.pop_list, null, false);

        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new PopListAdapter(this, modes));

        TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_number.setVisibility(View.GONE);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("会议模式");

        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置popupWindw背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //点击外部和按下返回键的时候，popupWindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.showAtLocation(rl_recorder, Gravity.BOTTOM, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();

                tv_meeting_mode.setText(modes[position]);
                // modes and modeCodes share the index, so the shown label and the sent profile
                // stay consistent.
                profile = modeCodes[position];

                // Presenter mode shows the auto-call row and turns auto invite on; discussion mode
                // hides the row and turns it off, so that flag is reset on every mode change.
                if ("demonstrator".equals(profile)) {
                    rl_auto_call.setVisibility(View.VISIBLE);
                    autoInviteEnable = true;
                } else {
                    rl_auto_call.setVisibility(View.GONE);
                    autoInviteEnable = false;
                }
                changeModeUI();

            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Raw list of step maps created by initData during onCreate and sent unchanged by send().
     */
    private ArrayList dataArray; //流程情况数据

    /**
     * Sets each switch image from its flag; every toggle and mode change calls this so the images
     * match what createConference will send.
     */
    private void changeModeUI() {
        if (autoInviteEnable) {
            iv_auto_call.setImageResource(R.drawable.switch_on);
        } else {
            iv_auto_call.setImageResource(R.drawable.switch_off);
        }

        if (autoInviteAfterRegEnable) {
            iv_disconnection.setImageResource(R.drawable.switch_on);
        } else {
            iv_disconnection.setImageResource(R.drawable.switch_off);
        }

        if (broadcastEnable) {
            iv_broadcast.setImageResource(R.drawable.switch_on);
        } else {
            iv_broadcast.setImageResource(R.drawable.switch_off);
        }
    }
}
