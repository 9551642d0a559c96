/*
 * Browses the organisation tree one department at a time and keeps the ticked members in picked.
 * open() loads a department's children in two asynchronous lookups and only then pushes it on
 * path, replaces nodes and refreshes the list. Back pops path and reopens the parent instead of
 * leaving. Member taps go through toggle, and the search screen's result replaces picked as a
 * whole. The adapter draws only from nodes and picked, so each later change to either is followed
 * by notifyDataSetChanged.
 */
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

import com.lanvilio.common.CallBack;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.PreferenceProvider;
import unicom.hand.redeagle.zhfy.bean.MyNodeBean;
import unicom.hand.redeagle.zhfy.bean.SerializableMap;

/**
 * Picks members from the organisation directory (signing in the account's conference-cloud
 * account first when no one is signed in): a department row opens the department, a member
 * row ticks or unticks the member ("selectnum" "1" keeps one member only), "搜索" finds members by
 * name, pinyin or number (Search2Activity). "确定" returns result 3 with the picked members under
 * "item".
 * The members already picked may come in under "selectItem".
 */
public class SelectMemberJoinActivity extends AppCompatActivity {

    /**
     * Keyed by serial number, so a member is held once however many departments list it; the
     * LinkedHashMap keeps pick order for the result.
     */
    private final Map<String, MyNodeBean> picked = new LinkedHashMap<>();
    /**
     * Departments from the root down to the one shown; the last entry is the current department.
     */
    private final List<OrgNode> path = new ArrayList<>();
    /**
     * Children of the current department, replaced as a whole by open.
     */
    private List<OrgNode> nodes = new ArrayList<>();
    /**
     * True when "selectnum" is "1"; a new tick then drops the earlier pick.
     */
    private boolean single;
    private TextView tv_title;
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member_join);
        single = "1".equals(getIntent().getStringExtra("selectnum"));
        // Members passed in are marked checked and keyed by serial number, so they show ticked and
        // a tap unticks them. This unchecked cast expects a List of MyNodeBean or null.
        List<MyNodeBean> selected = (List<MyNodeBean>) getIntent().getSerializableExtra("selectItem");
        if (selected != null) {
            for (MyNodeBean bean : selected) {
                bean.isCheck = true;
                picked.put(bean.getSerialNumber(), bean);
            }
        }
        tv_title = findViewById(R.id.tv_title);
        adapter = new MemberAdapter();
        ListView list = findViewById(R.id.lv_members);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrgNode node = nodes.get(position);
                // Department rows navigate; any other node type is treated as a member and
                // toggled.
                if (node.getType() == Contact.TYPE_ORG) {
                    open(node);
                } else {
                    toggle(node);
                }
            }
        });
        findViewById(R.id.common_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search2Activity edits the map it gets; the picks here change only on its result.
                SerializableMap map = new SerializableMap();
                map.setMap(new LinkedHashMap<>(picked));
                Intent intent = new Intent(SelectMemberJoinActivity.this, Search2Activity.class);
                intent.putExtra("map", map);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.common_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerializableMap map = new SerializableMap();
                // The result carries picked itself, not a copy, under the key "item" with result
                // code 3.
                map.setMap(picked);
                Intent intent = new Intent();
                intent.putExtra("item", map);
                setResult(3, intent);
                finish();
            }
        });
        // The directory answers only a signed-in conference-cloud account.
        if (!SettingsManager.getInstance().isCloudLogin()) {
            // The account, password and server for the sign-in come from the app's stored
            // preferences.
            PreferenceProvider account = AppApplication.preferenceProvider;
            CloudManager.getInstance().loginByAccount(account.getCloudUser(), account.getCloudPassword(), true, account.getCloudServer());
        }
        ContactManager.getInstance().getOrgRoot(false, new CallBack<OrgNode, Void>() {
            @Override
            public void onSuccess(OrgNode root) {
                // The root is opened like any department, so it becomes the first entry of path,
                // and back from it leaves the screen.
                open(root);
            }
        });
    }

    /** Lists the department's members and sub-departments, with their names loaded. */
    private void open(final OrgNode department) {
        ContactManager.getInstance().getOrgChildIdList(department.getNodeId(), false, new CallBack<List<OrgNode>, Void>() {
            @Override
            public void onSuccess(List<OrgNode> children) {
                ContactManager.getInstance().getOrgNodeListData(children, false, new CallBack<List<OrgNode>, Void>() {
                    @Override
                    public void onSuccess(List<OrgNode> loaded) {
                        // A department already on path is not pushed again, so reopening the
                        // parent during back navigation leaves path unchanged.
                        if (!path.contains(department)) {
                            path.add(department);
                        }
                        // nodes and the title change only after both lookups return, so the list
                        // keeps showing the previous department until then.
                        nodes = loaded;
                        tv_title.setText(department.getName());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void toggle(OrgNode member) {
        String serialNumber = member.getSerialNumber();
        // remove returns the old entry when the member was picked, which unticks it in one step;
        // null means the member was not picked, so it is added.
        if (picked.remove(serialNumber) == null) {
            if (single) {
                // For example, with A picked in single mode, tapping B leaves only B, and tapping
                // B again leaves nothing picked.
                picked.clear();
            }
            MyNodeBean bean = new MyNodeBean();
            bean.serialNumber = serialNumber;
            bean.name = member.getName();
            bean.isCheck = true;
            bean.nodeId = member.getSelectedId();
            // The uid is the first 32 characters of the selected id, so that id must be at least
            // 32 characters long or substring throws.
            bean.uid = member.getSelectedId().substring(0, 32);
            bean.type = member.getType();
            picked.put(serialNumber, bean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // With root, dept and sub on path, back drops sub and reopens dept. With only the root
        // left, the normal back behaviour finishes the screen.
        if (path.size() > 1) {
            path.remove(path.size() - 1);
            open(path.get(path.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search2Activity answers with result code 2 and its edited map under "datamap". picked is
        // replaced by that map, not merged with it, so members unticked there are unticked here
        // too.
        if (requestCode == 1 && resultCode == 2) {
            SerializableMap map = (SerializableMap) data.getSerializableExtra("datamap");
            picked.clear();
            picked.putAll(map.getMap());
            adapter.notifyDataSetChanged();
        }
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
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
            OrgNode node = nodes.get(position);
            TextView title = convertView.findViewById(R.id.label_expand_group);
            ImageView check = convertView.findViewById(R.id.cb_agree);
            // Departments show a trailing " >" and no check box. Members show name and serial
            // number on two lines, with the box icon set from picked.
            if (node.getType() == Contact.TYPE_ORG) {
                title.setText(node.getName() + " >");
                check.setVisibility(View.GONE);
            } else {
                title.setText(node.getName() + "\n" + node.getSerialNumber());
                check.setVisibility(View.VISIBLE);
                check.setImageResource(picked.containsKey(node.getSerialNumber()) ? R.drawable.cb_checked : R.drawable.cb_normal);
            }
            return convertView;
        }
    }
}
