/*
 * Plays through one session with both helper classes and prints the messages and intents the game
 * would receive, for a person to read, since JUnit checks nothing here. Each dialog step calls a
 * plugin method, taps the latest dialog as a user would, then idles the main looper so any queued
 * output prints before the next step. The package steps first give Robolectric's package manager
 * another game with a launcher activity, so that DetectGame and OpenGame have something to find.
 * printShare then reads back each chooser intent the activity recorded.
 */
package com.wellevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: does the Unity game's part (its activity, its C# calls, a user's taps) under
 * Robolectric and prints what the game receives. It asserts nothing. Run it with
 * mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Takes the part of Unity's activity setting this field, so the helpers below work with
        // this activity.
        UnityPlayer.currentActivity = activity;
        OGNativeHelper helper = new OGNativeHelper();

        helper.ShowAlert("Quit?", "Leave the game?", "No", "Yes", 3);
        System.out.println("user taps Yes:");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets anything queued by the tap print before the next step's heading.
        shadowOf(Looper.getMainLooper()).idle();

        new OGViralSurvey().ShowViralSurvey("Where did you hear of us?", "Friend", "Ad", "Store", "Video", "Other");
        System.out.println("user picks Store, then OK:");
        // Row 2 is the third label, Store; as the tests show, nothing is sent until the OK tap
        // that follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The device's part: another game with a launcher activity is installed.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.wellevel.othergame";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(activity.getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = game.packageName;
        launcher.activityInfo.name = game.packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName), launcher);

        // Expected true for the installed package and false for the absent one, as the tests
        // assert.
        System.out.println("DetectGame(com.wellevel.othergame) = " + helper.DetectGame(game.packageName));
        System.out.println("DetectGame(com.wellevel.absent) = " + helper.DetectGame("com.wellevel.absent"));
        helper.OpenGame(game.packageName);
        // Prints the intent OpenGame started, which should name the registered Main activity.
        System.out.println("OpenGame started " + shadowOf(activity).getNextStartedActivity());

        // Unity's persistentDataPath: the game's external files folder.
        helper.ShareCustomImage("Beat my score", "http://example.com/g", activity.getExternalFilesDir(null) + "/shot.png");
        printShare(activity, "ShareCustomImage");
        new OGNativeHelper_v2().ShareGIFLink("Look", "http://example.com/a.gif");
        printShare(activity, "ShareGIFLink");
    }

    private static void printShare(Activity activity, String call) {
        // Takes the oldest start-for-result not yet read, so the two calls report the two shares
        // in order; the newline in the text is escaped so each report stays on one line.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println(call + " started for result " + started.requestCode + ": chooser \""
                + started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" of " + send
                + " text=" + send.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\\n")
                + " stream=" + send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
