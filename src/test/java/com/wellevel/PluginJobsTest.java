/*
 * Drives both plugin helper classes under Robolectric the way game code calls them, and checks the
 * messages the game side receives, which the UnityPlayer stub prints to standard output. Before
 * each test, setUp sends System.out into a buffer and installs a fresh activity as
 * UnityPlayer.currentActivity. takeSent drains the main looper, then reads and clears that buffer,
 * so each assertion sees only what was printed since the previous call. The dialog tests loop over
 * method references, so the same expectations cover OGNativeHelper and OGNativeHelper_v2. The
 * package and share tests seed Robolectric's package manager and read back the intents this
 * activity recorded.
 */
package com.wellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/** Calls the plugin as a Unity game does and checks what the game's object receives. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * One signature for ShowAlert on either helper class; idx is the number the tests expect
     * echoed back as the second value of OnAlertDismissed.
     */
    interface Alert { void show(String title, String message, String negative, String positive, int idx); }
    /**
     * Common signature for the two ShowViralSurvey methods: a title followed by exactly five
     * choice labels, matching the adapter count of 5 checked below.
     */
    interface Survey { void show(String title, String c0, String c1, String c2, String c3, String c4); }

    /**
     * Kept so tearDown can restore the real standard output; otherwise later tests in the same JVM
     * would keep printing into this test's buffer.
     */
    private final PrintStream console = System.out;
    /**
     * Collects everything printed while a test runs, including the messages the UnityPlayer stub
     * prints.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private Activity activity;

    @Before
    public void setUp() {
        System.setOut(new PrintStream(sent, true));
        // setup() runs the activity through its lifecycle, and assigning it to currentActivity
        // gives the helpers an activity to work with; the package and share tests inspect this
        // same activity's package manager and started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        System.setOut(console);
    }

    private String takeSent() {
        // Runs whatever is queued on the main looper before reading, so anything the previous
        // steps left pending there has printed its message too.
        shadowOf(Looper.getMainLooper()).idle();
        // Trimmed so the trailing newline from println stays out of the comparison; two pending
        // messages would come back joined by a newline.
        String text = sent.toString().trim();
        // Cleared after reading, so the next takeSent returns only what was printed after this
        // call.
        sent.reset();
        return text;
    }

    private Alert[] alerts() {
        // Fresh instances bound as method references, so each dialog test runs once against
        // OGNativeHelper and once against OGNativeHelper_v2 with identical expected output.
        return new Alert[] {new OGNativeHelper()::ShowAlert, new OGNativeHelper_v2()::ShowAlert};
    }

    private AlertDialog latest() {
        // Robolectric tracks the most recently created AlertDialog, so the tests read it right
        // after each show call.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertReportsWhichButtonClosedIt() {
        for (Alert alert : alerts()) {
            alert.show("Quit?", "Really quit", "No", "Yes", 3);
            assertEquals("Quit?", shadowOf(latest()).getTitle().toString());
            assertEquals("Really quit", shadowOf(latest()).getMessage().toString());
            latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button is expected to report 1 followed by the idx passed in, here 3.
            assertEquals("~OGNativeHelper.OnAlertDismissed(1,3)", takeSent());

            alert.show("Quit?", "Really quit", "No", "Yes", 4);
            latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The negative button reports 0, again followed by the idx, here 4.
            assertEquals("~OGNativeHelper.OnAlertDismissed(0,4)", takeSent());
            // The negative tap must also close the dialog, not just send the message.
            assertFalse(latest().isShowing());
        }
    }

    @Test
    public void alertWithoutNegativeTitleHasOneButtonReportingZero() {
        for (Alert alert : alerts()) {
            alert.show("Saved", "Done", "", "OK", 5);
            // An empty negative title is expected to leave no visible negative button.
            assertEquals(View.GONE, latest().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // With only one button, the positive tap reports 0 rather than the 1 seen in the
            // two-button case.
            assertEquals("~OGNativeHelper.OnAlertDismissed(0,5)", takeSent());
        }
    }

    @Test
    public void alertCancelledWithBackReportsZero() {
        for (Alert alert : alerts()) {
            alert.show("Quit?", "Really quit", "No", "Yes", 7);
            // Back cancels the dialog without either button being tapped; the expected report is
            // the same 0 as the negative button, with idx 7 passed through.
            latest().onBackPressed();
            assertEquals("~OGNativeHelper.OnAlertDismissed(0,7)", takeSent());
        }
    }

    @Test
    public void viralSurveySendsLastTappedChoiceOnOk() {
        for (Survey survey : new Survey[] {new OGViralSurvey()::ShowViralSurvey, new OGNativeHelper_v2()::ShowViralSurvey}) {
            survey.show("Where did you hear of us?", "Friend", "Ad", "Store", "Video", "Other");
            assertEquals("Where did you hear of us?", shadowOf(latest()).getTitle().toString());
            // One list row per choice label, so five.
            assertEquals(5, latest().getListView().getAdapter().getCount());
            shadowOf(latest()).clickOnItem(1);
            shadowOf(latest()).clickOnItem(3);
            // Tapping rows only records a choice, so nothing may be sent before OK.
            assertEquals("", takeSent());
            latest().onBackPressed();
            // Back must not close the survey, so the OK button below is still reachable.
            assertTrue(latest().isShowing());
            latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The last tap wins: index 3 is reported, not the 1 tapped first.
            assertEquals("~OGNativeHelper.OnViralSurveyDismissed(3)", takeSent());

            survey.show("Again?", "a", "b", "c", "d", "e");
            latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Confirming a new survey with no tap reports 0, so the selection must start at the
            // first choice each time rather than carry over the 3 from before.
            assertEquals("~OGNativeHelper.OnViralSurveyDismissed(0)", takeSent());
        }
    }

    /**
     * Registers a package with Robolectric's package manager; flags lets a test mark it as a
     * system app with FLAG_SYSTEM.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void detectGameFindsOnlyInstalledNonSystemPackages() {
        install("com.wellevel.othergame", 0);
        install("com.wellevel.preloaded", ApplicationInfo.FLAG_SYSTEM);
        OGNativeHelper helper = new OGNativeHelper();
        // Only the installed package without FLAG_SYSTEM counts: the absent package and the system
        // one both give false.
        assertTrue(helper.DetectGame("com.wellevel.othergame"));
        assertFalse(helper.DetectGame("com.wellevel.absent"));
        assertFalse(helper.DetectGame("com.wellevel.preloaded"));
    }

    @Test
    public void openGameStartsThePackagesLaunchIntent() {
        install("com.wellevel.othergame", 0);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.wellevel.othergame";
        launcher.activityInfo.name = "com.wellevel.othergame.Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.wellevel.othergame");
        // Registers Main as the launcher activity for the MAIN plus LAUNCHER intent limited to
        // this package; the assertions below check that OpenGame starts exactly that component.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);

        new OGNativeHelper().OpenGame("com.wellevel.othergame");
        // Returns the oldest recorded start not yet taken, which here is the one OpenGame made.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.wellevel.othergame", started.getComponent().getPackageName());
        assertEquals("com.wellevel.othergame.Main", started.getComponent().getClassName());
    }

    private Intent sharedThroughChooser() {
        // Shares are expected to start for result with request code 0, as a chooser with a fixed
        // title wrapping an ACTION_SEND intent; the inner intent is returned for each test's own
        // checks.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("Bluefin Share", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareCustomImageSendsTextAndReadableImage() throws Exception {
        File shot = new File(activity.getExternalFilesDir(null), "shot.png");
        // Three bytes are written so the size read back through the content URI can be checked as
        // 3.
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        new OGNativeHelper().ShareCustomImage("Beat my score", "http://example.com/g", shot.getPath());
        Intent send = sharedThroughChooser();
        assertEquals("image/*", send.getType());
        // Text and link are expected to be joined by a single newline into one EXTRA_TEXT.
        assertEquals("Beat my score\nhttp://example.com/g", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is expected to be exposed under the com.wellevel.fileprovider authority with
        // the external_files path name, as a content URI rather than a file path.
        assertEquals("content://com.wellevel.fileprovider/external_files/shot.png", stream.toString());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The query goes through the provider behind the URI, and its SIZE column must equal the
        // three bytes written above; try-with-resources closes the cursor.
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(3, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void shareGifLinkSendsTextOnly() {
        new OGNativeHelper_v2().ShareGIFLink("Look", "http://example.com/a.gif");
        Intent send = sharedThroughChooser();
        assertEquals("text/plain", send.getType());
        assertEquals("Look\nhttp://example.com/a.gif", send.getStringExtra(Intent.EXTRA_TEXT));
        // No image is attached: the type is text/plain and there is no EXTRA_STREAM, but the text
        // uses the same newline join as the image share.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
