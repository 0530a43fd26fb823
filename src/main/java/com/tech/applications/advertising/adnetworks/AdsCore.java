/*
 * Wraps two ad networks (StartApp offer walls and AdMob interstitials) and an in-app
 * cross-promotion screen for one host Activity, which must forward its lifecycle, result and
 * instance-state callbacks here. The init methods create each network's ad object and start
 * preloading it. The show methods display an ad only if one is already cached, and onResume
 * refetches any cache that is not ready. Network events go to the optional AdvertListener together
 * with the appData map the caller passed in. _showingAd is set when an ad is shown and cleared on
 * the next onResume, which then fires returnedToAppAfterShoingAd; it is also saved under the key
 * "showingad".
 */
package com.tech.applications.advertising.adnetworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.lang.reflect.Field;
import java.util.HashMap;

public class AdsCore {

    // ============= <Statics> ============
    public static final int	kCrossPromotionRequestCode	= 0xF0F0;
    // ============= <Statics> ============

    // ============= <Members> ============
    final String _logTag = AdsCore.class.getSimpleName();

    /**
     * Host activity, set once in the constructor; used as the SDK context and to launch
     * CrossPromotionActivity.
     */
    private Activity _context = null;

    /**
     * Stays null until initStartApp; every StartApp path checks this reference or startAppInited
     * before using it.
     */
    StartAppAd _startAppAdInstance = null;
    /**
     * Created only when initAdMob gets a non-null id, so it can be null even when adMobInited is
     * true.
     */
    InterstitialAd _adMobInterstitial;
    AdvertListener _adListener = null;

    /**
     * Checked by the show methods; adMobInited is set even for a null id, and
     * showAdMobInterstitial then passes the flag check but logs that no ad is cached.
     */
    boolean startAppInited = false;
    boolean adMobInited = false;
    boolean airpushInited = false;

    // Just to control if add was showed recently
    boolean _showingAd = false;
    // ============= </Members> ============

    // ============= <Init> ============
    public AdsCore(Activity activity) {
        super();
        _context = activity;

        Log.i(_logTag, "================= Creating adscore ==============");
    }
    public void	onCreate(Bundle icicle) {

    }
    public void initAirpush () {
    }
    /**
     * A second call does nothing because the instance already exists. The order matters: the SDK
     * is initialised, the 2D flag is set and only then is the first offer wall preloaded, with
     * null appData, so an early load failure reports adFailed(null).
     */
    public void	initStartApp (String developerId, String appId) {
        if (_startAppAdInstance == null) {
            StartAppSDK.init(_context, developerId, appId, false);

            Log.i(_logTag, "Initing startapp");

            _startAppAdInstance = new StartAppAd(_context);
            startAppShowOnly2DOfferWall(_startAppAdInstance);
            _catchStartAppAd(null);

            startAppInited = true;
        }
    }
    /**
     * Sets a private SDK flag by reflection; if the field is missing or inaccessible, the stack
     * trace is printed and the ad keeps the SDK's default mode.
     */
    public void	startAppShowOnly2DOfferWall(StartAppAd appAd) {
        // Force the 2D offer wall by setting the private flag through reflection
        try
        {
            Field forceOfferWall2D = StartAppAd.class.getDeclaredField("forceOfferWall2D");
            forceOfferWall2D.setAccessible(true);
            forceOfferWall2D.setBoolean(appAd, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void	initAdMob (String interstitialId) {
        adMobInited = true;

        if (interstitialId != null) {
            // Create the interstitial.
            _adMobInterstitial = new InterstitialAd(_context);
            _adMobInterstitial.setAdUnitId(interstitialId);
            // Starts the first load so that showAdMobInterstitial can later find isLoaded() true.
            _catchAdmobInterstitial(null);
        }
    }
    // ============= </Init> ============

    // ============= <Show Actions> ============
    private void	_showStartAppAd (final HashMap<String, Object> appData) {
        // Each callback forwards the appData of this particular show call.
        _startAppAdInstance.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                Log.i(_logTag, "Startapp ad was hidden");
                if (_adListener != null) {
                    _adListener.adHidden(appData);
                }
            }

            @Override
            public void adDisplayed(Ad ad) {
                Log.i(_logTag, "Startap ad was displayed");
                if (_adListener != null) {
                    _adListener.adShown(appData);
                }
            }

            @Override
            public void adClicked(Ad ad) {
                Log.i(_logTag, "Startap ad was clicked.");
                if (_adListener != null) {
                    _adListener.adClicked(appData);
                }
            }
        });
        // Set once the ad is requested, so the next onResume knows the user is coming back from an
        // ad.
        _showingAd = true;
    }
    public void		showStartAppInterstitial (final HashMap<String, Object> appData) {
        Log.i(_logTag, "Showing _adMobInterstitial...");
        if (startAppInited == false) {
            Log.i(_logTag, "Error showing startapp Ad. StartApp was not inited");
            return;
        }
        // Never fetches here; a missing cache is refilled by onResume via _catchStartAppAd.
        if (_startAppAdInstance.isReady()) {
            Log.i(_logTag, "Cached ad was ready and it will be shown");
            _showStartAppAd(appData);
        }
        else {
            Log.i(_logTag, "No Cached ad was ready and it will won't be shown");
        }
    }

    /**
     * appData only reaches adFailed, and a received ad is just logged; every caller in this class
     * passes null.
     */
    void	_catchStartAppAd (final HashMap<String, Object> appData) {
        // Just to make sure that the startapp object exists
        if (_startAppAdInstance != null) {
            Log.i(_logTag, "Startapp requesting ad because previous cache was not ready");
            _startAppAdInstance.loadAd(StartAppAd.AdMode.OFFERWALL, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad arg0) {
                    Log.i(_logTag, "Received Startapp ad");

                }

                @Override
                public void onFailedToReceiveAd(Ad arg0) {
                    Log.i(_logTag, "Startap ad failed");
                    if (_adListener != null) {
                        _adListener.adFailed(appData);
                    }
                }
            });
        }
    }
    private void     _showAdmobInterstitialAd (final HashMap<String, Object> appData) {
        // The listener is replaced on every show so callbacks carry this call's appData. It stays
        // attached afterwards, so a later reload from onResume that fails reports adFailed with
        // the last shown appData. Leaving the application is reported as a click.
        _adMobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(_logTag, "Admob ad was hidden");
                if (_adListener != null) {
                    _adListener.adHidden(appData);
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(_logTag, "Admob ad failed to load");
                if (_adListener != null) {
                    _adListener.adFailed(appData);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(_logTag, "Admob ad clicked");
                if (_adListener != null) {
                    _adListener.adClicked(appData);
                }
            }

            @Override
            public void onAdOpened() {
                Log.i(_logTag, "Adbod ad was displayed");
                if (_adListener != null) {
                    _adListener.adShown(appData);
                }
            }
        });
        _showingAd = true;
        // Show the ad
        _adMobInterstitial.show();
    }
    public void		showAdMobInterstitial (final HashMap<String, Object> appData) {
        Log.i(_logTag, "Showing _adMobInterstitial...");
        if (adMobInited == false) {
            Log.i(_logTag, "Error showing admob interstitial. Admob was not inited");
            return;
        }

        // The null test covers initAdMob having been called with a null id.
        if (_adMobInterstitial != null && _adMobInterstitial.isLoaded()) {
            Log.i(_logTag, "Cached ad was ready and it will be shown");
            _showAdmobInterstitialAd(appData);
        }
        else {
            Log.i(_logTag, "No Cached ad was ready and it will won't be shown");
        }
    }
    /**
     * appData is unused; _adMobInterstitial must be non-null, which both internal callers ensure
     * before calling.
     */
    public void     _catchAdmobInterstitial (final HashMap<String, Object> appData) {
        AdRequest adRequest = new AdRequest.Builder().build();
        _adMobInterstitial.loadAd(adRequest);
    }
    /**
     * The extras keys "layout_id", "market_url" and "web_url" are the ones CrossPromotionActivity
     * reads. adShown(null) fires as soon as the launch is requested, before the screen actually
     * appears.
     */
    public void		showCrossPromotion (int layoutId, String marketURL, String altURL) {
        Intent crossActivity = new Intent(_context, CrossPromotionActivity.class);

        crossActivity.putExtra("layout_id", layoutId);
        crossActivity.putExtra("market_url", marketURL);
        crossActivity.putExtra("web_url", altURL);

        _context.startActivityForResult(crossActivity, kCrossPromotionRequestCode);
        // assume add was showed
        if (_adListener != null) {
            _adListener.adShown(null);
        }
    }
    // ============= </Show Actions> ============

    // ============= <Activity Events and Actions> ============
    public void 	onResume() {
        // Refetches each network whose cache is empty, then reports the return from an ad. For
        // example, after an offer wall is shown the flag is true, so the first resume clears it
        // and fires the callback once; a later resume finds it false and stays silent.
        Log.e(_logTag, "Resume... ");
        if (_startAppAdInstance != null)
        {
            if (!_startAppAdInstance.isReady()) _catchStartAppAd(null);
        }
        else
        {
            Log.i(_logTag, "Startapp is not inited. So, no ad will be shown");
        }

        if (_adMobInterstitial != null)
        {
            if (!_adMobInterstitial.isLoaded()) _catchAdmobInterstitial(null);
        }
        else
        {
            Log.i(_logTag, "AdMob Interstitial is not inited. So, no ad will be shown");
        }

        // Restart the ad showing flag
        if (_showingAd) {
            _showingAd = false;

            Log.i(_logTag, "Setting showingAd to false");
            // Alert the listener from this
            if (_adListener != null) {
                _adListener.returnedToAppAfterShoingAd(null);
            }
        }
    }
    public void	onPause() {
        Log.e(_logTag, "Pause...");
        if (_startAppAdInstance != null) {
            _startAppAdInstance.onPause();
        }
        else {
            Log.i(_logTag, "Startapp is not inited. So, no ad will be shown");
        }
    }
    public void onStart () {}
    public void onStop () {}
    public void onDestroy () {}

    public void			setAdvertListener (AdvertListener listener) {
        _adListener = listener;
    }
    /**
     * Pairs with the adShown(null) from showCrossPromotion, whichever way the screen was closed.
     */
    public void			onCrossPromotionFinished () {
        if (_adListener != null) {
            _adListener.adHidden(null);
        }
    }
    /**
     * Runs before the base class saves state; the Post variant runs after it to let StartApp add
     * its own state.
     */
    public void			onSaveInstanceStatePreBase (Bundle icicle) {
        Log.i(_logTag, "Saving showingAd to instancestate");
        icicle.putBoolean("showingad", _showingAd);
    }
    public void			onSaveInstanceStatePostBase (Bundle icicle) {
        if (_startAppAdInstance != null) {
            _startAppAdInstance.onSaveInstanceState(icicle);
        }
    }
    public void			onRestoreInstanceStatePreBase (Bundle icicle) {
        if (_startAppAdInstance != null) {
            _startAppAdInstance.onRestoreInstanceState(icicle);
        }
    }
    public void			onRestoreInstanceStatePostBase (Bundle icicle) {
        Log.i(_logTag, "Restoring showingAd to instancestate");
        // getBoolean yields false when the key is absent, such as in a bundle not written by
        // onSaveInstanceStatePreBase.
        _showingAd = icicle.getBoolean("showingad");
    }
    // ============= </Activity Events and Actions> ============

}
