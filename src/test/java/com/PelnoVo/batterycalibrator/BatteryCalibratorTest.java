/*
 * Robolectric tests that drive the BatteryCalibrator activity through launch, the timed
 * calibration stages, the ad and promotion paths and exit. They read results only from the latest
 * dialog, started intents, toasts and static flags on RootTools, Shell and StartAppAd. Time moves
 * only when idle advances the main looper, so each stage length is checked by idling to just
 * before a boundary and then just past it. Helpers such as calibrateToOffer and finishWithoutAd
 * chain steps that several tests share, and each helper expects start to have built the activity
 * first.
 */
package com.PelnoVo.batterycalibrator;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.PelnoVo.advancedbatterycalibrator.R;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Shell;
import com.tech.applications.advertising.adnetworks.CrossPromotionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatteryCalibratorTest {

    /**
     * start sets both fields; a test that calls start again then works on the newest activity.
     */
    ActivityController<BatteryCalibrator> controller;
    BatteryCalibrator activity;

    @Before
    public void setUp() {
        // These static flags outlive a single test, so they are reset here; tests that need root
        // set them after setUp and before start.
        RootTools.rootAvailable = false;
        RootTools.accessGiven = false;
        // Empties the recorded shell commands so that assertions on commandsRun see only this
        // test's commands.
        Shell.commandsRun.clear();
        // Ads fill by default; the failure-path tests set noFill to true themselves.
        StartAppAd.noFill = false;
    }

    void start() {
        // setup runs create, start and resume, so anything the activity does at launch has already
        // happened when the test goes on.
        controller = Robolectric.buildActivity(BatteryCalibrator.class).setup();
        activity = controller.get();
    }
    /**
     * Seconds become whole milliseconds, truncated, so 8.9 gives 8900 ms; the paused main looper
     * then runs every task due within that span, which is how the countdown stages advance.
     */
    void idle(double seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }
    String message() {
        // Reads the message of the most recently created dialog; String.valueOf turns a missing
        // message into the text "null" instead of throwing.
        return String.valueOf(((ShadowAlertDialog) Shadow.extract(ShadowDialog.getLatestDialog())).getMessage());
    }
    /**
     * The latest dialog must be an AlertDialog; idle(0) afterwards runs whatever the click posted
     * to the main looper without moving the clock.
     */
    void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }
    void installPromotedApp() {
        // Registers the promoted app's package so PackageManager reports it as installed; tests
        // call this before start so that launch already sees it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.PelnoVo.batterylife";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
    /**
     * Sets the active network that Robolectric reports; null means there is none, which
     * isNetworkAvailable treats as offline.
     */
    void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(info);
    }
    void back() {
        // A back press is expected to ask for confirmation, and Yes confirms the exit.
        activity.onBackPressed();
        click(BUTTON_POSITIVE);
    }
    // Calibrate, Yes, then identifying, trying root and calibrating up to the offer to install an app
    void calibrateToOffer() {
        activity.findViewById(R.id.calibrate_now).performClick();
        click(BUTTON_POSITIVE);
        // 35 seconds in total: 9 to identify the phone, 11 to try root and 15 to calibrate,
        // matching the boundaries checked in calibrationWithoutRootRunsEveryStage.
        idle(9 + 11 + 15);
    }
    // No on the offer once it can be pressed, then the finishing stage
    void finishWithoutAd() {
        // No stays disabled for 20 seconds after the offer appears, so a click made earlier would
        // do nothing.
        idle(20);
        click(BUTTON_NEGATIVE);
        // 7 seconds lets the finishing stage run out and show the next dialog.
        idle(7);
    }

    @Test
    public void startShowsBannerButtonsAndCrossPromotion() {
        start();
        // The banner is expected as the first child of topcontainer.
        assertTrue(((ViewGroup) activity.findViewById(R.id.topcontainer)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calibrate_now).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_battery_life_repair).getVisibility());
        // With the promoted package absent, launch starts CrossPromotionActivity and passes the
        // banner layout as layout_id.
        Intent promotion = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrossPromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals(R.layout.activity_banner, promotion.getIntExtra("layout_id", 0));
    }

    @Test
    public void startWithPromotedAppInstalledShowsNeitherPromotion() {
        installPromotedApp();
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.get_battery_life_repair).getVisibility());
        // Once the promoted app is installed, its button is hidden and no promotion activity
        // starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutInternetCalibrateAndStartSaySoAndQuitFinishes() {
        start();
        // The network is cut after launch, so the first check that fails is the one made on the
        // Calibrate click.
        setNetwork(null);
        activity.findViewById(R.id.calibrate_now).performClick();
        assertEquals(activity.getString(R.string.no_inet_no_app), message());

        // A new launch while still offline shows the same notice at once, and its button quits the
        // app.
        start();
        assertEquals(activity.getString(R.string.no_inet_no_app), message());
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calibrationWithoutRootRunsEveryStage() {
        // Fixed lowercase brand, model and manufacturer values give a known identification text,
        // and the assertion below checks that each word appears capitalized.
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("pixel");
        ShadowBuild.setManufacturer("maker");
        start();
        activity.findViewById(R.id.calibrate_now).performClick();
        assertEquals(activity.getString(R.string.start_battery_calibration_process), message());
        click(BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.identifying_phone), message());
        // The progress count text is found by its platform id and must be hidden in the stage
        // dialog.
        int number = Resources.getSystem().getIdentifier("progress_number", "id", "android");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(number).getVisibility());
        // Identifying lasts 9 seconds: at 8.9 the message has not changed, and 0.1 more crosses
        // into the next stage.
        idle(8.9);
        assertEquals(activity.getString(R.string.identifying_phone), message());
        idle(0.1);
        assertTrue(message(), message().contains(" Google Pixel Manufactured by Maker"));
        idle(11);
        assertEquals(activity.getString(R.string.calibrating_and_backingup), message());
        idle(15);
        assertEquals(activity.getString(R.string.install_application), message());
        // A reference to No is kept before it can be clicked so the 20-second lock can be checked
        // on the same button.
        Button no = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE);
        assertFalse(no.isEnabled());
        idle(20);
        assertTrue(no.isEnabled());
        click(BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.finishing_calibrating_and_backingup), message());
        idle(7);
        assertEquals(activity.getString(R.string.gplay_vote), message());
        // No on the vote prompt leads to the final message for phones without root, and the
        // absence of any toast shows that no root was reported.
        click(BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.calibration_finished_shutdown_noroot), message());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rootedPhoneWithoutStatsFileIsWarned() {
        // The chained assignment sets both flags, so root is present and access is granted.
        RootTools.rootAvailable = RootTools.accessGiven = true;
        start();
        calibrateToOffer();
        // The toast reporting root is already there by the time the offer shows.
        assertEquals(activity.getString(R.string.found_rooted), ShadowToast.getTextOfLatestToast());
        finishWithoutAd();
        assertEquals(activity.getString(R.string.batterystats_not_found), message());
        // Without the stats file, no shell command runs.
        assertTrue(Shell.commandsRun.isEmpty());
    }

    @Test
    public void rootedPhoneMovesStatsFileThenShutsDown() throws Exception {
        RootTools.rootAvailable = RootTools.accessGiven = true;
        // The app checks the device's own path; this test makes it here and removes what it made
        File stats = new File("/data/system/batterystats.bin");
        // mkdirs returns true only when it created the folders, so the cleanup removes only
        // folders this test made.
        boolean madeFolders = stats.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, and the test stops there instead
        // of deleting a file it did not create.
        assertTrue(stats.createNewFile());
        try {
            start();
            calibrateToOffer();
            finishWithoutAd();
            // The stats file is renamed before the vote prompt appears, and it is the first and
            // only command run by that point.
            assertEquals(Arrays.asList("mv /data/system/batterystats.bin /data/system/batterystats.OLD"), Shell.commandsRun);
            assertEquals(activity.getString(R.string.gplay_vote), message());
            click(BUTTON_NEGATIVE);
            assertEquals(activity.getString(R.string.calibration_finished_shutdown), message());
            click(BUTTON_POSITIVE);
            // Yes on the final prompt powers the phone off through a second shell command.
            assertEquals("reboot -p", Shell.commandsRun.get(1));
        }
        finally {
            stats.delete();
            if (madeFolders) {
                stats.getParentFile().delete();
                stats.getParentFile().getParentFile().delete();
            }
        }
    }

    @Test
    public void rootWithoutAccessStopsAfterDetection() {
        RootTools.rootAvailable = true;
        start();
        calibrateToOffer();
        // Root without granted access ends with no dialog showing and no toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adOnTheOfferGoesOnWhenBackInTheApp() {
        start();
        calibrateToOffer();
        // Yes on the offer is expected to show an ad, which hides the dialog.
        click(BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and then resuming acts like leaving for the ad and coming back.
        controller.pause().resume();
        idle(0);
        assertEquals(activity.getString(R.string.finishing_calibrating_and_backingup), message());
        // onResume starts the stage that the return began: it must still finish once
        idle(7);
        // Exactly one dialog still showing after the stage ends means the stage neither ran twice
        // nor left an extra dialog open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void adOnTheOfferGoesOnAfterRecreation() {
        start();
        calibrateToOffer();
        click(BUTTON_POSITIVE);
        // recreate destroys the activity and builds a new one; the process must survive, and the
        // new instance must pick the finishing stage back up.
        controller.recreate();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        idle(0);
        assertEquals(activity.getString(R.string.finishing_calibrating_and_backingup), message());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedAdOnTheOfferGoesOn() {
        // An ad with no fill must not stop the flow.
        StartAppAd.noFill = true;
        start();
        calibrateToOffer();
        click(BUTTON_POSITIVE);
        controller.pause().resume();
        idle(0);
        assertEquals(activity.getString(R.string.finishing_calibrating_and_backingup), message());
    }

    @Test
    public void voteIsAskedUntilGivenAndOpensTheStore() {
        start();
        calibrateToOffer();
        finishWithoutAd();
        // The first run answers No to the vote, so the next run must ask again.
        click(BUTTON_NEGATIVE);

        start();
        calibrateToOffer();
        finishWithoutAd();
        assertEquals(activity.getString(R.string.gplay_vote), message());
        // Yes opens the store page of this app's own package, and the third run below skips the
        // prompt, so the answer outlives the activity.
        click(BUTTON_POSITIVE);
        assertEquals("market://details?id=com.PelnoVo.advancedbatterycalibrator",
            shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.calibration_finished_shutdown_noroot), message());

        start();
        calibrateToOffer();
        finishWithoutAd();
        assertEquals(activity.getString(R.string.calibration_finished_shutdown_noroot), message());
    }

    @Test
    public void promotionButtonOpensTheStorePage() {
        start();
        activity.findViewById(R.id.get_battery_life_repair).performClick();
        // The button opens the same market details form that openMarketURL builds from a bare
        // package name.
        assertEquals("market://details?id=com.PelnoVo.batterylife", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitAsksThenFinishesWhenTheCrossPromotionCloses() {
        start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.are_you_sure_exit), message());
        // No on the exit prompt keeps the activity running.
        click(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        back();
        assertEquals(activity.getString(R.string.closing_application), message());
        // Exit shows a closing dialog and starts the cross-promotion, and the activity finishes
        // only when that screen returns a result.
        Intent promotion = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrossPromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(promotion, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithPromotedAppInstalledFinishesAfterTheStartAppAd() {
        installPromotedApp();
        start();
        back();
        // With the promoted app installed, exit goes through the StartAppAd, and an ad that fills
        // lets the activity finish right after Yes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithoutAdFinishesWhenTheAdFailsOrAfterTenSeconds() throws Exception {
        installPromotedApp();
        StartAppAd.noFill = true;
        start();
        back();
        assertFalse(activity.isFinishing());
        // The failed ad is noticed on pause and resume, and that finishes the activity.
        controller.pause().resume();
        assertTrue(activity.isFinishing());

        start();
        back();
        // The ten-second fallback is checked with real sleeps rather than idle: the activity is
        // still open after 9 seconds and finished after 11.
        Thread.sleep(9000);
        assertFalse(activity.isFinishing());
        Thread.sleep(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedStageGoesOnWithTheTimeItHadLeft() {
        start();
        activity.findViewById(R.id.calibrate_now).performClick();
        click(BUTTON_POSITIVE);
        // The stage is 5 seconds into its 9, and the 60 paused seconds must not count; after
        // resume 4 seconds remain, so at 3.9 it still shows identifying and 0.1 more moves it on.
        idle(5);
        controller.pause();
        idle(60);
        controller.resume();
        idle(3.9);
        assertEquals(activity.getString(R.string.identifying_phone), message());
        idle(0.1);
        // Only the first 10 characters of trying_root are compared, so the check still holds when
        // the shown text continues past them.
        assertTrue(message().startsWith(activity.getString(R.string.trying_root).substring(0, 10)));
    }
}
