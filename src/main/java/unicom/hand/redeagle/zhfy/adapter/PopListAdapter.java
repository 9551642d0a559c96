/*
 * Shows an array of strings as pop-up list rows, one bare TextView per string. Rows are inflated
 * from item_pop_list only when there is no old row to reuse.
 */
package unicom.hand.redeagle.zhfy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import unicom.hand.redeagle.R;

/**
 * The choices of a pop-up list. An item's id is its position, which callers use as the index of
 * the choice.
 */
public class PopListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;

    public PopListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root view of item_pop_list to be a TextView. Passing parent with
        // false gives the row the parent's layout params without attaching it.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_pop_list, parent, false));
        view.setText(items[position]);
        return view;
    }
}
