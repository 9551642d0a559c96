/*
 * Contract for loading all error-code records and adding one, with each result reported through a
 * listener.
 */
package unicom.hand.redeagle.zhfy.db_ormlite.interactor;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;

public interface IErrorBeanInteractor {

    void loadPersonData(onLoadingFinishedListener loadingFinishedListener);
    void addPersonData(ErrorCodeBean personInfo, onLoadingFinishedListener loadingFinishedListener);

    /**
     * Each operation has its own success and error callback, and a caller must implement all four.
     */
    interface onLoadingFinishedListener {
        void loadPersonDataSuccess(ArrayList<ErrorCodeBean> data);
        void loadPersonDataError();
        void addPersonDataSuccess();
        void addPersonDataError();
    }
}
