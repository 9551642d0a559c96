/*
 * Shows one contact record, passed in the intent under "orgNode" and refreshed from the local
 * database, with its name and called number, and lets the user place an audio or video call to it.
 * Starting a call first records the contact in a JSON "collect" list kept in preferences. It then
 * shows a modal status dialog, clears the SDK's SIP registration and registers again, either with
 * a SIP profile or through registerYms depending on the calling number. Registration results come
 * back through mRegistListener and are routed to the UI thread via handler. When state 2 arrives
 * while the dialog is showing, the call itself is placed two seconds later, using callId and
 * isvideo as set by initCall.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.sdk.RegistListener;
import com.lanvilio.sdk.LanvilioApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.Common;
import unicom.hand.redeagle.zhfy.adapter.PopListAdapter;
import unicom.hand.redeagle.zhfy.bean.MyCityBean2;
import unicom.hand.redeagle.zhfy.utils.GsonUtil;
import unicom.hand.redeagle.zhfy.utils.UIUtils;

/**
 * 联系人详情
 */
public class MdmContactDetailActivity extends AppCompatActivity {
    private LinearLayout ll_video;
    private AlertDialog.Builder builder;
    private AlertDialog ad;
    private LinearLayout ll_status;
    private TextView statusText;
    /**
     * Sent by onSipRegist; the handler does not receive the state itself but re-reads it from the
     * SDK's current SIP profile.
     */
    private static final int MSG_ACCOUNT_CHANGE = 200;
    private MyCityBean2 bean;
    List<MyCityBean2> jsonlist;

    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity, and status text changes run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ACCOUNT_CHANGE:
                    setStatus(LanvilioApi.instance().getSipProfile());
                    break;
            }
        }
    };
    /**
     * Set in initCall and read only later by the delayed runnable that dials once registration
     * succeeds.
     */
    private String callId = "";
    /**
     * "1" means video and "0" means audio; the delayed dial runnable checks it only for these two
     * values and places no call for any other.
     */
    private String isvideo = "1";
    /**
     * Order matters: popup entry 0 selects audio and entry 1 selects video in popWindow's item
     * handler.
     */
    private String[] titles = {"音频呼叫", "视频呼叫"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        jsonlist = new ArrayList<>();

        bean = (MyCityBean2) getIntent().getSerializableExtra("orgNode");
        DbUtils db = DbUtils.create(this, Common.DB_NAME);
        try {
            // The record is reloaded from the database by id so its fields come from the stored
            // row; with no such row, or on DbException, the copy from the intent is kept.
            MyCityBean2 stored = db.findById(MyCityBean2.class, bean.getId());
            bean = stored != null ? stored : bean;
        } catch (DbException e) {
            e.printStackTrace();
        }

        TextView tv_number = (TextView) findViewById(R.id.tv_number);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        LinearLayout ll_audio = (LinearLayout) findViewById(R.id.ll_audio);
        LinearLayout ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
        ll_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser popup opens only when a called number exists; otherwise a toast
                // reports that the site has no number.
                if (TextUtils.isEmpty(bean.getCalledNum())) {
                    Toast.makeText(MdmContactDetailActivity.this, "该站点暂无号码", Toast.LENGTH_SHORT).show();
                } else {

                    popWindow(MdmContactDetailActivity.this);
                }
            }
        });


        // Must run before any call is started, because initCall shows the dialog built here; it
        // also adds the registration listener that onDestroy removes.
        setDialog();
        if (bean != null) {
            tv_name.setText(bean.getName());
            final String calledNum = bean.getCalledNum();
            // With no called number, the video and audio rows get no click listeners, so tapping
            // them does nothing.
            if (TextUtils.isEmpty(calledNum)) {
                tv_number.setText("暂无");
            } else {
                tv_number.setText(calledNum);

                ll_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isvideo = "1";
                        initCall(calledNum);
                    }
                });
                ll_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isvideo = "0";
                        initCall(calledNum);
                    }
                });
            }

        }

        ((ImageView)findViewById(R.id.common_title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //呼叫
    public void initCall(String calledNum) {
        // The collect list is stored as one JSON string; each call rewrites it with the current
        // contact placed last.
        String json1 = AppApplication.preferenceProvider.getCollectJson();
        if (!TextUtils.isEmpty(json1)) {
            //json有值
            Type type = new TypeToken<List<MyCityBean2>>() {
            }.getType();
            List<MyCityBean2> cityBeans = GsonUtil.getGson().fromJson(json1, type);
            // The cast relies on Gson building an ArrayList when the target type is a List.
            ArrayList<MyCityBean2> beans = (ArrayList<MyCityBean2>) cityBeans;

            // At most one earlier entry with the same called number is removed (the loop breaks on
            // the first match), then the current bean is appended. Example: [A(100), B(200)]
            // calling 100 becomes [B, A(current)].
            for (int i = 0; i < beans.size(); i++) {
                MyCityBean2 item = beans.get(i);
                String callingNum = item.getCalledNum();
                if (TextUtils.equals(callingNum, calledNum)) {
                    beans.remove(item);
                    Log.e("aaa", "包含" + callingNum);
                    break;
                }
            }
            beans.add(bean);
            String newjson = GsonUtil.getJson(beans);
            AppApplication.preferenceProvider.setCollectJson(newjson);

        } else {
            //json为空
            jsonlist.add(bean);
            String newjson = GsonUtil.getJson(jsonlist);
            AppApplication.preferenceProvider.setCollectJson(newjson);
        }




        // Dismissing first means show always starts from a closed dialog.
        if (ad != null && ad.isShowing()) {

            ad.dismiss();
        }
        try {
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // callId comes from the bean, not from the calledNum argument; in every caller here the
        // two hold the same value.
        callId = bean.getCalledNum();
        // Clears the previous registration before the new credentials are registered.
        logout();
        Log.d("aaa", "bean.getCallingNum()=" + bean.getCallingNum() + "callId＝" + callId);
        // A null or exactly six-character calling number registers a SIP profile that uses the
        // number as user name, register name and password. For example, "123456" takes this
        // branch, while "1234567" goes to registerYms with the stored calling password.
        if (bean.getCallingNum() == null || bean.getCallingNum().length() == 6) {
            SipProfile profile = LanvilioApi.instance().getSipProfile();
            // 注册使用的短号
            profile.userName = bean.getCallingNum();
            // 注册的短号
            profile.registerName = bean.getCallingNum();
            // 鉴权密码默认短号
            profile.password = bean.getCallingNum();
            // 服务器
            profile.server = "203.0.113.20";
            // 端口
            profile.port = 5237;
            // 关闭outbound
            profile.isEnableOutbound = false;
            //关闭BFCP
            profile.isBFCPEnabled = false;
            // 开启SIP
            profile.isEnabled = true;
            profile.transPort = 1;
            LanvilioApi.instance().registerSip(profile);
        } else {
            LanvilioApi.instance().registerYms(bean.getCallingNum(), bean.getCallingPassword(), "yms.203.0.113.10.example", "203.0.113.10");
        }
    }

    private void popWindow(Context context) {
        View view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.pop_list, null, false);
        final ListView lv = view.findViewById(R.id.list);
        PopListAdapter adapter = new PopListAdapter(context, titles);
        lv.setAdapter(adapter);
        final TextView textView = view.findViewById(R.id.tv_number);
        TextView tv_close = view.findViewById(R.id.tv_close);
        textView.setText(bean.getCalledNum());
        // Passing true makes the popup focusable, and the background drawable set below lets
        // outside taps dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true); //外部可点击
        popupWindow.setTouchable(true);
        // ll_video is used only as the anchor that gives the popup its window; the popup itself
        // sits at the bottom edge.
        popupWindow.showAtLocation(ll_video, Gravity.BOTTOM, 0, 0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The item id is compared; id 0 picks audio and id 1 picks video, and any other id
                // keeps the previous isvideo before dialing.
                if (id == 0) {
                    //音频
                    isvideo = "0";
                } else if (id == 1) {
                    //视频
                    isvideo = "1";
                }
                initCall(bean.getCalledNum());
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Empties the name and password fields and registers that blank profile; it runs before every
     * new registration and when the user cancels the status dialog.
     */
    private void logout() {
        SipProfile profile = LanvilioApi.instance().getSipProfile();
        profile.registerName = "";
        // 注册使用的账户名
        profile.userName = "";
        // 鉴权密码
        profile.password = "";
        LanvilioApi.instance().registerSip(profile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addRegistListener in setDialog, so callbacks stop reaching this activity once
        // it is destroyed.
        LanvilioApi.instance().removeRegistListener(mRegistListener);
    }

    /**
     * Both callbacks go through handler, so the status text and dialog are only touched on the
     * handler's thread.
     */
    RegistListener mRegistListener = new RegistListener() {
        @Override
        public void onCloudRegist(int state) {
            final int status = state;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatus(status);
                }
            });
        }

        @Override
        public void onSipRegist(int state) {
            // Unlike onCloudRegist, the state argument is not forwarded; setStatus reads it back
            // from getSipProfile.
            handler.sendEmptyMessage(MSG_ACCOUNT_CHANGE);
        }
    };

    /**
     * The dialog is not cancelable, so only its button or a state-2 result closes it.
     */
    private void setDialog() {
        /** 注册状态提示 */
        ll_status = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_threetree_status, null);
        statusText = (TextView) ll_status.findViewById(R.id.tv_status);
        builder = new AlertDialog.Builder(this);
        //设置对话框布局
        builder.setView(ll_status);
        builder.setCancelable(false);
        // The button labelled cancel closes the dialog and also drops the registration through
        // logout.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                logout();
            }
        });
        ad = builder.create();
        LanvilioApi.instance().addRegistListener(mRegistListener);
    }

    /**
     * Maps SIP state codes -1 to 6 to status text; any other code leaves the text unchanged.
     */
    private void setStatus(SipProfile profile) {
        if (profile.state == -1) {
            statusText.setText("未知");
        } else if (profile.state == 0) {
            statusText.setText("您输入的账号或密码错误，请重新输入！");
        } else if (profile.state == 1) {
            statusText.setText("正在注册...");
        } else if (profile.state == 2) {
            statusText.setText("已注册");
            // Dialing is tied to the dialog still being open, so a state-2 report that arrives
            // after the user cancelled places no call.
            if (ad != null && ad.isShowing()) {
                // 注册成功后关闭状态对话框并呼叫
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        ad.dismiss();
                        if (TextUtils.equals(isvideo, "1")) {
                            LanvilioApi.instance().call(MdmContactDetailActivity.this, callId);
                        } else if (TextUtils.equals(isvideo, "0")) {
                            LanvilioApi.instance().call(MdmContactDetailActivity.this, callId, false);
                        }
                    }
                }, 2000L);
            }
        } else if (profile.state == 3) {
            statusText.setText("注册失败");
        } else if (profile.state == 4) {
            statusText.setText("正在注销...");
        } else if (profile.state == 5) {
            statusText.setText("已注销");
        } else if (profile.state == 6) {
            statusText.setText("启动时注册");
        }
    }

    /**
     * Same mapping as setStatus, but driven by the raw state passed to onCloudRegist.
     */
    private void updateStatus(int status) {
        if (status == -1) {
            statusText.setText("未知");
        } else if (status == 0) {
            statusText.setText("您输入的账号或密码错误，请重新输入！");
        } else if (status == 1) {
            statusText.setText("正在注册...");
        } else if (status == 2) {
            statusText.setText("已注册");
            if (ad != null && ad.isShowing()) {
                // 注册成功后关闭状态对话框并呼叫
                final Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ad.dismiss();
                        if (TextUtils.equals(isvideo, "1")) {
                            LanvilioApi.instance().call(MdmContactDetailActivity.this, callId);
                        } else if (TextUtils.equals(isvideo, "0")) {
                            LanvilioApi.instance().call(MdmContactDetailActivity.this, callId, false);
                        }
                    }
                }, 2000L);
            }
        } else if (status == 3) {
            statusText.setText("注册失败");
        } else if (status == 4) {
            statusText.setText("正在注销...");
        } else if (status == 5) {
            statusText.setText("已注销");
        } else if (status == 6) {
            statusText.setText("启动时注册");
        }
    }
}
