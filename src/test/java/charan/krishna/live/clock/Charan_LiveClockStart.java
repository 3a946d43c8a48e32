/*
 * Follows one path through the app: the main screen, a tap on setWallpaper, the activity that tap
 * started, the wallpaper component named in the intent it sends, and then that service and its
 * engine. Each class is looked up from the intent before it, so a change anywhere along the chain
 * shows up in the printed trace. The frame is drawn at the display's size.
 */
package charan.krishna.live.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/**
 * The start: plays the host's part (launcher, system wallpaper chooser, wallpaper host) under
 * Robolectric and writes one frame of the wallpaper to target/live-clock.png. It is left out of
 * the plain test run; README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Charan_LiveClockStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(Charan_MainActivity.class).setup().get();
		System.out.println("opened " + main.getLocalClassName());
		main.findViewById(R.id.setWallpaper).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		System.out.println("tapped setWallpaper: it started " + started.getComponent().getClassName());

		// The class comes from the started component's name rather than a literal, which is why
		// the unchecked cast and the warning suppression are needed.
		Activity opened = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
		Intent chooser = shadowOf(opened).getNextStartedActivity();
		ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		System.out.println("opened " + opened.getLocalClassName() + ": it asked the system for "
				+ chooser.getAction() + " with " + wallpaper.getClassName());

		WallpaperService service = Robolectric.setupService(
				(Class<WallpaperService>) Class.forName(wallpaper.getClassName()));
		WallpaperService.Engine engine = service.onCreateEngine();
		DisplayMetrics screen = service.getResources().getDisplayMetrics();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		// Uses the same creation order as the engine tests: set the flag, create and size the
		// surface, then clear the flag.
		ReflectionHelpers.setField(engine, "mIsCreating", true);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, screen.widthPixels, screen.heightPixels);
		ReflectionHelpers.setField(engine, "mIsCreating", false);
		// The engine is made visible before drawing, as it is once the wallpaper is in use.
		engine.onVisibilityChanged(true);
		System.out.println("created " + service.getClass().getSimpleName() + " and its engine on a "
				+ screen.widthPixels + "x" + screen.heightPixels + " surface, visible");

		// The frame is drawn straight into a bitmap; the cast gives access to drawClock, which the
		// base Engine type lacks.
		Bitmap frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		((Charan_AllClockLiveWallpaperService.ClockEngine) engine).drawClock(new Canvas(frame));
		// FileOutputStream fails if the target directory does not exist; try-with-resources closes
		// the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/live-clock.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drew one frame into target/live-clock.png");
	}
}
