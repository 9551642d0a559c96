package unicom.hand.redeagle.zhfy;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.sample.SampleConfig;
import com.lanvilio.sample.SampleTalkResource;
import com.lanvilio.sample.talk.MeetingControlDelegate;
import com.lanvilio.sample.talk.RingbellDelegate;
import com.lanvilio.sdk.LanvilioApi;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.onekeyshare.OnekeyShare;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.bean.MyCityBean2;
import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;
import unicom.hand.redeagle.zhfy.db_ormlite.interactor.ErrorBeanInteractorImpl;
import unicom.hand.redeagle.zhfy.db_ormlite.interactor.IErrorBeanInteractor;
import unicom.hand.redeagle.zhfy.manager.ErrorCodeData;
import unicom.hand.redeagle.zhfy.utils.GsonUtil;

/**
 * The program's Application: sets every part going when the process starts.
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    private static DataProvider dataProvider;
    public static PreferenceProvider preferenceProvider;

    public static AppApplication getInstance() {
        return instance;
    }

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // core: the SDK gets the application and the engine starts (OnInitFinish follows)
        AppWrapper.init(this);
        NativeInit.init(this);
        initTalk();
        initErrorCodes();
        dataProvider = new DataProvider();
        preferenceProvider = new PreferenceProvider(this);
        initAccount();
        initContacts();
    }

    /**
     * Fills the contacts database from res/raw/contacts.json the first time it is found empty.
     */
    private void initContacts() {
        DbUtils db = DbUtils.create(this, Common.DB_NAME);
        try {
            if (db.findAll(MyCityBean2.class).isEmpty()) {
                try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.contacts), StandardCharsets.UTF_8)) {
                    db.saveAll(GsonUtil.getGson().<List<MyCityBean2>>fromJson(reader, new TypeToken<List<MyCityBean2>>() {
                    }.getType()));
                }
            }
        } catch (DbException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first start asks the conference server who the signed-in staff member is, and waits up
     * to five seconds for the answer: the meeting screens read the account at once.
     */
    private void initAccount() {
        if (!TextUtils.isEmpty(preferenceProvider.getUserId())) {
            return;
        }
        final CountDownLatch answered = new CountDownLatch(1);
        dataProvider.ylGet("staff/current", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answered.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    preferenceProvider.setAccount(data.getString("userId"), data.getString("accountName"), data.getString("enterpriseId"));
                    preferenceProvider.setCloudAccount(data.getString("cloudUser"), data.getString("cloudPassword"), data.getString("cloudServer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                answered.countDown();
            }
        });
        try {
            answered.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The call screen takes the sample's configuration, sounds and ring-bell and member panels.
     */
    private void initTalk() {
        TalkManager.getInstance().initCfg(new SampleConfig());
        TalkManager.getInstance().initResource(new SampleTalkResource());
        TalkManager.getInstance().setExtInterface(new ExternalInterface() {
            @Override
            public IRingBellDelegate getRingBellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
                return new RingbellDelegate(fragment, isVideo);
            }

            @Override
            public IMeetingControlDelegate getMeetingControlDelegate(ConfMemberFragment fragment) {
                return new MeetingControlDelegate(fragment);
            }

            @Override
            public void onClickFloatWin(Context context) {
                // back from the floating window to the call screen of the current call
                LanvilioApi.instance().incoming(context);
            }

            @Override
            public void inviteMember(FragmentManager manager, final OnInviteListener listener, String[] members) {
                // the org directory as a list: tapping one not yet in the call invites it
                final List<String> numbers = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                CloudProfile me = SettingsManager.getInstance().getCloudProfile();
                for (OrgNode node : LanvilioApi.instance().searchOrgContact("", true)) {
                    String number = node.getDisplayNumber();
                    boolean inCall = TextUtils.isEmpty(number) || me != null && number.equals(me.userNumber);
                    for (String member : members) {
                        inCall |= member.equals(number) || member.startsWith(number + "@");
                    }
                    if (!inCall) {
                        numbers.add(number);
                        titles.add(node.getName() + " " + number);
                    }
                }
                ActionSheet.createBuilder(AppApplication.this).setCancelButtonTitle(com.lanvilio.callscreen.R.string.tk_cancel)
                        .setOtherButtonTitles(titles).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (listener.inviteMembers(new String[]{numbers.get(index)})) {
                            listener.onInviteSuccess();
                        } else {
                            listener.onInviteError();
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        if (isCancel) {
                            listener.onInviteCancel();
                        }
                    }
                }).create().show(manager);
            }

            @Override
            public void sendShareMessage(Activity context, String shareContent, ConferenceInfo conferenceInfo) {
                // shareContent is the tapped button's label; the text is the one the share sheet shows
                TextView info = context.findViewById(com.lanvilio.callscreen.R.id.tv_meeting_info);
                if (context.getString(com.lanvilio.callscreen.R.string.bs_share_third_copy_link).equals(shareContent)) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(shareContent, info.getText()));
                } else {
                    OnekeyShare share = new OnekeyShare();
                    share.setTitle(shareContent);
                    share.setText(info.getText().toString());
                    share.show(context);
                }
            }
        });
        // the facade listens for calls from the start: it opens the ringing screen when no screen does
        LanvilioApi.instance();
    }

    /**
     * Fills the error-code table from ErrorCodeData the first time it is found empty.
     */
    private void initErrorCodes() {
        final ErrorBeanInteractorImpl interactor = new ErrorBeanInteractorImpl(this);
        interactor.loadPersonData(new IErrorBeanInteractor.onLoadingFinishedListener() {
            @Override
            public void loadPersonDataSuccess(ArrayList<ErrorCodeBean> data) {
                if (data.isEmpty()) {
                    for (ErrorCodeBean bean : ErrorCodeData.getData()) {
                        interactor.addPersonData(bean, this);
                    }
                }
            }

            @Override
            public void loadPersonDataError() {
            }

            @Override
            public void addPersonDataSuccess() {
            }

            @Override
            public void addPersonDataError() {
            }
        });
    }
}
