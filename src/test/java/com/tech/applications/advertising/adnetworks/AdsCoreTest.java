/*
 * Robolectric tests of AdsCore through its three host activity types, the cross-promotion screen
 * and the interstitial calls. A recording AdvertListener turns each callback into a word in
 * events, so each test checks the full order of callbacks as a single list. Hosts are reached by
 * reflection on getAdsCore so that one loop can treat every host type the same way.
 * StartAppAd.noFill is static, so it is reset before each test.
 */
package com.tech.applications.advertising.adnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.PelnoVo.advancedbatterycalibrator.R;
import com.startapp.android.publish.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsCoreTest {

    /**
     * This is the web address passed as the fallback, which opens only when no store app can take
     * the market link.
     */
    static final String kWebURL = "https://example.org/batterylife";

    /**
     * The loop clears this list before each host so that each host's callback order is checked on
     * its own.
     */
    final List<String> events = new ArrayList<String>();
    final AdvertListener recorder = new AdvertListener() {
        public void adFailed(HashMap<String, Object> appData) { events.add("failed"); }
        public void adClicked(HashMap<String, Object> appData) { events.add("clicked"); }
        public void adShown(HashMap<String, Object> appData) { events.add("shown"); }
        public void adHidden(HashMap<String, Object> appData) { events.add("hidden"); }
        public void returnedToAppAfterShoingAd(HashMap<String, Object> appData) { events.add("returned"); }
    };

    @Before
    public void setUp() {
        StartAppAd.noFill = false;
    }

    /**
     * Reflection lets one helper call getAdsCore on any host class.
     */
    static AdsCore adsCore(Activity host) throws Exception {
        return (AdsCore) host.getClass().getMethod("getAdsCore").invoke(host);
    }
    /**
     * Asks the host to show the cross-promotion for the banner layout and returns the intent it
     * started, or null if it started none.
     */
    static Intent promotionFrom(Activity host) throws Exception {
        adsCore(host).showCrossPromotion(R.layout.activity_banner, "com.PelnoVo.batterylife", kWebURL);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachHostForwardsResultsResumeAndState() throws Exception {
        // The five expected events read as the promotion shown and then hidden once its result
        // comes back, followed by the interstitial shown and then, on resume, hidden and returned.
        for (Class<? extends Activity> type : Arrays.asList(AdvertActivity.class, AdvertFragmentActivity.class, AdvertListActivity.class)) {
            events.clear();
            ActivityController<? extends Activity> host = Robolectric.buildActivity(type).setup();
            adsCore(host.get()).setAdvertListener(recorder);
            Intent promotion = promotionFrom(host.get());
            Activity screen = Robolectric.buildActivity(CrossPromotionActivity.class, promotion).setup().get();
            screen.findViewById(R.id.closeButton).performClick();
            assertTrue(screen.isFinishing());
            // Passes the closed screen's result code back to the host as the answer to the
            // promotion intent.
            shadowOf(host.get()).receiveResult(promotion, shadowOf(screen).getResultCode(), null);

            adsCore(host.get()).initStartApp("developer", "app");
            adsCore(host.get()).showStartAppInterstitial(null);
            Bundle state = new Bundle();
            // The state is saved while the ad is still up, and the recreated host restores it.
            host.pause().saveInstanceState(state).stop();
            if (type != AdvertListActivity.class) {
                // a recreated host keeps the flag that an ad was showing
                host = Robolectric.buildActivity(type).create(state);
                // The listener goes onto the new AdsCore before the state is restored, so the
                // events of the resume reach the recorder.
                adsCore(host.get()).setAdvertListener(recorder);
                host.start().restoreInstanceState(state);
            }
            host.resume();
            assertEquals(type.getName(), Arrays.asList("shown", "hidden", "shown", "hidden", "returned"), events);
        }

        // a fragment in the fragment host gets the result of what it started
        events.clear();
        // A fragment's startActivityForResult goes through its host, and the host must send the
        // result back to the fragment with request code 7.
        FragmentActivity fragmentHost = Robolectric.buildActivity(AdvertFragmentActivity.class).setup().get();
        Fragment fragment = new Fragment() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("fragment " + requestCode); }
        };
        fragmentHost.getSupportFragmentManager().beginTransaction().add(fragment, "result").commit();
        fragmentHost.getSupportFragmentManager().executePendingTransactions();
        fragment.startActivityForResult(new Intent(Intent.ACTION_VIEW), 7);
        shadowOf(fragmentHost).receiveResult(shadowOf(fragmentHost).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("fragment 7"), events);
    }

    @Test
    public void interstitialsShowOnlyCachedAdsAndReloadOnResume() throws Exception {
        ActivityController<AdvertActivity> host = Robolectric.buildActivity(AdvertActivity.class).setup();
        AdsCore core = host.get().getAdsCore();
        core.setAdvertListener(recorder);
        // Before init, these calls show nothing and report nothing, which leaves events empty.
        core.showStartAppInterstitial(null);
        core.initAdMob(null);
        core.showAdMobInterstitial(null);
        assertTrue(events.isEmpty());

        // The test expects a show repeated with no fresh ad to add no events, and ads come back
        // only after a resume reloads them.
        core.initStartApp("developer", "app");
        core.initAdMob("unit");
        core.showStartAppInterstitial(null);
        core.showStartAppInterstitial(null);
        core.showAdMobInterstitial(null);
        core.showAdMobInterstitial(null);
        host.pause().resume().pause().resume();
        core.showStartAppInterstitial(null);
        core.showAdMobInterstitial(null);
        assertEquals(Arrays.asList("shown", "hidden", "shown", "hidden", "returned", "shown", "hidden", "shown", "hidden"), events);

        events.clear();
        // With no fill, the reload on resume reports failed and then returned.
        StartAppAd.noFill = true;
        host.pause().resume();
        assertEquals(Arrays.asList("failed", "returned"), events);
    }

    @Test
    public void crossPromotionScreenOpensTheStoreOrCloses() throws Exception {
        // One intent serves every screen below, and each check builds a fresh screen from it.
        Intent promotion = promotionFrom(Robolectric.buildActivity(AdvertActivity.class).setup().get());
        // Both the Get button and the background open the promoted package's store page and close
        // the screen.
        for (int id : new int[] { R.id.getButton, R.id.bg }) {
            CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class, promotion).setup().get();
            screen.findViewById(id).performClick();
            assertEquals("market://details?id=com.PelnoVo.batterylife", shadowOf(screen).getNextStartedActivity().getDataString());
            assertTrue(screen.isFinishing());
        }
        CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class, promotion).setup().get();
        // Back closes the screen without opening anything.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // with no store app, Get opens the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(kWebURL)), browser);
        screen = Robolectric.buildActivity(CrossPromotionActivity.class, promotion).setup().get();
        screen.findViewById(R.id.getButton).performClick();
        assertEquals(kWebURL, shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
