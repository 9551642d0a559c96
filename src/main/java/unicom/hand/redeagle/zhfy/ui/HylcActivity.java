/*
 * Manages the agenda steps of the conference named by the "controlId" extra. onCreate GETs the
 * step list and copies each entry into a ProcedureInfo held in saveHylcBean. show() then renders
 * the step names as single-choice rows, checking the active ones. A tap calls send, which POSTs
 * the whole list back with only the tapped step active. After the reply, the local copy is updated
 * by the same rule and redrawn, without reading the server again.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.bean.ProcedureInfo;
import unicom.hand.redeagle.zhfy.bean.SaveHylcBean;
import unicom.hand.redeagle.zhfy.utils.UiCallback;

/**
 * 会议流程：显示会议的各个步骤，点选一步即把它设为当前步骤
 */
public class HylcActivity extends AppCompatActivity {

    private ListView list;
    private String url;
    private SaveHylcBean saveHylcBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.hylc_title);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.list);
        // The list has no adapter until the first GET reply arrives, so send can only run once
        // saveHylcBean has been filled.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                send(position);
            }
        });
        url = "conference/control/{controlId}/procedure".replace("{controlId}", getIntent().getStringExtra("controlId"));
        AppApplication.getDataProvider().ylGet(url, null, new UiCallback(this) {
            @Override
            protected void onData(JSONObject reply) throws JSONException {
                // 服务器的键名（@id、display-text）与 ProcedureInfo 的字段名不同，逐项取值
                JSONObject data = reply.getJSONObject("data");
                // The reply must contain data.procedure-infos.procedure-info as an array of
                // objects with @id, display-text and active. If any of these keys is missing,
                // getJSONObject or getJSONArray throws a JSONException.
                JSONArray infos = data.getJSONObject("procedure-infos").getJSONArray("procedure-info");
                List<ProcedureInfo> procedureInfos = new ArrayList<>();
                for (int i = 0; i < infos.length(); i++) {
                    ProcedureInfo info = new ProcedureInfo();
                    info.set_id(infos.getJSONObject(i).getInt("@id"));
                    info.setDisplay_text(infos.getJSONObject(i).getString("display-text"));
                    info.setActive(infos.getJSONObject(i).getBoolean("active"));
                    procedureInfos.add(info);
                }
                saveHylcBean = new SaveHylcBean();
                saveHylcBean.setEnabled(data.getBoolean("enabled"));
                saveHylcBean.setProcedure_infos(procedureInfos);
                show();
            }
        });
    }

    private void show() {
        List<String> names = new ArrayList<>();
        for (ProcedureInfo info : saveHylcBean.getProcedure_infos()) {
            names.add(info.getDisplay_text());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Names were built in the same order as the procedure infos, so row i reflects the active
        // flag of step i.
        for (int i = 0; i < names.size(); i++) {
            list.setItemChecked(i, saveHylcBean.getProcedure_infos().get(i).isActive());
        }
    }

    private void send(final int position) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (int i = 0; i < saveHylcBean.getProcedure_infos().size(); i++) {
            ProcedureInfo info = saveHylcBean.getProcedure_infos().get(i);
            Map<String, Object> map = new HashMap<>();
            map.put("@id", info.get_id());
            map.put("display-text", info.getDisplay_text());
            // For example, tapping row 2 of four steps sends active false, false, true, false, so
            // exactly one step is marked current.
            map.put("active", i == position);
            infos.add(map);
        }
        Map<String, Object> procedureInfos = new HashMap<>();
        procedureInfos.put("procedure-info", infos);
        Map<String, Object> params = new HashMap<>();
        // The POST always sends enabled true, whatever the GET reported.
        params.put("enabled", true);
        params.put("procedure-infos", procedureInfos);
        AppApplication.getDataProvider().ylPost(url, params, new UiCallback(this) {
            @Override
            protected void onData(JSONObject reply) {
                // The local copy changes only in this reply callback, by the same rule as the
                // request. show() then builds a fresh adapter and re-checks the rows.
                for (int i = 0; i < saveHylcBean.getProcedure_infos().size(); i++) {
                    saveHylcBean.getProcedure_infos().get(i).setActive(i == position);
                }
                saveHylcBean.setEnabled(true);
                show();
            }
        });
    }
}
