/*
 * Runs without assertions; what it yields is log output, since every log line, including the
 * message MainActivity sends to Unity, is echoed to standard output. The second launch differs
 * from the first only by the EnterMode extra.
 */
package com.zenvitra.myActivity;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: launches MainActivity as the launcher does, then as a tapped notice does. */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // Gives the intent the launcher would fire for this app's own package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Copying the intent leaves the first launch's intent untouched.
        Robolectric.buildActivity(MainActivity.class, new Intent(launch).putExtra("EnterMode", "Notice")).setup();
    }
}
