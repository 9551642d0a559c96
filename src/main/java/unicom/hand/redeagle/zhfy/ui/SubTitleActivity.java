/*
 * Lets the user send a typed subtitle to a running conference and pick who receives it. onCreate
 * reads the ConferencePlan and controlId extras, turns each participant into a LayoutUser and
 * wires the object row, the back arrow and the send button. The object row hands `users` to
 * SubtitleObjectListActivity, and onActivityResult replaces `users` with the list it returns. The
 * send button then reads the selection flags from whichever list is current at that moment. So the
 * picker must come back with result 3 before its choices affect what is sent.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.bean.LayoutUser;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferenceParticipant;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.ui.AdvancedController.SubtitleObjectListActivity;
import unicom.hand.redeagle.zhfy.utils.UiCallback;

/**
 * 字幕：发给会议参与人的一行文字。可选字幕对象（会议计划的参与人），不选即发给全体
 */
public class SubTitleActivity extends AppCompatActivity {

    private EditText et_text;
    private TextView tv_object;
    /**
     * Shared between the picker and the send button; onActivityResult swaps in the returned list,
     * so the picker's selection flags are the ones the send reads.
     */
    private ArrayList<LayoutUser> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_text);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.subtitle_title);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_text = findViewById(R.id.et_text);
        et_text.setHint(R.string.subtitle_hint);
        tv_object = findViewById(R.id.tv_object);
        ConferencePlan conferencePlan = (ConferencePlan) getIntent().getSerializableExtra("conferencePlan");
        for (ConferenceParticipant participant : conferencePlan.getParticipants()) {
            // Only id and display text are copied; the send posts the id and the object row shows
            // the name.
            users.add(new LayoutUser(participant.getId(), participant.getDisplayText()));
        }
        View rl_object = findViewById(R.id.rl_object);
        rl_object.setVisibility(View.VISIBLE);
        rl_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubTitleActivity.this, SubtitleObjectListActivity.class);
                // Because `users` is replaced on return, reopening the picker passes in the
                // previous selections too.
                intent.putExtra("itemlist", users);
                // Request code 1 is the only one onActivityResult accepts.
                startActivityForResult(intent, 1);
            }
        });
        // Built once in onCreate; a controlId of "abc" gives "conference/control/abc/subtitle".
        final String url = "conference/control/{controlId}/subtitle".replace("{controlId}", getIntent().getStringExtra("controlId"));
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text made only of spaces counts as empty and is refused.
                String text = et_text.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(SubTitleActivity.this, "请输入字幕内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty when nobody is selected; the "users" field is still sent, as an empty
                // list.
                List<String> ids = new ArrayList<>();
                for (LayoutUser user : users) {
                    if (user.isSelected()) {
                        ids.add(user.getId());
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("text", text);
                params.put("users", ids);
                // UiCallback calls onData on the main thread only when the reply's ret is 1;
                // otherwise it shows the server's message and the screen stays open for another
                // try.
                AppApplication.getDataProvider().ylPost(url, params, new UiCallback(SubTitleActivity.this) {
                    @Override
                    protected void onData(JSONObject reply) {
                        Toast.makeText(SubTitleActivity.this, "字幕已发送", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including the picker being backed out of, leaves the
        // earlier selection and label as they were.
        if (requestCode == 1 && resultCode == 3) {
            users = (ArrayList<LayoutUser>) data.getSerializableExtra("itemlist");
            StringBuilder names = new StringBuilder();
            for (LayoutUser user : users) {
                if (user.isSelected()) {
                    // Joins the selected names with "、": selecting A and then B gives "A、B".
                    names.append(names.length() > 0 ? "、" : "").append(user.getName());
                }
            }
            // With nothing selected, the label falls back to the select_object prompt instead of
            // staying blank.
            tv_object.setText(names.length() > 0 ? names : getString(R.string.select_object));
        }
    }
}
