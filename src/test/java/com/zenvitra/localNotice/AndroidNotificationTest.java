/*
 * Drives AndroidNotification's scheduling against Robolectric's alarm and notification managers
 * for the test application. Showing a notice only sets an alarm. fire plays the system's part by
 * handing that alarm's saved broadcast to a new AndroidNotification receiver, which posts the
 * notice and, while repeats remain, sets the next alarm for 19:00 the next day. Alarm times are
 * compared with a one-second tolerance.
 */
package com.zenvitra.localNotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenvitra.myActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationTest {
    /**
     * The receiver picks one of these texts; the test only requires the posted text to be among
     * them.
     */
    private static final String[] TEXTS = {"A new puzzle is waiting", "Keep your streak"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Today plus one day at 19:00:00, with the milliseconds left as they are: a call at
     * 10:15:30.250 gives 19:00:00.250 the next day, an offset the one-second tolerance absorbs.
     */
    private static long tomorrowEvening() {
        Calendar evening = Calendar.getInstance();
        evening.add(Calendar.DAY_OF_MONTH, 1);
        evening.set(Calendar.HOUR_OF_DAY, 19);
        evening.set(Calendar.MINUTE, 0);
        evening.set(Calendar.SECOND, 0);
        return evening.getTimeInMillis();
    }

    private void assertAlarmNear(long expected) {
        // Only the earliest pending alarm is examined.
        long actual = alarms.peekNextScheduledAlarm().triggerAtTime;
        // Less than a second of slack covers the gap between this test reading the clock and the
        // code under test reading it.
        assertTrue("alarm at " + actual + ", expected " + expected, Math.abs(actual - expected) < 1000);
    }

    /** Delivers the pending alarm's broadcast, as the system does when it fires. */
    private void fire() {
        // The alarm's operation is a PendingIntent; its saved intent is the broadcast the receiver
        // gets when the alarm goes off.
        Intent broadcast = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        new AndroidNotification().onReceive(app, broadcast);
    }

    @Test
    public void showNotificationSetsTheAlarmAfterTheDelay() {
        long now = System.currentTimeMillis();
        // The delay is in seconds: 3600 gives now plus 3,600,000 ms.
        AndroidNotification.ShowNotification(app, "ticker", "Crossword", TEXTS, 3600, 1);
        assertAlarmNear(now + 3600_000L);
        // A negative delay is expected to be rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> AndroidNotification.ShowNotification(app, "ticker", "Crossword", TEXTS, -1, 1));
    }

    @Test
    public void alarmPostsTheNoticeAndPlansTheNextUntilRepeatsRunOut() {
        // Zero delay and two repeats: the alarm is due at once, and two firings should use up the
        // repeats.
        AndroidNotification.ShowNotification(app, "ticker", "Crossword", TEXTS, 0, 2);
        fire();
        List<Notification> posted = notices.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Crossword", notice.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(Arrays.asList(TEXTS).contains(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        // Tapping the notice opens MainActivity with EnterMode set to Notice, which MainActivity
        // passes on to Unity.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Notice", tap.getStringExtra("EnterMode"));
        // After the first firing one repeat is left, so the next alarm falls on the next evening.
        assertAlarmNear(tomorrowEvening());

        fire();
        assertEquals(2, notices.getAllNotifications().size());
        // The second firing uses up the repeats: its notice is posted, but no alarm follows.
        assertNull(alarms.peekNextScheduledAlarm());

        AndroidNotification.ClearNotification(app);
        assertEquals(0, notices.getAllNotifications().size());
    }

    @Test
    public void eveningNoticeIsSetForTomorrowAndCanBeCleared() {
        // Evening scheduling takes no delay and aims straight at 19:00 the next day.
        AndroidNotification.ShowNotificationAtEvening(app, "ticker", "Crossword", TEXTS, 1);
        assertAlarmNear(tomorrowEvening());
        // Cancels the pending alarm, leaving none scheduled.
        AndroidNotification.ClearAlarmManager(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
