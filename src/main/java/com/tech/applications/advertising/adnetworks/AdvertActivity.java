/*
 * Plain Activity base that owns one AdsCore and forwards lifecycle, activity-result and
 * instance-state callbacks to it. Subclasses reach the networks through getAdsCore or the show
 * wrappers.
 */
package com.tech.applications.advertising.adnetworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class AdvertActivity extends Activity {

    // ============= <Members> ===========
    private AdsCore _adsCore;
    // ============= </Members> ===========

    // ========= Init Methods ==============
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Created in onCreate, so getAdsCore returns null before then.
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
        // Runs after the base resume, so refetches and the return-from-ad callback happen on a
        // resumed activity.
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

        // Only the cross-promotion code is handled, and the result code and data are ignored, so
        // closing by any route reports adHidden.
        if (requestCode == AdsCore.kCrossPromotionRequestCode) {
            _adsCore.onCrossPromotionFinished();
        }
    }
    @Override
    public void onSaveInstanceState (Bundle icicle) {
        // The showing flag is written before super, and StartApp state after it.
        _adsCore.onSaveInstanceStatePreBase(icicle);
        super.onSaveInstanceState(icicle);
        _adsCore.onSaveInstanceStatePostBase(icicle);
    }
    @Override
    public void onRestoreInstanceState (Bundle icicle) {
        // StartApp state is restored before super, and the showing flag after it.
        _adsCore.onRestoreInstanceStatePreBase(icicle);
        super.onRestoreInstanceState(icicle);
        _adsCore.onRestoreInstanceStatePostBase(icicle);
    }
    // ============= </Activity Events and Actions> ============
}
