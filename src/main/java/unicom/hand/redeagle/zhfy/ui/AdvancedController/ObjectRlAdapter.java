/*
 * Shows a list of LayoutUser entries as rows, each with a name and a checkbox that mirrors the
 * entry's selected flag. Row taps are not handled here; they are passed with the row's position to
 * an optional OnRecyclerViewItemClickListener. setData swaps in a new list and redraws every row,
 * so the checkbox follows whatever the caller changed in the model.
 */
package unicom.hand.redeagle.zhfy.ui.AdvancedController;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.bean.LayoutUser;

public class ObjectRlAdapter extends RecyclerView.Adapter<ObjectRlAdapter.MyViewHolder> {

    private Context context;
    List<LayoutUser> list;
    /**
     * Reassigned on every bind, so it holds only the most recently bound entry, not any particular
     * row.
     */
    private LayoutUser item;

    public ObjectRlAdapter(Context context, List<LayoutUser> list, boolean isEdit) {
        this.context = context;
        this.list = list;
        this.canEdit = isEdit;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so all visible rows rebind and
     * reread each entry's selected flag.
     */
    public void setData(Context mContext, List<LayoutUser> list, boolean isEdit) {
        this.context = mContext;
        this.list = list;
        this.canEdit = isEdit;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without attaching it; the RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_object_rl, parent, false);
        MyViewHolder holder = new MyViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int p) {
        item = list.get(p);
        // A null name is shown as empty text, so a recycled row never keeps the previous entry's
        // name.
        if (item.getName() != null) {
            viewHolder.tvObjectName.setText(item.getName());
        } else {
            viewHolder.tvObjectName.setText("");
        }

        // Set on every bind because holders are reused; skipping it would leave a recycled row
        // showing another entry's check state.
        viewHolder.item_msg_selet.setChecked(item.isSelected());


        // Rebound each time so the listener captures this bind's position p; with no listener set,
        // taps do nothing.
        viewHolder.llObjectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llObjectItem;
        TextView tvObjectName;
        CheckBox item_msg_selet;

        public MyViewHolder(View itemView) {
            super(itemView);
            llObjectItem = itemView.findViewById(R.id.ll_object_item);
            tvObjectName = itemView.findViewById(R.id.tv_object_name);
            item_msg_selet = itemView.findViewById(R.id.item_msg_selet);
        }
    }

    private boolean canEdit;

    //创建一个外部的接口对象
    public OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //设置接口所有者
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    /**
     * 创建一个回调接口
     */

    public interface OnRecyclerViewItemClickListener
    {
        void onItemClick(View view, int position);
        void onItemCheckBoxClick(View view, int position);
    }

}
