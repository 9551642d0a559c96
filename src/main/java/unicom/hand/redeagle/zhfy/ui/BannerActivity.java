/*
 * Edits the banner of the conference named by the "controlId" extra through one url used for both
 * reading and writing. onCreate sends a GET and fills the text box from the reply. The save button
 * sends a POST with the trimmed text and closes the screen from the reply callback. The
 * "conferencePlan" extra supplies the subject used as the prefill when no banner is on.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.utils.UIUtils;
import unicom.hand.redeagle.zhfy.utils.UiCallback;

/**
 * 横幅：会议画面上显示的一行文字。没有横幅时预填会议主题，内容为空即取消横幅
 */
public class BannerActivity extends AppCompatActivity {

    private EditText et_text;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_text);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.banner_title);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_text = findViewById(R.id.et_text);
        et_text.setHint(R.string.banner_hint);
        final ConferencePlan conferencePlan = (ConferencePlan) getIntent().getSerializableExtra("conferencePlan");
        // The url is built once and reused by the save handler; a null "controlId" extra makes
        // replace throw before any request is sent.
        url = "conference/control/{controlId}/banner".replace("{controlId}", getIntent().getStringExtra("controlId"));
        AppApplication.getDataProvider().ylGet(url, null, new UiCallback(this) {
            @Override
            protected void onData(JSONObject reply) throws JSONException {
                JSONObject data = reply.getJSONObject("data");
                // For example, {enabled:true, text:"欢迎"} fills 欢迎. With enabled false, any text
                // the server returns is ignored and the plan's subject passed through
                // UIUtils.getHyrcTitle is shown instead.
                et_text.setText(data.getBoolean("enabled") ? data.getString("text")
                        : UIUtils.getHyrcTitle(conferencePlan.getConferenceSubject().getSubject()));
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_text.getText().toString().trim();
                Map<String, Object> params = new HashMap<>();
                // enabled follows the trimmed text: input of only spaces trims to "" and sends
                // enabled false with empty text.
                params.put("enabled", !TextUtils.isEmpty(text));
                params.put("text", text);
                AppApplication.getDataProvider().ylPost(url, params, new UiCallback(BannerActivity.this) {
                    @Override
                    protected void onData(JSONObject reply) {
                        // The toast and finish run only in this reply callback, so the screen
                        // stays open until the server answers.
                        Toast.makeText(BannerActivity.this, "横幅已设置", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}
