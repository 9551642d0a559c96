package unicom.hand.redeagle.zhfy;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.sample.SampleConfig;
import com.lanvilio.sample.SampleTalkResource;
import com.lanvilio.sample.talk.MeetingControlDelegate;
import com.lanvilio.sample.talk.RingbellDelegate;
import com.lanvilio.sdk.LanvilioApi;

import java.util.ArrayList;
import java.util.List;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;
import unicom.hand.redeagle.zhfy.db_ormlite.interactor.ErrorBeanInteractorImpl;
import unicom.hand.redeagle.zhfy.db_ormlite.interactor.IErrorBeanInteractor;
import unicom.hand.redeagle.zhfy.manager.ErrorCodeData;

/**
 * The program's Application: sets every part going when the process starts.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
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
                for (OrgNode node : LanvilioApi.instance().searchOrgContact("", true)) {
                    String number = node.getDisplayNumber();
                    boolean inCall = TextUtils.isEmpty(number);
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
