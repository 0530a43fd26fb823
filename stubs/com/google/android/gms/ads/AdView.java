// Stand-in for Google Mobile Ads' banner view: the ad service is not rebuilt here. loadAd shows a
// blank grey banner, 50dp high, as a placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
    /**
     * Ignored here, although the real banner takes its size from this.
     */
    public void setAdSize(AdSize adSize) {
    }
    public void setAdUnitId(String adUnitId) {
    }
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.GRAY);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
