/*
 * ListActivity base that owns one AdsCore and forwards lifecycle and cross-promotion results to
 * it. It forwards no instance-state callbacks, so the showing flag and StartApp state last only as
 * long as this instance.
 */
package com.tech.applications.advertising.adnetworks;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class AdvertListActivity extends ListActivity {

	// ============= <Members> ===========
    private AdsCore _adsCore;
	// ============= </Members> ===========

    // ========= Init Methods ==============
	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        // Created in onCreate; getAdsCore returns null before that.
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
        // Runs after super, so refetches and the return-from-ad callback happen once the list is
        // resumed.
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

        // The result code is ignored, so any close of the promotion screen becomes adHidden(null).
        if (requestCode == AdsCore.kCrossPromotionRequestCode) {
            _adsCore.onCrossPromotionFinished();
        }
    }
    // ============= </Activity Events and Actions> ============
}
