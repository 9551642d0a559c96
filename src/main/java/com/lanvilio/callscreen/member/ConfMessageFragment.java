/*
 * Shows the conference message history as an overlay added directly to the activity's content view
 * rather than to a fragment container. show adds the fragment to the back stack; a static flag
 * makes repeat calls do nothing while one is pending, and initView clears that flag. initView then
 * builds the list and attaches the overlay. Messages load on a ThreadPool job from
 * ScheduleManager, and each messageListUpdate from NotifyManager posts MSG_LOAD_DATA to the
 * Handler, which reloads them. Closing pops the back stack and removes the fragment, and
 * onDestroyView detaches the overlay and unregisters the listener.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class ConfMessageFragment extends BaseCallFragment implements View.OnClickListener,
        Handler.Callback {

    private static final String TAG = "ConfMessageFragment";
    private static final int MSG_LOAD_DATA = 301;
    private ImageView mIvClosed;
    private ConfMessageAdapter mAlarmAdapter;
    private ScheduleManager mConfManager;
    private AsyncTask mMessageListLoader;
    private ListView mListView;

    private Handler mHandler;
    private View mView;
    private ViewGroup mRootView;
    public List<ConferenceMessage> mMessageList;
    /**
     * Set by show and cleared in initView, so only one show call can be pending at a time. Because
     * it is static, all instances share it.
     */
    private static boolean mCreate = false;
    private View mRllyListView;

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_LOAD_DATA) {
            requestData();
        }
        // Returns true for every message, including what values it does not act on.
        return true;
    }

    public static synchronized void show(FragmentManager fm) {
        if (mCreate) {
            return;
        }
        mCreate = true;

        ConfMessageFragment fragment = new ConfMessageFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added with a tag but no container id, so the FragmentManager never places the view;
        // initView attaches it to the content view itself.
        transaction.add(fragment, TAG);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state; the cost is that the transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void dismiss() {
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }
        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }

        // Pops the back stack entry added by show, then also removes this fragment in a separate
        // transaction.
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void println(String log) {
        YLog.e(TAG, log);
    }

    @Override
    public void onDestroyView() {
        if (mRootView != null && mView != null) {
            // initView added the overlay to the activity's content view by hand, so it must be
            // removed here or it would stay on screen after the fragment is gone.
            mRootView.removeView(mView);
        }
        NotifyManager.instance().unRegistConferenceLsnr(mMessageListListener);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        dismiss();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides an open soft keyboard before the overlay appears, using the focused view's window
        // token. Nothing happens if no view has focus.
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_item_message_alarm_dialog;
    }

    @Override
    protected void initView(View view) {
        mCreate = false;
        mView = view;
        mHandler = new Handler(this);
        // An alpha of 136 out of 255 gives a translucent black backdrop.
        mView.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mConfManager = ScheduleManager.getInstance();
        initListView();
        initCloseBtn();
        // Loads the messages once right away; the listener registered next triggers every later
        // reload.
        requestData();
        NotifyManager.instance().registConferenceLsnr(mMessageListListener);

        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().
                findViewById(android.R.id.content);
        mRootView.addView(mView);

        updateRllyListViewHeight();
    }

    private void initListView() {
        mRllyListView = mView.findViewById(R.id.rlly_alarm_list);
        mListView = (ListView) mView.findViewById(R.id.alarm_list);
        mAlarmAdapter = new ConfMessageAdapter(getContext());
        mListView.setAdapter(mAlarmAdapter);
    }


    private void initCloseBtn() {
        mIvClosed = (ImageView) mView.findViewById(R.id.iv_close);
        mIvClosed.setOnClickListener(this);
    }

    private void requestData() {
        // Cancels a load that is still running before starting a new one, so mMessageListLoader
        // only ever tracks the latest job.
        if (mMessageListLoader != null) {
            mMessageListLoader.cancel(true);
        }
        mMessageListLoader =
                ThreadPool.post(new Job<List<ConferenceMessage>>("loadConferenceMessageList") {
                    @Override
                    public List<ConferenceMessage> run() {
                        List<ConferenceMessage> messageList =
                                mConfManager.getConferenceMsgList(-1);
                        List<ConferenceMessage> filteredList = new ArrayList<>();
                        for (ConferenceMessage conferenceMessage : messageList) {
                            // Messages with a null type are dropped, because ConfMessageAdapter
                            // switches on the type string.
                            if (conferenceMessage.getMsgType() != null) {
                                filteredList.add(conferenceMessage);
                            }
                        }
                        // The worker thread also publishes the filtered list to the public
                        // mMessageList field.
                        mMessageList = filteredList;
                        return filteredList;
                    }

                    @Override
                    public void finish(List<ConferenceMessage> datas) {
                        mAlarmAdapter.setData(datas);
                        // The empty view is attached only when a load returns nothing, and it is
                        // never detached. ListView shows it only while the adapter is empty.
                        if (datas.size() == 0) {
                            mListView.setEmptyView(findViewById(R.id.layout_empty));
                        }
                    }
                });
    }

    @Override
    protected void onScreenOrientationChanged(int screenOrientation) {
        super.onScreenOrientationChanged(screenOrientation);
        updateRllyListViewHeight();
    }

    private void updateRllyListViewHeight() {
        // Picks a portrait or landscape height from dimension resources and writes it into the
        // existing layout params. Runs from initView and again on every orientation change.
        if (isPortraitPhone()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRllyListView.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.tk_message_dialog_list_portrait_height);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRllyListView.getLayoutParams();
            params.height =
                    (int) getResources().getDimension(R.dimen.tk_message_dialog_list_landscape_height);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    private ConferenceListener mMessageListListener = new ConferenceListener() {
        @Override
        public void messageListUpdate() {
            // Posts to the Handler instead of loading directly, so requestData runs on the
            // Handler's thread whichever thread delivers the callback.
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };
}
