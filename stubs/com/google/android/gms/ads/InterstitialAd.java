// Stand-in for Google Mobile Ads' interstitial: the ad service is not rebuilt here. loadAd caches
// one blank ad; show uses it up, telling the listener it opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    AdListener _listener = new AdListener();
    boolean _loaded = false;

    public InterstitialAd(Context context) {
    }
    public void setAdUnitId(String adUnitId) {
    }
    public void setAdListener(AdListener listener) {
        _listener = listener;
    }
    public void loadAd(AdRequest request) {
        // No onAdLoaded callback fires here, unlike the real SDK.
        _loaded = true;
    }
    public boolean isLoaded() {
        return _loaded;
    }
    public void show() {
        if (_loaded) {
            _loaded = false;
            _listener.onAdOpened();
            _listener.onAdClosed();
        }
    }
}
