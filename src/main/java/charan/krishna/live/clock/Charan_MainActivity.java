/*
 * Entry screen: shows a banner ad, preloads an interstitial, and its single button opens
 * Charan_StartWallpaperServiceActivity.
 */
package charan.krishna.live.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("NewApi")
public class Charan_MainActivity extends Activity{
	
	InterstitialAd entryInterstitialAd;
	ImageView setWallpaper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build(); 
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		setWallpaper = (ImageView) findViewById(R.id.setWallpaper);
		setWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Charan_MainActivity.this, Charan_StartWallpaperServiceActivity.class);
				startActivity(i);
				// The new activity is started first and the interstitial is shown after it, only
				// when loaded; if it is not ready, nothing is shown and no new ad request is made.
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Ends this screen when back is pressed, so it does not stay in the back stack.
		finish();
	}
}
