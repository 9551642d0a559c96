/*
 * Lets the user search organization contacts and toggle which ones are selected, keeping the
 * selection in a map keyed by serial number. The map arrives in the launching intent under "map"
 * and goes back under "datamap" with result code 2 when the title's right-hand view is tapped. The
 * keyboard's search action fills the result list through LanvilioApi. The adapter reads both the
 * result list and the selection map on each redraw to draw rows and their check icons.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.sdk.LanvilioApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.bean.MyNodeBean;
import unicom.hand.redeagle.zhfy.bean.SerializableMap;

public class Search2Activity extends AppCompatActivity {

    /**
     * Created near the end of onCreate; the search and item-click listeners call
     * notifyDataSetChanged on it once the user acts.
     */
    private MySearchAdapter mySearchAdapter;
    /**
     * Holds the latest search results; it starts empty so the list shows no rows, and each search
     * replaces it with a new list whose items are read as Contact.
     */
    private List<OrgNode> contacts;
    private EditText et_text;
    /**
     * Selection shared by the item-click handler, the adapter's icon choice and the returned
     * result.
     */
    private Map<String, MyNodeBean> maps;


    private SerializableMap serializableMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must supply a SerializableMap under "map"; the selection starts from that
        // map.
        serializableMap = (SerializableMap) bundle.get("map");
        maps = this.serializableMap.getMap();

        et_text = (EditText) findViewById(R.id.et_text);

        contacts = new ArrayList<>();
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; returning false leaves the event unconsumed
                // in every case.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String et_search_text = et_text.getText().toString().trim();
                    // Input that is blank after trimming shows a toast and runs no search.
                    if (TextUtils.isEmpty(et_search_text)) {
                        Toast.makeText(Search2Activity.this, "请先输入搜索内容", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Replaces the field itself; this works because the adapter reads contacts on
                    // every call, so the notify below shows the new results.
                    contacts = LanvilioApi.instance().searchOrgContact(et_search_text,false);
                    mySearchAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        TextView common_title_right = (TextView) findViewById(R.id.common_title_right);
        common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Wraps the same maps instance, including every toggle made here, before returning
                // it with result code 2.
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(maps);
                Bundle bundle = new Bundle();
                bundle.putSerializable("datamap", serializableMap);
                intent.putExtras(bundle);
                Log.e("aaa", "列表数量:" + maps.size());
                setResult(2, intent);
                finish();
            }
        });
        mySearchAdapter = new MySearchAdapter();
        ListView departmentDatalist = (ListView) findViewById(R.id.department_datalist);
        departmentDatalist.setAdapter(mySearchAdapter);
        departmentDatalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) parent.getAdapter().getItem(position);
                String serialNumber = contact.getSerialNumber();
                // An entry marked checked is removed, an entry not marked checked is put back
                // unchanged, and a missing entry is created as checked.
                MyNodeBean myNodeBean = maps.get(serialNumber);
                if (null != myNodeBean) {
                    if (myNodeBean.isCheck()) {
                        maps.remove(serialNumber);
                    } else {
                        maps.put(serialNumber, myNodeBean);
                    }
                } else {
                    MyNodeBean nodeBean = new MyNodeBean();
                    nodeBean.serialNumber = contact.getSerialNumber();
                    nodeBean.name = contact.getName();
                    nodeBean.isCheck = true;
                    nodeBean.nodeId = contact.getSelectedId();
                    // Takes the first 32 characters of the selected id, so an id shorter than 32
                    // characters makes substring throw.
                    nodeBean.uid = contact.getSelectedId().substring(0, 32);
                    nodeBean.type = contact.getType();

                    maps.put(serialNumber, nodeBean);
                }
                // Redraws the rows so each check icon reflects the updated map.
                mySearchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
        ImageView cb_agree;
    }

    class MySearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, because results carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Inflates a row only when no recycled view is offered; otherwise it reuses the cached
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(Search2Activity.this).inflate(R.layout.item_lv_child1lj, null);
                mHolder = new ViewHolder();
                mHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_expand_group);
                mHolder.cb_agree = (ImageView) convertView.findViewById(R.id.cb_agree);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            Contact orgNode = (Contact) contacts.get(position);
            String name = orgNode.getName();
            String serialNumber = orgNode.getSerialNumber();
            // Shows the name and the serial number on two lines, for example "Alice\n1001".
            mHolder.tvTitle.setText(name + "\n" + orgNode.getSerialNumber());
            MyNodeBean myNodeBean = maps.get(serialNumber);
            // The checked icon depends only on whether the map holds an entry for the serial
            // number, not on that entry's isCheck flag.
            if (null != myNodeBean) {
                mHolder.cb_agree.setImageResource(R.drawable.cb_checked);
            } else {
                mHolder.cb_agree.setImageResource(R.drawable.cb_normal);
            }

            return convertView;
        }
    }
}
