/*
 * Checks which launch mode MainActivity reports to the game through UnityPlayer.UnitySendMessage,
 * whose log line under the tag "Unity" records the object, the method and the message.
 */
package com.zenvitra.myActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String sentToUnity(Intent intent) {
        // Clearing the log first makes entry 0 the first Unity message of this launch, not one
        // left by an earlier build.
        ShadowLog.reset();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    @Test
    public void tellsUnityHowItWasOpened() {
        // No EnterMode extra is reported as Normal; EnterMode Notice is passed through as Notice.
        assertEquals("UnitySendMessage MyActivity.OnCreateCall(Normal)", sentToUnity(new Intent()));
        assertEquals("UnitySendMessage MyActivity.OnCreateCall(Notice)",
                sentToUnity(new Intent().putExtra("EnterMode", "Notice")));
    }
}
