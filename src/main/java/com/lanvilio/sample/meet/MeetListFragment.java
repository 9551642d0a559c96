/*
 * Lists the meetings returned by the Lanvilio SDK and joins the meeting that is tapped. If the
 * settings report a cloud login, the fragment registers a meeting listener and loads the list.
 * Each listener callback reloads the whole list on a background AsyncTask, whose result replaces
 * the adapter data on the UI thread. Without that login, it shows a toast and backs out of the
 * screen after one second. The listener is removed when the view is destroyed.
 */
package com.lanvilio.sample.meet;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingMember;
import com.lanvilio.sample.BaseFragment;
import com.lanvilio.sdk.MeetingListener;
import com.lanvilio.sdk.LanvilioApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeetListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MeetListFragment";

    private ListView mListView;
    private CommonAdapter<Meeting> mAdapter;
    /**
     * Holds the most recent load task. Each reload replaces it after cancelling the old one, so
     * only the newest result is shown.
     */
    private AsyncTask<Void, Void, List<Meeting>> mLoadTask;

    /**
     * All five callbacks ignore their meeting id and key and reload the full list.
     */
    MeetingListener mMeetingLsnr = new MeetingListener() {

        @Override
        public void onMeetingListUpdate() {
            reloadData();
        }

        @Override
        public void onMeetingDetailUpdate(String meetId, String meetingKey) {
            reloadData();
        }

        @Override
        public void onMeetingStart(String meetId, String meetingKey) {
            reloadData();
        }

        @Override
        public void onMeetingEnd(String meetId, String meetingKey) {
            reloadData();
        }

        @Override
        public void onMeetingDelete(String meetId, String meetingKey) {
            reloadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meet_meetlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) findViewById(com.lanvilio.sdk.R.id.listview);
        mAdapter = new CommonAdapter<Meeting>(getActivity()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only the text view's content is rewritten on each
                // call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meet_item, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.item_text);
                Meeting meeting = getItem(position);
                StringBuffer sb= new StringBuffer();
                sb.append("会议名称：");
                sb.append(meeting.getTitle());
                sb.append("\r\n");
                sb.append("会议ID：");
                sb.append(meeting.getNumber());
                sb.append("\r\n");
                sb.append("会议密码：");
                sb.append(meeting.getAttendePin());
                sb.append("\r\n");
                sb.append("会议开始时间：");
                sb.append(formateTime(meeting.getStartTime()));
                sb.append("\r\n");
                sb.append("会议结束时间：");
                sb.append(formateTime(meeting.getEndTime()));
                sb.append("\r\n");
                // Only states 0 (in progress), 1 (not started) and 2 (expired) add a status line.
                // Any other value leaves the status out.
                switch (meeting.getState()) {
                    case 0:
                        sb.append("会议状态：");
                        sb.append("正在进行");
                        sb.append("\r\n");
                        break;
                    case 1:
                        sb.append("会议状态：");
                        sb.append("未开始");
                        sb.append("\r\n");
                        break;
                    case 2:
                        sb.append("会议状态：");
                        sb.append("已过期");
                        sb.append("\r\n");
                        break;
                }
                sb.append("会议参与者：");
                sb.append("\r\n");
                List<MeetingMember> members = meeting.getMemberList();
                // Member names are appended directly after one another, with no separator or line
                // break between them.
                for (MeetingMember member : members) {
                    sb.append(member.getName());
                }
                textView.setText(sb.toString());
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Without a cloud login, neither the listener nor the initial load is set up, so the list
        // stays empty until the fragment leaves.
        if (!SettingsManager.getInstance().isCloudLogin()) {
            ToastUtil.toast(getActivity(), "请先登录Cloud/Yms账号！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the fragment may already be detached when the delay ends
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }, 1000);
        }else {
            LanvilioApi.instance().addMeetingListener(mMeetingLsnr);
            reloadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This call runs even when the listener was never added, as happens in the not-logged-in
        // branch.
        LanvilioApi.instance().removeMeetingListener(mMeetingLsnr);
    }

    private String formateTime(long timeStamp) {
        // Date treats timeStamp as milliseconds since the epoch and formats it in the device's
        // default time zone. For example, 0 formatted in UTC gives "1970年01月01日 00时00分".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        String time = sdf.format(new Date(timeStamp));
        return time;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Meeting meeting = mAdapter.getItem(position);
        // A null item is logged and ignored, and no join is attempted.
        if (meeting == null) {
            Log.e(TAG, "onItemClick error : meeting is null!");
            return;
        }
        LanvilioApi.instance().joinMeeting(getActivity(), meeting);
    }

    private void reloadData() {
        if (mLoadTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so a slower, older load cannot
            // overwrite newer data.
            mLoadTask.cancel(true);
        }
        mLoadTask = new AsyncTask<Void, Void, List<Meeting>>() {

            @Override
            protected List<Meeting> doInBackground(Void... params) {
                // This runs on a background thread, keeping the SDK query off the UI thread.
                return LanvilioApi.instance().getMeetingList();
            }

            @Override
            protected void onPostExecute(List<Meeting> contacts) {
                // This runs on the UI thread and replaces the adapter's whole data set with the
                // fetched list.
                mAdapter.setData(contacts);
            }
        };
        mLoadTask.execute();
    }
}
