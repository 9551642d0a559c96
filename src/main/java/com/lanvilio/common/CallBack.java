package com.lanvilio.common;

/**
 * The result of an asynchronous request. A result is delivered only while getReleasable() is not
 * released; by default the callback stays live.
 */
public abstract class CallBack<S, F> {

    private static final Releasable LIVE = new Releasable() {
        @Override
        public boolean isRelease() {
            return false;
        }
    };

    public abstract void onSuccess(S result);

    public void onFailure(F error) {
    }

    public Releasable getReleasable() {
        return LIVE;
    }

    public interface Releasable {
        boolean isRelease();
    }
}
