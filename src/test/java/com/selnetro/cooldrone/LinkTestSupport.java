package com.selnetro.cooldrone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * For tests that talk to the drone stand-in: points the app at this machine before anything
 * reads the address, and waits for replies while running the main looper.
 */
public class LinkTestSupport {
    static {
        System.setProperty("drone.host", "127.0.0.1");
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
