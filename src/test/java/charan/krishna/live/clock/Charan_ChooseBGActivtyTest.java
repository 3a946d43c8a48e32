/*
 * Robolectric tests of the background chooser. Each test builds a fresh activity, taps through its
 * grid or its popup menu, feeds back a result, and checks the static Charan_ConstantsAll.clkbg it
 * stores. Every stored background must be the size of the test display, and the chooser must then
 * be finishing.
 */
package charan.krishna.live.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Charan_ChooseBGActivtyTest {

	Charan_ChooseBGActivty chooser;
	int sw, sh;

	@Before
	public void open() {
		// clkbg is static and survives between tests, so it is cleared before each one.
		Charan_ConstantsAll.clkbg = null;
		chooser = Robolectric.buildActivity(Charan_ChooseBGActivty.class).setup().get();
		// sw and sh are the size that every stored background is expected to have.
		sw = chooser.getResources().getDisplayMetrics().widthPixels;
		sh = chooser.getResources().getDisplayMetrics().heightPixels;
	}

	/** Taps btnChoose, then the menu's item at the given position; answers what that started. */
	IntentForResult menu(int position) {
		chooser.findViewById(R.id.btnChoose).performClick();
		// The menu is taken from the latest popup window the app showed, so btnChoose has to be
		// tapped first.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView1);
		// Position 0 opens the camera and position 1 the gallery, as the tests below assert.
		menu.performItemClick(null, position, position);
		// The returned record holds the intent and request code that the tests use to send a
		// result back.
		return shadowOf(chooser).getNextStartedActivityForResult();
	}

	void assertScreenSized(Bitmap background) {
		assertEquals(sw, background.getWidth());
		assertEquals(sh, background.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gridListsTheBackgroundsAndATapStoresOne() throws Exception {
		String[] backgrounds = chooser.getAssets().list("Background");
		GridView grid = (GridView) chooser.findViewById(R.id.gvBg);
		assertEquals(3, backgrounds.length);
		assertEquals(backgrounds.length, grid.getAdapter().getCount());
		for (int i = 0; i < backgrounds.length; i++) {
			assertEquals("assets://Background/" + backgrounds[i], ((Charan_BgModel) grid.getAdapter().getItem(i)).BgPath);
		}

		// Taps the third item's view; that image, fitted to the screen, must become clkbg.
		grid.getAdapter().getView(2, null, grid).performClick();
		Bitmap chosen = BitmapFactory.decodeStream(chooser.getAssets().open("Background/" + backgrounds[2]));
		assertScreenSized(Charan_ConstantsAll.clkbg);
		// Compares the asset's corner pixel with the stored bitmap's centre, a check that relies
		// on the asset having the same colour at both points.
		assertEquals(chosen.getPixel(0, 0), Charan_ConstantsAll.clkbg.getPixel(sw / 2, sh / 2));
		assertTrue(chooser.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPhotoBecomesTheBackground() {
		IntentForResult camera = menu(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.MAGENTA);
		// The camera result carries an 8x6 photo under the "data" extra, which must be enlarged to
		// the full screen size.
		shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertScreenSized(Charan_ConstantsAll.clkbg);
		assertEquals(Color.MAGENTA, Charan_ConstantsAll.clkbg.getPixel(sw / 2, sh / 2));
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void galleryImageBecomesTheBackground500msLaterAndCancelKeepsIt() {
		IntentForResult gallery = menu(1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		Bitmap before = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Charan_ConstantsAll.clkbg = before;

		// A cancelled pick with no data must leave the current background untouched, even after a
		// second of looper time.
		shadowOf(chooser).callOnActivityResult(gallery.requestCode, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertSame(before, Charan_ConstantsAll.clkbg);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Gives the shadow decoder a 40x30 size for that URI, so that decoding it yields a bitmap.
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 40, 30);
		shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The background changes only once 500 ms of main-looper time has passed: at 499 ms it is
		// unchanged, and at 500 ms it is set.
		ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
		assertSame(before, Charan_ConstantsAll.clkbg);
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertScreenSized(Charan_ConstantsAll.clkbg);
		assertTrue(chooser.isFinishing());
	}
}
