/*
 * Shows the grouped call log in a list, where each row gives the name and number of the group's
 * last call and buttons to call back by video or audio. Loading runs on an AsyncTask that queries
 * LanvilioApi in the background, then replaces mData on the UI thread and refreshes the adapter. A
 * registered CalllogListener triggers a reload whenever the call log changes, from view creation
 * until view destruction. Each reload cancels the previous task.
 */
package com.lanvilio.sample.calllog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.sample.BaseFragment;
import com.lanvilio.sdk.CalllogListener;
import com.lanvilio.sdk.LanvilioApi;

import java.util.ArrayList;
import java.util.List;

public class CalllogFragment extends BaseFragment {

    private ListView mListView;

    private List<CallLogGroup> mData = new ArrayList<>();

    /**
     * Holds the latest load; cancelling it before starting another keeps an older result from
     * being posted over a newer one.
     */
    private AsyncTask<Void, Void, List<CallLogGroup>> mLoadTask;
    private CalllogListener mCalllogListener = new CalllogListener() {
        @Override
        public void onCalllogChanged() {
            reloadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calllog_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses BaseFragment.findViewById, so the search stays within this fragment's inflated
        // view.
        mListView = findViewById(com.lanvilio.sdk.R.id.listview);
        mListView.setAdapter(mAdapter);
        // The first load runs before the listener is added; later changes trigger further reloads
        // through the listener.
        reloadData();
        // add listener to listen the changes of calllogs.
        LanvilioApi.instance().addCalllogListener(mCalllogListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops reloads once the view is gone.
        LanvilioApi.instance().removeCalllogListener(mCalllogListener);
    }

    private void reloadData() {

        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }

        mLoadTask = new AsyncTask<Void, Void, List<CallLogGroup>>() {
            @Override
            protected List<CallLogGroup> doInBackground(Void... params) {
                // Runs off the UI thread; the returned list is passed to onPostExecute.
                return LanvilioApi.instance().searchCallLog(null);
            }

            @Override
            protected void onPostExecute(List<CallLogGroup> callLogGroups) {
                // update data.
                mData.clear();
                // mData is changed only here, on the UI thread, which is also where the adapter
                // reads it.
                mData.addAll(callLogGroups);
                // update list.
                mAdapter.notifyDataSetChanged();
            }
        };

        mLoadTask.execute();
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public CallLogGroup getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.calllog_list_item, parent, false);
            }

            TextView name = (TextView) convertView.findViewById(com.lanvilio.sdk.R.id.name);
            TextView number = (TextView) convertView.findViewById(com.lanvilio.sdk.R.id.number);
            Button video = (Button) convertView.findViewById(R.id.video);
            Button audio = (Button) convertView.findViewById(R.id.audio);

            final CallLogGroup calllogGroup = getItem(position);
            // If the group or its last call is null, a recycled row keeps its previous text and
            // click listeners.
            if (calllogGroup != null) {
                final Calllog callLog = calllogGroup.getLastCalllog();
                if (callLog != null) {
                    // update name
                    if (!TextUtils.isEmpty(callLog.getCloudDisplayName())) {
                        name.setText(callLog.getCloudDisplayName());
                    } else {
                        name.setText("");
                    }
                    // update number
                    if (!TextUtils.isEmpty(callLog.number)) {
                        number.setText(callLog.number);
                    } else {
                        number.setText("");
                    }
                    // set video calllback listener.
                    video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls back from the group's last call; true asks for a video call,
                            // and the audio button below passes false.
                            LanvilioApi.instance().recall(getContext(), callLog, true/*video call*/);
                        }
                    });
                    // set audio calllback listener.
                    audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LanvilioApi.instance().recall(getContext(), callLog, false/*audio call*/);
                        }
                    });
                }
            }

            return convertView;
        }
    };
}
