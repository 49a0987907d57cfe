/*
 * Installs CrashTools' crash handling for an activity and lets a background thread die from an
 * uncaught exception. The handler is then expected to show a "KillProcess" toast and kill the
 * current process, a kill that Robolectric only records. The default uncaught-exception handler is
 * shared by the whole JVM, so the handler in place before the test is restored afterwards.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.zenvitra.myActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashToolsTest {
    @Test
    public void uncaughtExceptionKillsTheProcess() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            CrashTools.registThread(activity);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // Waits at most 20 seconds (20_000_000_000 ns), polling every 100 ms, because the kill
            // happens on the crashing thread while the test thread carries on.
            long deadline = System.nanoTime() + 20_000_000_000L;
            while (!ShadowProcess.wasKilled(Process.myPid()) && System.nanoTime() < deadline) {
                Thread.sleep(100);
            }
            // Runs whatever the handler queued on the main looper, so the toast exists before it
            // is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertEquals("KillProcess", ShadowToast.getTextOfLatestToast());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
