/*
 * Receives a serializable list of LayoutUser under the "itemlist" extra, shows it through
 * ObjectRlAdapter and flips an entry's selected flag when its row is tapped. The right text button
 * returns the same list, with its changed flags, under "itemlist" with result code 3; the left
 * icon closes without setting a result. initListener uses the adapter created in initData, so it
 * must run after initData.
 */
package unicom.hand.redeagle.zhfy.ui.AdvancedController;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.bean.LayoutUser;
import unicom.hand.redeagle.zhfy.common.BaseActivity;

public class SubtitleObjectListActivity extends BaseActivity {

    private RecyclerView rlObjectList;
    private ArrayList<LayoutUser> allUserList;
    private ImageView ivLeft;
    private TextView tvRight,tvTitle;
    private ObjectRlAdapter adapter;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_subtitle_object_list;
    }

    @Override
    protected void initView() {
        rlObjectList = findViewById(R.id.rl_object_list);
        ivLeft = findViewById(R.id.iv_left);
        tvRight = findViewById(R.id.tv_right);
        tvTitle = findViewById(R.id.tv_title);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        //设置LinearLayoutManager水平或垂直显示
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlObjectList.setLayoutManager(mLayoutManager);
        rlObjectList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // The caller must put an ArrayList under "itemlist"; any other Serializable type makes
        // this cast throw.
        allUserList = (ArrayList<LayoutUser>) getIntent().getSerializableExtra("itemlist");

        adapter = new ObjectRlAdapter(baseThis, allUserList, true);
        rlObjectList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call here, so the calling screen gets the default canceled result.
                finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("itemlist", allUserList);
                // Result code 3 is what the caller must check to read the returned list.
                setResult(3, intent);
                finish();
            }
        });

        adapter.setOnItemClickListener(new ObjectRlAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the tapped entry, e.g. selected false becomes true; setData then
                // refreshes all rows so its checkbox redraws.
                allUserList.get(position).setSelected(!allUserList.get(position).isSelected());
                adapter.setData(baseThis, allUserList, true);
            }

            @Override
            public void onItemCheckBoxClick(View view, int position) {

            }
        });
    }
}
