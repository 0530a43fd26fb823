/*
 * FragmentActivity base that owns one AdsCore and forwards lifecycle, activity-result and
 * instance-state callbacks to it, matching AdvertActivity for hosts that use support fragments.
 * Networks are set up through getAdsCore.
 */
package com.tech.applications.advertising.adnetworks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

public class AdvertFragmentActivity extends FragmentActivity {

    // ============= <Members> ===========
    private AdsCore _adsCore;
    // ============= </Members> ===========

    // ========= Init Methods ==============
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Creating the core in onCreate means it is null until then; passing this lets AdsCore
        // launch the cross promotion through FragmentActivity, whose request-code limit
        // kCrossPromotionRequestCode satisfies.
        _adsCore = new AdsCore(this);
        _adsCore.onCreate(icicle);
    }
    public AdsCore getAdsCore () {
        return _adsCore;
    }
    // ========= Init Methods ==============

    // ============= <Activity Events and Actions> ============
    @Override
    public void onResume() {
        super.onResume();
        _adsCore.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        _adsCore.onPause();
    }
    @Override
    public void onStart () {
        super.onStart();
        _adsCore.onStart();
    }
    @Override
    public void onStop () {
        super.onStop();
        _adsCore.onStop();
    }
    @Override
    public void onDestroy () {
        super.onDestroy();
        _adsCore.onDestroy();
    }
    public void setAdvertListener (AdvertListener listener) {
        _adsCore.setAdvertListener(listener);
    }
    public void showStartAppInterstitial (HashMap<String, Object> appData) {
        _adsCore.showStartAppInterstitial(appData);
    }
    public void showCrossPromotion(int layoutId, String marketURL, String altURL) {
        _adsCore.showCrossPromotion(layoutId, marketURL, altURL);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first so fragments still receive their own results.
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for the cross-promotion code, including a back-press cancel, becomes
        // adHidden(null).
        if (requestCode == AdsCore.kCrossPromotionRequestCode) {
            _adsCore.onCrossPromotionFinished();
        }
    }
    @Override
    public void onSaveInstanceState (Bundle icicle) {
        // Pre and Post wrap super: the showing flag is saved before the base state, and StartApp
        // state after it.
        _adsCore.onSaveInstanceStatePreBase(icicle);
        super.onSaveInstanceState(icicle);
        _adsCore.onSaveInstanceStatePostBase(icicle);
    }
    @Override
    public void onRestoreInstanceState (Bundle icicle) {
        // StartApp restores before super, and the showing flag is read back after it.
        _adsCore.onRestoreInstanceStatePreBase(icicle);
        super.onRestoreInstanceState(icicle);
        _adsCore.onRestoreInstanceStatePostBase(icicle);
    }
    // ============= </Activity Events and Actions> ============
}
