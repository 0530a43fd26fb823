/*
 * Full-screen cross-promotion page launched by AdsCore.showCrossPromotion. It inflates the layout
 * id from the intent extras, finds the views with resource names getButton, closeButton and bg in
 * the app package, and wires them. The close button and back finish the page; the get button and
 * the banner open the market link (falling back to the web link as AdvertisingTools decides) and
 * then finish. Finishing returns control to the host's onActivityResult.
 */
package com.tech.applications.advertising.adnetworks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tech.applications.coretools.AdvertisingTools;

public class CrossPromotionActivity extends Activity{
	
	/**
	 * Defaults that onCreate overwrites from the launch extras.
	 */
	int _layoutId = 0;
	String _marketURL = "";
	String _webURL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Gets data
		Bundle b = getIntent().getExtras();
		// The intent must carry extras, so launching this activity without them fails here.
		_layoutId = b.getInt("layout_id");
        _marketURL = b.getString("market_url");
        _webURL = b.getString("web_url");
		setContentView(_layoutId);

        // Getting package name
        String packageName = getPackageName();
        // getIdentifier returns 0 for an unknown name, and findViewById then returns null, so the
        // layout must define all three ids.
        int getButtonId = getResources().getIdentifier("getButton", "id", packageName);
        int closeButtonId = getResources().getIdentifier("closeButton", "id", packageName);
        int bannerId = getResources().getIdentifier("bg", "id", packageName);

        ImageButton closeButton = (ImageButton) findViewById(closeButtonId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button getButton = (Button) findViewById(getButtonId);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes after opening the link, so the host receives the cross-promotion
                // result.
                AdvertisingTools.openMarketURL(CrossPromotionActivity.this, _marketURL, _webURL);
                finish();
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(bannerId);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertisingTools.openMarketURL(CrossPromotionActivity.this, _marketURL, _webURL);
                finish();
            }
        });
	}

    @Override
    public void onBackPressed() {
        // Behaves exactly like the close button.
        finish();
    }
}
