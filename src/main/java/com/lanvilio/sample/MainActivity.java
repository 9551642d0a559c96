/*
 * Builds a launcher by adding buttons at runtime to one container. Call and meeting screens open
 * as fragments. Publish screens open for each meeting type, plus screens for the latest published
 * plan or the first scheduled meeting. Each contact stored in the local database also gets a
 * button. First it asks for audio, camera and phone permissions through PermissionHelper, and it
 * forwards permission results to PermissionHelper. Plan and meeting lookups run off the main
 * thread and return through runOnUiThread before touching the UI.
 */
package com.lanvilio.sample;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.sample.calllog.CalllogFragment;
import com.lanvilio.sample.meet.JoinMeetFragment;
import com.lanvilio.sample.meet.MeetListFragment;
import com.lanvilio.sample.setting.DirectIpCallSettingFragment;
import com.lanvilio.sample.setting.QualityLevelSettingFragment;
import com.lanvilio.sample.setting.SiteNameSettingFragment;
import com.lanvilio.sample.talk.IncomingFragment;
import com.lanvilio.sample.talk.TalkFragment;
import com.lanvilio.sample.utils.PermissionHelper;
import com.lanvilio.sdk.LanvilioApi;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.Common;
import unicom.hand.redeagle.zhfy.PublishMeetingActivity;
import unicom.hand.redeagle.zhfy.bean.MyCityBean2;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.manager.GuideViewUtil;
import unicom.hand.redeagle.zhfy.ui.LookMeetingMd5Activity;
import unicom.hand.redeagle.zhfy.ui.MdmContactDetailActivity;
import unicom.hand.redeagle.zhfy.ui.MeetDetailActivity;
import unicom.hand.redeagle.zhfy.ui.MeetSphyActivity;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;

/**
 * The launcher: one button for each screen the program offers.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout mEntries;
    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mEntries = findViewById(R.id.entries);
        // Not storage: newer systems never grant it, and PermissionHelper finishes on a denial.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.applyPermission(Arrays.asList(
                PermissionHelper.PermissionModelFactory.PERMISSION_MODE_AUDIO,
                PermissionHelper.PermissionModelFactory.PERMISSION_MODE_CAMERA,
                PermissionHelper.PermissionModelFactory.PERMISSION_MODE_PHONE));
        // 通话
        addEntry("拨号", v -> showFragment(new TalkFragment()));
        addEntry("来电", v -> showFragment(new IncomingFragment()));

        // 会议
        addEntry("加入会议", v -> showFragment(new JoinMeetFragment()));
        addEntry("我的会议", v -> showFragment(new MeetListFragment()));
        addEntry("通话记录", v -> showFragment(new CalllogFragment()));

        // 设置
        addEntry("直连IP呼叫设置", v -> showFragment(new DirectIpCallSettingFragment()));
        addEntry("视频质量设置", v -> showFragment(new QualityLevelSettingFragment()));
        addEntry("会场名称设置", v -> showFragment(new SiteNameSettingFragment()));

        // 会议管理
        // The position of a type's title is its type code: "0" a free meeting, "1" a member
        // assembly, "2"/"3" meetings that end in a resolution, "4" a party lecture.
        String[] meetingTypes = {"视频会议", "支部党员大会", "支部委员会", "党小组会", "党课"};
        // Records the index of the first publish button before the loop, so the guide below points
        // at it however many entries came earlier.
        int firstEntry = mEntries.getChildCount();
        for (int i = 0; i < meetingTypes.length; i++) {
            // The intent is built inside each iteration, so each lambda captures its own type and
            // title. i itself cannot be captured because it is not effectively final.
            Intent publish = new Intent(this, PublishMeetingActivity.class).putExtra("type", String.valueOf(i)).putExtra("title", meetingTypes[i]);
            addEntry("发布" + meetingTypes[i], v -> startActivity(publish));
        }
        addEntry("会议纪要", v -> openLatestPlan(LookMeetingMd5Activity.class));
        addEntry("会议详情", v -> openLatestPlan(MeetDetailActivity.class));
        addEntry("视频会议详情", v -> openFirstMeeting());
        try {
            // The query runs on the main thread during onCreate. A DbException skips the contact
            // buttons but leaves the other entries in place.
            for (MyCityBean2 contact : DbUtils.create(this, Common.DB_NAME).findAll(MyCityBean2.class)) {
                // Each button captures its own contact and passes it as the orgNode extra.
                addEntry("联系人：" + contact.getName(), v -> startActivity(new Intent(this, MdmContactDetailActivity.class).putExtra("orgNode", contact)));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Must run after the entries exist: getChildAt returns null for an index past the last
        // child.
        GuideViewUtil.initGuide2(this, mEntries.getChildAt(firstEntry), GuideViewUtil.INTRO_CARD);
    }

    /**
     * Opens a screen (the minutes or the detail) of the meeting published last, as the conference
     * server lists them.
     */
    private void openLatestPlan(Class<?> screen) {
        // The list path is built from the stored user id. Both callbacks run on the HTTP client's
        // worker thread, so every UI action goes through runOnUiThread.
        String path = "conference/plan/" + AppApplication.preferenceProvider.getUserId() + "/list";
        AppApplication.getDataProvider().ylGet(path, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(MainActivity.this, "获取会议失败", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONArray plans = new JSONObject(response.body().string()).getJSONArray("data");
                    // An empty data array means nothing has been published yet. Otherwise only
                    // element 0 is opened.
                    if (plans.length() == 0) {
                        runOnUiThread(() -> Toast.makeText(MainActivity.this, "还没有发布的会议", Toast.LENGTH_SHORT).show());
                        return;
                    }
                    ConferencePlan plan = GsonUtils.getBean(plans.getJSONObject(0).toString(), ConferencePlan.class);
                    String subject = plan.getConferenceSubject().getSubject();
                    // The type code comes from a bracketed prefix of the subject: "[2]Weekly"
                    // gives "2". A subject without a leading bracket counts as type 0, a free
                    // meeting.
                    String type = subject.startsWith("[") ? subject.substring(1, subject.indexOf(']')) : "0";
                    runOnUiThread(() -> startActivity(new Intent(MainActivity.this, screen)
                            .putExtra("conferencePlan", plan).putExtra("type", type)));
                } catch (JSONException e) {
                    // A malformed body is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the detail of the first meeting the SDK lists for the account.
     */
    private void openFirstMeeting() {
        // The meeting list is fetched on a plain background thread. The result is checked for
        // emptiness only after switching back to the UI thread.
        new Thread(() -> {
            List<Meeting> meetings = LanvilioApi.instance().getMeetingList();
            runOnUiThread(() -> {
                if (meetings.isEmpty()) {
                    Toast.makeText(this, "没有预约的会议", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, MeetSphyActivity.class).putExtra("meeting", meetings.get(0)));
                }
            });
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionHelper finish its request flow with the user's
        // answer.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The sample screens attach their own view to the content view, so they are added without a
     * container, on the back stack (Back and MeetListFragment's onBackPressed pop them).
     */
    private void showFragment(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // add without a container id gives the fragment no slot in a layout. Repeated taps add
        // another instance under the same tag and back-stack name.
        getSupportFragmentManager().beginTransaction().add(fragment, tag).addToBackStack(tag).commit();
    }

    private void addEntry(String title, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(listener);
        // Buttons appear in call order, which fixes the screen order and the index firstEntry
        // relies on.
        mEntries.addView(button);
    }
}
