// Stand-in for the StartApp SDK's StartAppAd: the ad service is not rebuilt here. loadAd caches one
// blank ad and reports it received; showAd uses it up, reporting it displayed and then hidden, and
// shows nothing when none is cached.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    public enum AdMode { OFFERWALL }

    // While a test sets it, every load fails as when the network has no ad to give.
    public static boolean noFill = false;

    private boolean forceOfferWall2D = false;
    Ad _cachedAd = null;

    public StartAppAd(Context context) {
    }
    /**
     * Calls back before returning, whereas the real SDK reports once loading ends.
     */
    public void loadAd(AdMode mode, AdEventListener listener) {
        Ad ad = new Ad();
        if (noFill) {
            listener.onFailedToReceiveAd(ad);
            return;
        }
        _cachedAd = ad;
        listener.onReceiveAd(ad);
    }
    public boolean isReady() {
        return _cachedAd != null;
    }
    public boolean showAd(AdDisplayListener listener) {
        if (_cachedAd == null) {
            return false;
        }
        Ad ad = _cachedAd;
        _cachedAd = null;
        listener.adDisplayed(ad);
        listener.adHidden(ad);
        return true;
    }
    public void onPause() {
    }
    public void onSaveInstanceState(Bundle outState) {
    }
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
