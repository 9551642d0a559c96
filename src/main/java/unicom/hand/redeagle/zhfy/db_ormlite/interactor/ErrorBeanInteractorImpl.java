/*
 * Passes calls on to ErrorCodeOperationTask and turns its null lists and false flags into the
 * listener's error callbacks, and other results into success callbacks. Each call runs
 * synchronously on the caller's thread and fires exactly one callback.
 */
package unicom.hand.redeagle.zhfy.db_ormlite.interactor;

import android.content.Context;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;
import unicom.hand.redeagle.zhfy.db_ormlite.operation.ErrorCodeOperationTask;

public class ErrorBeanInteractorImpl implements IErrorBeanInteractor {

    private ErrorCodeOperationTask errorCodeOperationTask;

    public ErrorBeanInteractorImpl(Context mContext) {
        errorCodeOperationTask = new ErrorCodeOperationTask(mContext);
    }

    @Override
    public void loadPersonData(onLoadingFinishedListener loadingFinishedListener) {
        // Null means the query threw. An empty list still goes to the success callback.
        ArrayList<ErrorCodeBean> data = errorCodeOperationTask.queryErrorCodeData();
        if (data != null) {
            loadingFinishedListener.loadPersonDataSuccess(data);
        } else {
            loadingFinishedListener.loadPersonDataError();
        }
    }

    @Override
    public void addPersonData(ErrorCodeBean personInfo, onLoadingFinishedListener loadingFinishedListener) {
        // False covers both a thrown SQLException and a -1 count, and the listener cannot tell
        // them apart.
        if (errorCodeOperationTask.insertPersonData(personInfo)) {
            loadingFinishedListener.addPersonDataSuccess();
        } else {
            loadingFinishedListener.addPersonDataError();
        }
    }

}
