package unicom.hand.redeagle.zhfy;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.NativeInit;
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
                Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.contacts), StandardCharsets.UTF_8);
                db.saveAll(GsonUtil.getGson().<List<MyCityBean2>>fromJson(reader, new TypeToken<List<MyCityBean2>>() {
                }.getType()));
            }
        } catch (DbException e) {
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
