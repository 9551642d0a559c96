/*
 * Picks the screen layout of the conference named by the "controlId" extra. Four fixed rows pair a
 * title with a pane count by index. onCreate GETs the current layout and checks the row whose
 * count equals its videoMaxView. A tap POSTs the chosen count, and the reply handler checks that
 * row and shows a toast.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.layout.SimpleLayout;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;
import unicom.hand.redeagle.zhfy.utils.UiCallback;

/**
 * 会议布局：显示会议当前的画面布局，点选一种布局后发给服务器
 */
public class LayoutActivity extends AppCompatActivity {

    /**
     * titles and maxViews must keep the same length and order, because a row position indexes both
     * arrays.
     */
    private String[] titles = {"单画面", "四画面", "九画面", "十六画面"};
    private int[] maxViews = {1, 4, 9, 16};
    private ListView list;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.layout_title);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        url = "conference/control/{controlId}/layout".replace("{controlId}", getIntent().getStringExtra("controlId"));
        list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLayout(maxViews[position]);
            }
        });
        AppApplication.getDataProvider().ylGet(url, null, new UiCallback(this) {
            @Override
            protected void onData(JSONObject reply) throws JSONException {
                show(GsonUtils.getBean(reply.getJSONObject("data").toString(), SimpleLayout.class).getVideoMaxView());
            }
        });
    }

    private void show(int videoMaxView) {
        // If the server's videoMaxView is not 1, 4, 9 or 16, every row ends up unchecked.
        list.clearChoices();
        for (int i = 0; i < maxViews.length; i++) {
            list.setItemChecked(i, maxViews[i] == videoMaxView);
        }
    }

    private void setLayout(final int videoMaxView) {
        Map<String, Object> params = new HashMap<>();
        // One pane is sent as layout "Single" and any other count as "Equal". For example, picking
        // 九画面 sends videoLayout Equal with videoMaxView 9.
        params.put("videoLayout", videoMaxView == 1 ? "Single" : "Equal");
        params.put("videoMaxView", videoMaxView);
        AppApplication.getDataProvider().ylPost(url, params, new UiCallback(this) {
            @Override
            protected void onData(JSONObject reply) {
                show(videoMaxView);
                Toast.makeText(LayoutActivity.this, "布局已切换", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
