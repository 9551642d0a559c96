package unicom.hand.redeagle.zhfy;

import android.app.Application;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.NativeInit;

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
        initErrorCodes();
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
