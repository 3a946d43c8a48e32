/*
 * Settings screen with two buttons: one opens Charan_ChooseBGActivty to pick a background, the
 * other opens Charan_SelectClockScreen. Each click also shows the preloaded interstitial if it is
 * ready. onActivityResult accepts a gallery result under request code 99, stores the image in
 * Charan_ConstantsAll.clkbg and finishes.
 */
package charan.krishna.live.clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import charan.krishna.live.clock.viewpager.Charan_SelectClockScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Charan_WallpaperSettings extends Activity {

	/**
	 * 99 differs from the 100 that Charan_ChooseBGActivty uses for its own gallery request.
	 */
	public static final int RESULT_FROM_GALLERY = 99;
	Uri selectedImage;
	ImageView chngBg,chngClck;
	public boolean isGallery = false;
	InterstitialAd entryInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		chngBg = (ImageView) findViewById(R.id.chngbg);
		chngClck = (ImageView) findViewById(R.id.chngclck);

		chngBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Charan_WallpaperSettings.this, Charan_ChooseBGActivty.class);
				startActivity(i);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		chngClck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Charan_WallpaperSettings.this,
						Charan_SelectClockScreen.class));
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case RESULT_FROM_GALLERY:
				selectedImage = data.getData();
				// Cleared before loading, so a failed load leaves clkbg null instead of the
				// previous image.
				Charan_ConstantsAll.clkbg = null;

				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), selectedImage);
					// Unlike the picker activity, this stores the full-size image without scaling
					// it to the screen.
					Charan_ConstantsAll.clkbg = bitmap;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				// Runs whether or not the image loaded.
				finish();

				break;
			}
		}
	}
}
