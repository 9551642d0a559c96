/*
 * Feeds a list view one row per ConferenceRecording in the list given to the constructor, which
 * the adapter keeps as the same list object. Rows are labelled by their one-based position, not by
 * the recording's file name. A row view is inflated only when the list passes no old row to reuse.
 */
package unicom.hand.redeagle.zhfy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.conferenceRecording.ConferenceRecording;

/**
 * 会议录像列表：每行一个录像文件
 */
public class ConferenceRecordingAdapter extends BaseAdapter {

    private Context context;
    private List<ConferenceRecording> list;

    public ConferenceRecordingAdapter(Context context, List<ConferenceRecording> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_conference_recording, null);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // Position 0 shows as 录像1 and position 2 as 录像3.
        tv_name.setText("录像" + (position + 1));
        return convertView;
    }
}
