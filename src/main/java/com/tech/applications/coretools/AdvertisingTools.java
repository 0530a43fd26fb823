package com.tech.applications.coretools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdvertisingTools {

    /**
     * Opens marketURL in the store app, or altURL in the browser when nothing can open it. A bare
     * package name stands for that package's store page.
     */
    public static void openMarketURL(Context context, String marketURL, String altURL) {
        if (!marketURL.contains(":")) {
            marketURL = "market://details?id=" + marketURL;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
        }
        catch (ActivityNotFoundException e) {
            // If nothing handles altURL either, this ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(altURL)));
        }
    }
}
