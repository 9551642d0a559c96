package unicom.hand.redeagle.zhfy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import unicom.hand.redeagle.zhfy.bean.MyNodeBean;
import unicom.hand.redeagle.zhfy.bean.SerializableMap;

/**
 * Picks members from the conference server's staff directory: a row ticks or unticks the member
 * ("selectnum" "1" keeps one member only). "确定" returns result 3 with the picked members under
 * "item". The members already picked may come in under "selectItem".
 */
public class SelectMemberJoinActivity extends AppCompatActivity {

    private final Map<String, MyNodeBean> maps = new LinkedHashMap<>();
    private final List<MyNodeBean> staff = new ArrayList<>();
    private boolean single;
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member_join);
        single = "1".equals(getIntent().getStringExtra("selectnum"));
        List<MyNodeBean> selected = (List<MyNodeBean>) getIntent().getSerializableExtra("selectItem");
        if (selected != null) {
            for (MyNodeBean bean : selected) {
                bean.isCheck = true;
                maps.put(bean.getSerialNumber(), bean);
            }
        }
        adapter = new MemberAdapter();
        ListView list = findViewById(R.id.lv_members);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyNodeBean member = staff.get(position);
                if (maps.remove(member.getSerialNumber()) == null) {
                    if (single) {
                        maps.clear();
                    }
                    maps.put(member.getSerialNumber(), member);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.common_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.common_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerializableMap map = new SerializableMap();
                map.setMap(maps);
                Intent intent = new Intent();
                intent.putExtra("item", map);
                setResult(3, intent);
                finish();
            }
        });
        AppApplication.getDataProvider().ylGet("staff", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final List<MyNodeBean> loaded = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject one = data.getJSONObject(i);
                        MyNodeBean bean = new MyNodeBean();
                        bean.serialNumber = one.getString("number");
                        bean.name = one.getString("name");
                        bean.isCheck = true;
                        bean.nodeId = one.getString("id");
                        bean.uid = bean.nodeId.substring(0, 32);
                        bean.type = one.getInt("type");
                        loaded.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        staff.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return staff.size();
        }

        @Override
        public Object getItem(int position) {
            return staff.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectMemberJoinActivity.this).inflate(R.layout.item_lv_child1lj, parent, false);
            }
            MyNodeBean member = staff.get(position);
            ((TextView) convertView.findViewById(R.id.label_expand_group)).setText(member.getName() + "\n" + member.getSerialNumber());
            ((ImageView) convertView.findViewById(R.id.cb_agree)).setImageResource(
                    maps.containsKey(member.getSerialNumber()) ? R.drawable.cb_checked : R.drawable.cb_normal);
            return convertView;
        }
    }
}
