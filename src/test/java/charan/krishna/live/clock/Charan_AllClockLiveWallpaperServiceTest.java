/*
 * Robolectric tests that drive the wallpaper engine the way its host would and read pixels from
 * frames drawn into bitmaps. createEngine builds a fresh engine on a 300x500 surface before each
 * test. The helpers sample fixed points: the background 5 px in from a corner, a face point below
 * the centre, and points 40 px along a hand from a pivot 5 px above the centre. Tests cover the
 * background, the face and hands at a forced local time, an orientation change, the face
 * preference, the drawn name and a redraw after a failed frame.
 */
package charan.krishna.live.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Charan_AllClockLiveWallpaperServiceTest {

	/**
	 * W and H are the surface size that createEngine gives the engine and that frame() draws by
	 * default.
	 */
	static final int W = 300, H = 500;
	final TimeZone zone = TimeZone.getDefault();
	Charan_AllClockLiveWallpaperService service;
	Charan_AllClockLiveWallpaperService.ClockEngine engine;
	SharedPreferences spref;

	@Before
	public void createEngine() {
		// clkbg is static, so a value left by another test would change the background; clearing
		// it makes each test start with no chosen background.
		Charan_ConstantsAll.clkbg = null;
		spref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		service = Robolectric.setupService(Charan_AllClockLiveWallpaperService.class);
		engine = (Charan_AllClockLiveWallpaperService.ClockEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		// as the system does, the surface is created and sized while isCreating() holds
		ReflectionHelpers.setField(engine, "mIsCreating", true);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, W, H);
		ReflectionHelpers.setField(engine, "mIsCreating", false);
	}

	@After
	public void restoreZone() {
		// Puts back the zone saved at construction, so the zone forced by the time test does not
		// leak into later tests.
		TimeZone.setDefault(zone);
	}

	Bitmap frame() {
		return frame(W, H);
	}

	/**
	 * Calls drawClock directly on an off-screen bitmap, so pixels can be read without a real
	 * surface or handler.
	 */
	Bitmap frame(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.drawClock(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour of a face's disc or a hand's bar. */
	static int colour(int drawable) {
		Bitmap art = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		// Samples the centre column a quarter of the way down, a point that lies inside the disc
		// or bar of the drawable art.
		return art.getPixel(art.getWidth() / 2, art.getHeight() / 4);
	}

	/** A point of the face that no hand and no name reaches. */
	static int face(Bitmap frame) {
		// This is (150, 350) on the 300x500 frame, 100 px below the centre.
		return frame.getPixel(W / 2, H / 2 + 100);
	}

	/** A point halfway along a hand turned by the given degrees from twelve o'clock. */
	static int hand(Bitmap frame, double degrees) {
		double radians = Math.toRadians(degrees);
		// The point is x = 150 + 40 sin θ, y = 245 − 40 cos θ; for 180° (30 seconds) that gives
		// (150, 285), straight below the pivot.
		return frame.getPixel((int) Math.round(W / 2 + 40 * Math.sin(radians)),
				(int) Math.round(H / 2 - 5 - 40 * Math.cos(radians)));
	}

	@Test
	public void frameShowsBackgroundFaceAndHandsAtTheLocalTime() throws Exception {
		// a zone whose local time is now 14:45:30
		long target = (14 * 3600 + 45 * 60 + 30) * 1000L;
		// floorMod keeps the shift between 0 and 86399999 ms, the amount that brings the current
		// UTC time of day to 14:45:30; for example, at 10:00:00 UTC the offset is 4 h 45 min 30 s.
		long offset = Math.floorMod(target - System.currentTimeMillis(), 86400000L);
		// Offsets above 12 h become negative ones, so 20 h turns into −4 h and the zone stays
		// within ±12 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "test"));

		Bitmap frame = frame();

		Bitmap image1 = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("image1.png"));
		// The background must match the first pixel of the image1.png asset, sampled 5 px in from
		// the corner.
		assertEquals(image1.getPixel(0, 0), frame.getPixel(5, 5));
		assertEquals(colour(R.drawable.c1), face(frame));
		// Second hand at 30 s: 30 × 6° = 180°.
		assertEquals(colour(R.drawable.s1), hand(frame, 30 * 6));
		// Minute hand advances with the seconds: 45.5 min × 6° = 273°.
		assertEquals(colour(R.drawable.m1), hand(frame, 45.5 * 6));
		// Hour hand at 14:45:30 on a 12-hour dial: (2 + 45.5/60) × 30° ≈ 82.75°.
		assertEquals(colour(R.drawable.h1), hand(frame, (2 + 45.5 / 60) * 30));
	}

	@Test
	public void backgroundFillsAResizedSurfaceAndFollowsANewChoice() {
		int background = frame().getPixel(5, 5);
		// turned sideways: the background cached at 300x500 must fill 500x300
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, H, W);
		// The point (495, 5) exists only on the 500x300 frame, so a match shows the background
		// reaches the new right edge.
		assertEquals(background, frame(H, W).getPixel(H - 5, 5));
		// a background chosen while the wallpaper was hidden
		Bitmap chosen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		chosen.eraseColor(Color.GREEN);
		Charan_ConstantsAll.clkbg = chosen;
		// Hiding and then showing the engine is the step after which the newly set static clkbg
		// must appear.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertEquals(Color.GREEN, frame(H, W).getPixel(H - 5, 5));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void aFrameThatFailsIsPostedAndTheNextOneScheduled() {
		// the surface the system hands a shown wallpaper
		SurfaceHolder holder = engine.getSurfaceHolder();
		ReflectionHelpers.setField(holder, "mSurface", new Surface(new SurfaceTexture(0)));
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		Charan_ConstantsAll.clkbg = null;
		engine.onVisibilityChanged(true);
		// Locking succeeding again shows the failed frame's canvas was posted rather than left
		// locked.
		assertNotNull(holder.lockCanvas());
		Handler handler = ReflectionHelpers.getField(service, "mHandler");
		// mDrawClock still queued on the service's handler shows the redraw loop continues after
		// the failure.
		assertTrue(handler.hasCallbacks(ReflectionHelpers.getField(engine, "mDrawClock")));
	}

	@Test
	public void clockFacePreferenceChangesTheFace() {
		// Stored number 3 selects c4, because stored numbers count from 0.
		spref.edit().putInt(Charan_ConstantsAll.CLOCK_FACE, 3).commit();
		assertEquals(colour(R.drawable.c4), face(frame()));
		// The out-of-range 42 must still draw a face, namely c10, the last one.
		spref.edit().putInt(Charan_ConstantsAll.CLOCK_FACE, 42).commit();
		assertEquals(colour(R.drawable.c10), face(frame()));
	}

	@Test
	public void nameIsDrawnOverTheFaceAndEmptyDrawsNone() {
		int background = frame().getPixel(5, 5);
		// MMMM is wide text, so it must change well over 100 pixels in the band above the face.
		spref.edit().putString("selecttextview", "MMMM").commit();
		assertTrue(countNot(background, frame()) > 100);
		spref.edit().putString("selecttextview", "").commit();
		// An empty name must leave that band entirely background.
		assertEquals(0, countNot(background, frame()));
	}

	/** Pixels above the face that are not the background. */
	static int countNot(int background, Bitmap frame) {
		int count = 0;
		// Rows 60 to 134 (H/2 − 115 = 135) across the full width; this band lies above the face,
		// which is checked 100 px below the centre.
		for (int y = 60; y < H / 2 - 115; y++) {
			for (int x = 0; x < W; x++) {
				if (frame.getPixel(x, y) != background) {
					count++;
				}
			}
		}
		return count;
	}
}
