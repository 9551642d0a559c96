package net.tsz.afinal.http;

/**
 * Stand-in for the afinal HTTP library's AjaxCallBack: the result of a request, delivered on the
 * main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
