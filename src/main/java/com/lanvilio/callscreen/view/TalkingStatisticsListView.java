/*
 * Statistics list. updateData copies the given rows and init sets the column mode, and each then
 * asks the built-in adapter to redraw. getView builds every row afresh as a horizontal
 * LinearLayout of equal-width cells: a single bold cell for a Head, and the name plus the mode's
 * columns for an Item.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the call statistics: a Head row per section (video, audio, share) and an Item row
 * per value. Mode 1 shows the receive column, 2 the send column and 3 both.
 */
public class TalkingStatisticsListView extends ListView {

    public interface ITalkingStatisticsData {
    }

    public static class Head implements ITalkingStatisticsData {
        final String title;

        public Head(String title) {
            this.title = title;
        }
    }

    public static class Item implements ITalkingStatisticsData {
        final String name;
        final String recv;
        final String send;

        public Item(String name, String recv, String send) {
            this.name = name;
            this.recv = recv;
            this.send = send;
        }
    }

    /**
     * Any mode other than 1 or 2 shows both columns, since each column is hidden only by the other
     * mode's value.
     */
    private int mMode = 3;
    private List<ITalkingStatisticsData> mData = new ArrayList<>();

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are never recycled: convertView is ignored, so every call builds new views.
            LinearLayout row = new LinearLayout(getContext());
            ITalkingStatisticsData data = mData.get(position);
            if (data instanceof Head) {
                TextView title = cell(row, ((Head) data).title);
                title.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // Every entry that is not a Head must be an Item, or this cast fails.
                Item item = (Item) data;
                cell(row, item.name);
                if (mMode != 2) {
                    cell(row, item.recv);
                }
                if (mMode != 1) {
                    cell(row, item.send);
                }
            }
            return row;
        }
    };

    public TalkingStatisticsListView(Context context) {
        this(context, null);
    }

    public TalkingStatisticsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    private TextView cell(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(16, 8, 16, 8);
        // Width 0 with weight 1 shares the row equally; for example, three cells in mode 3 take a
        // third each.
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void init(int mode) {
        mMode = mode;
        mAdapter.notifyDataSetChanged();
    }

    public void updateData(List<ITalkingStatisticsData> data) {
        // The list is copied so that later changes to the caller's list do not reach the adapter
        // between notifications.
        mData = new ArrayList<>(data);
        mAdapter.notifyDataSetChanged();
    }
}
