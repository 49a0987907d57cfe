/*
 * Expects Vibration.GetInstance to attach itself to the activity just built, as a fragment tagged
 * "Vibrator". Its Vibrate call should then run the system vibrator for the given number of
 * milliseconds, as read back through the vibrator's shadow.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.zenvitra.myActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {
    @Test
    public void attachesToTheUnityActivityAndVibrates() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Vibration vibration = Vibration.GetInstance();
        // Fragment transactions commit later on the main looper, so the looper is drained before
        // the lookup by tag.
        ShadowLooper.idleMainLooper();
        assertSame(vibration, activity.getFragmentManager().findFragmentByTag("Vibrator"));

        // The 200 ms is expected to reach the vibrator unchanged.
        vibration.Vibrate(200);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(200, vibrator.getMilliseconds());
    }
}
