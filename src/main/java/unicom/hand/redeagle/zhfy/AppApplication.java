package unicom.hand.redeagle.zhfy;

import android.app.Application;
import android.content.Context;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.NativeInit;
import com.lanvilio.sample.SampleConfig;
import com.lanvilio.sample.SampleTalkResource;
import com.lanvilio.sample.talk.MeetingControlDelegate;
import com.lanvilio.sample.talk.RingbellDelegate;
import com.lanvilio.sdk.LanvilioApi;

import java.util.ArrayList;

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
        });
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
