/*
 * Checks the static helpers of AndroidTools against a MainActivity that Robolectric builds fresh
 * before each test, reading results through shadows of the build info, storage state, package
 * manager, started-activity queue, toasts and clipboard. Tests that need a target app call handle
 * to register one, then read what was started with nextStarted. With checkActivities switched on,
 * a start that no registered app resolves throws instead of being recorded, and that throw is what
 * sends each helper to its fallback.
 */
package com.zenvitra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import com.zenvitra.myActivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndroidToolsTest {
    /**
     * Rebuilt before every test, so each test reads a fresh queue of started activities.
     */
    private Activity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs an app whose activity takes action on URIs of the scheme. */
    private void handle(String action, String scheme) throws Exception {
        // The package name is built from the scheme, so each new scheme adds a separate app and
        // handlers added earlier in the test stay installed.
        ComponentName app = new ComponentName("org.example." + scheme, "Handler");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves implicit intents only against filters that carry the default
        // category, so without this line the handler would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Limits the filter to URIs of this scheme, so a handler for "https" does not catch a
        // market or custom-scheme link.
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    private Uri nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls read the
        // starts in order; if nothing was started it returns null and getData throws.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void isExcludeDeviceMatchesListedDevicesInAnyCase() {
        // The test expects this lowercase device name to be on the exclusion list and a generic
        // name not to be.
        ShadowBuild.setDevice("itel-a16-plus");
        assertTrue(AndroidTools.isExcludeDevice());
        ShadowBuild.setDevice("generic");
        assertFalse(AndroidTools.isExcludeDevice());
    }

    @Test
    public void copyToScreenshotsCopiesOnlyToMountedStorage() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        // Four known bytes, so the copy can be compared byte for byte.
        byte[] bytes = {1, 2, 3, 4};
        Files.write(shot.toPath(), bytes);

        // With storage mounted, the copy is expected under DCIM/Camera in the external storage
        // directory, with the given name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AndroidTools.copyToScreenshots(activity, shot.getPath(), "copy.png"));
        File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/copy.png");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        // Unmounted storage must make the copy report false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(AndroidTools.copyToScreenshots(activity, shot.getPath(), "other.png"));
    }

    @Test
    public void shareImageSendsThePictureWithTheStoreLink() {
        // The picture is never written, so sharing is expected to build its intent from the path
        // alone.
        File picture = new File(activity.getCacheDir(), "board.png");
        AndroidTools.shareImage(activity, picture.getPath(), "com.zenvitra", "Solved it!");

        // The send intent arrives wrapped in a chooser, so the test unwraps it from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a plain file URI built from the path.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text is expected to be the message followed by the store page link for the package
        // id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Solved it!"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.zenvitra"));
    }

    @Test
    public void shareImageOnApi24LetsTheFileUriLeave() {
        // Makes the code see API 24, where handing a file URI to another app in an intent falls
        // under the exposure check.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        StrictMode.enableDeathOnFileUriExposure(); // what API 24+ sets for an app that targets 24 or more
        AndroidTools.shareImage(activity, new File(activity.getCacheDir(), "board.png").getPath(), "com.zenvitra", "");

        // Passing means the chooser was still started under that policy.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void openGooglePlayFallsBackToTheWebPage() throws Exception {
        // From here on, a start that no registered activity resolves throws instead of being
        // recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        handle(Intent.ACTION_VIEW, "https");
        // Only a web handler exists, so the market link cannot open and the web page for the
        // package is expected.
        AndroidTools.openGooglePlay(activity, "com.zenvitra");
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvitra", nextStarted().toString());

        // Once a market handler exists, the market details URI is opened, so it is tried before
        // the web page.
        handle(Intent.ACTION_VIEW, "market");
        AndroidTools.openGooglePlay(activity, "com.zenvitra");
        assertEquals("market://details?id=com.zenvitra", nextStarted().toString());
    }

    @Test
    public void openThirdAppFallsBackToItsUrl() throws Exception {
        shadowOf(activity.getApplication()).checkActivities(true);
        handle(Intent.ACTION_VIEW, "https");
        // With only a web handler, the custom-scheme link cannot resolve and the fallback URL is
        // expected.
        AndroidTools.openThirdApp(activity, "puzzles://open", "https://example.org/puzzles");
        assertEquals("https://example.org/puzzles", nextStarted().toString());

        // Once an app handles the custom scheme, that app's own link is opened.
        handle(Intent.ACTION_VIEW, "puzzles");
        AndroidTools.openThirdApp(activity, "puzzles://open", "https://example.org/puzzles");
        assertEquals("puzzles://open", nextStarted().toString());
    }

    @Test
    public void doSendEmailNeedsAMailApp() throws Exception {
        // The body holds a backslash and an n as two characters; the mail text is expected to
        // carry a real line break in their place.
        AndroidTools.doSendEmail(activity, "line one\\nline two", "Help");
        // checkActivities is off in this test, so the null shows that doSendEmail itself declines
        // when no app handles mailto.
        assertNull(shadowOf(activity).getNextStartedActivity());

        handle(Intent.ACTION_SENDTO, "mailto");
        AndroidTools.doSendEmail(activity, "line one\\nline two", "Help");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // Subject and body go as extras on a SENDTO intent whose data is a mailto URI.
        assertEquals("mailto:support@studio.example", mail.getDataString());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("line one\nline two", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showToastPicksTheLengthAndDestoryCancels() {
        // A length code of 0 gives a short toast and 1 gives a long one.
        AndroidTools.showToast(activity, "short", 0);
        Toast shortToast = ShadowToast.getLatestToast();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, shortToast.getDuration());

        AndroidTools.showToast(activity, "long", 1);
        Toast longToast = ShadowToast.getLatestToast();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, longToast.getDuration());

        // Both toasts must be cancelled, not only the latest, so destory reaches every toast shown
        // before it.
        AndroidTools.destory(activity);
        assertTrue(shadowOf(shortToast).isCancelled());
        assertTrue(shadowOf(longToast).isCancelled());
    }

    @Test
    public void getClipboardContextGivesTheFirstClipText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard yields an empty string, not null.
        assertEquals("", AndroidTools.getClipboardContext(activity));
        // After one plain-text clip is set, its text comes back unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("word", "ACROSS"));
        assertEquals("ACROSS", AndroidTools.getClipboardContext(activity));
    }
}
