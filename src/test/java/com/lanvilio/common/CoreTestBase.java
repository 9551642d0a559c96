package com.lanvilio.common;

import android.os.Looper;

import org.junit.Before;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Application has started the engine; these wait for its events and for background jobs.
 */
public abstract class CoreTestBase {

    @Before
    public void engineUp() {
        idle();
        assertTrue(NativeInit.isInited());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
    }

    /**
     * Runs the main looper until the condition holds (background jobs post their results there).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    static void login() {
        assertTrue(CloudManager.getInstance().loginByAccount("zhangwei", "123456", true, "cloud.conf.local"));
        idle();
    }

    /**
     * Keeps what a CallBack delivered.
     */
    static class Result<S, F> extends CallBack<S, F> {
        S success;
        F failure;
        boolean failed;

        @Override
        public void onSuccess(S result) {
            success = result;
        }

        @Override
        public void onFailure(F error) {
            failure = error;
            failed = true;
        }

        boolean done() {
            return success != null || failed;
        }
    }
}
