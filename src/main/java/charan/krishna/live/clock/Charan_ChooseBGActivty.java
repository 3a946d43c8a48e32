/*
 * Lets the user pick a clock wallpaper background from the bundled "Background" assets, the camera
 * or the gallery. The chosen image is stretched to the screen size and stored in the static
 * Charan_ConstantsAll.clkbg, and then the activity finishes. onCreate fills BgAssetsData and
 * bgList in the same order, sets up the image loader and hands both to the grid adapter. A grid
 * pick reaches itemClickOnGrid by index. The button opens a popup whose two rows start the camera
 * or the gallery, and onActivityResult handles what they return. sw and sh, read once in onCreate,
 * are the target size for every path.
 */
package charan.krishna.live.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Charan_ChooseBGActivty extends Activity {

	public Charan_BgAdapter adapter;
	ArrayList<Charan_BgModel> bgList = new ArrayList<Charan_BgModel>();
	GridView gvBg;
	ImageLoader imgLoader;
	String[] BgAssetsData;
	/**
	 * Request codes matched in onActivityResult: 98 for the camera and 100 for the gallery.
	 */
	public static final int RESULT_CAMERA = 98;
	public static final int RESULT_FROM_GALLERY = 100;
	Uri selectedImage;
	/**
	 * bitmap holds a decoded asset at full size; bmp keeps the gallery image until the delayed
	 * runnable scales it.
	 */
	Bitmap bitmap, bmp;
	ImageView btnChoose;
	InterstitialAd entryInterstitialAd;
	DisplayMetrics dm;
	/**
	 * Screen height and width in pixels; each chosen image is stretched to exactly this size, so
	 * its aspect ratio is not kept.
	 */
	int sh, sw;
	/**
	 * The row order must match the switch in openMoreMenu: position 0 is the camera and position 1
	 * is the gallery.
	 */
	String arr[] = { "From Camera", "From Gallery" };

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_choose_bg);
		// The interstitial is requested here so that it may be ready by the time onBackPressed
		// checks it.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		dm = new DisplayMetrics();
		// For example, a 1080x1920 display gives sw = 1080 and sh = 1920.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sh = dm.heightPixels;
		sw = dm.widthPixels;

		gvBg = (GridView) findViewById(R.id.gvBg);
		btnChoose = (ImageView) findViewById(R.id.btnChoose);
		// The assets must be listed and imgLoader set up before the adapter is built, because the
		// adapter receives both as they are at that moment.
		getBackgroundsFromAssets();
		initImageLoader();
		adapter = new Charan_BgAdapter(Charan_ChooseBGActivty.this, bgList,
				imgLoader);
		gvBg.setAdapter(adapter);

		btnChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openMoreMenu(getApplicationContext(), btnChoose);
			}
		});

	}

	@SuppressLint("NewApi")
	public void openMoreMenu(final Context context, final ImageView btn) {

		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.popupdialog, null);
		final ListView ls = (ListView) layout.findViewById(R.id.listView1);

		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				R.layout.menu_list_items, R.id.textdata, arr));
		// The last argument makes the popup focusable, so its list receives touches while it is
		// shown.
		final PopupWindow mDropdown = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);

		// The offsets are dimension resources in pixels, truncated to int.
		mDropdown.showAsDropDown(btn,
				(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				switch (pos) {
				case 0:

					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, RESULT_CAMERA);
					mDropdown.dismiss();
					break;
				case 1:

					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent,
							RESULT_FROM_GALLERY);
					mDropdown.dismiss();
					break;
				}
			}
		});
	}

	void getBackgroundsFromAssets() {

		try {
			BgAssetsData = getAssets().list("Background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < BgAssetsData.length; i++) {
			BgAssetsData[i] = "Background" + "/" + BgAssetsData[i];
			bgList.add(new Charan_BgModel("assets://" + BgAssetsData[i],
					true));
		}
	}

	private void initImageLoader() {

		// RGB_565 takes 2 bytes per pixel instead of 4, images fade in over 400 ms, and the weak
		// memory cache lets the garbage collector reclaim cached bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Rounds dp times density; for example, 10 dp at density 2.0 gives 20 px, and 3 dp at 1.5
	 * gives 4.5, which rounds to 5.
	 */
	public int dpToPx(int dp) {

		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * The grid position indexes BgAssetsData, which is in the same order as bgList.
	 */
	public void itemClickOnGrid(int position) {

		// Try-with-resources closes the asset stream even when decoding or scaling throws.
		try (InputStream istr = getApplicationContext().getAssets().open(
				BgAssetsData[position])) {

			bitmap = BitmapFactory.decodeStream(istr);

			// The final true turns on bilinear filtering while the image is stretched to sw by sh.
			Bitmap backgroundImage = Bitmap.createScaledBitmap(bitmap, sw, sh,
					true);

			Charan_ConstantsAll.clkbg = backgroundImage;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs even after an IOException, in which case clkbg keeps whatever it held before.
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_CAMERA:

				// Clearing first means no earlier background remains if decoding below fails.
				Charan_ConstantsAll.clkbg = null;
				// Because the capture intent set no output file, the camera returns only a small
				// thumbnail in the "data" extra, so the result is heavily upscaled.
				Bitmap photo = (Bitmap) data.getExtras().get("data");

				Bitmap bit = Bitmap.createScaledBitmap(photo, sw, sh, true);

				Charan_ConstantsAll.clkbg = bit;
				finish();
				break;

			case RESULT_FROM_GALLERY:

				selectedImage = data.getData();
				try {
					// Loads the picked image at full resolution before it is scaled.
					bmp = MediaStore.Images.Media.getBitmap(
							getContentResolver(), selectedImage);
					// Scaling is posted 500 ms later on this thread's Handler; finish() below runs
					// first, so clkbg gets the new image only after the delay. If getBitmap
					// throws, nothing is posted and clkbg keeps its previous value.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							Bitmap backgroundImage = Bitmap
									.createScaledBitmap(bmp, sw, sh, true);

							Charan_ConstantsAll.clkbg = backgroundImage;
						}
					}, 500);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity first; the ad is shown afterwards, and only if
		// it finished loading.
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}
}
