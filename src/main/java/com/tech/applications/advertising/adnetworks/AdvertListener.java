package com.tech.applications.advertising.adnetworks;

import java.util.HashMap;

/**
 * Callbacks get the appData passed to the show call. It is null for preloads, cross promotion and
 * the return notice.
 */
public interface AdvertListener {
	public void adFailed (HashMap<String, Object> appData);
	public void adClicked (HashMap<String, Object> appData);
	public void adShown (HashMap<String, Object> appData);
    public void adHidden (HashMap<String, Object> appData);
    // Called when the user returns to the app after showing some ad like offer wall or video ad
    public void returnedToAppAfterShoingAd (HashMap<String, Object> appData);
}
