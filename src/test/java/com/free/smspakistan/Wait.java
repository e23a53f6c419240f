package com.free.smspakistan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper, as the app's answers from its servers arrive, until a condition holds.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets half a second of answers arrive. */
    public static void forAWhile() throws Exception {
        long end = System.currentTimeMillis() + 500;
        until("half a second", () -> System.currentTimeMillis() > end);
    }

    /** The remote config that Application asked for has arrived from the Parse server. */
    public static void forConfig() throws Exception {
        until("the remote config", () -> !Application.getConfigHelper().getUrlImage().isEmpty());
    }
}
