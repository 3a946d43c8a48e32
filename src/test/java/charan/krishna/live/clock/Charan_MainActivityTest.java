/*
 * Checks the two-step launch: setWallpaper on the main screen starts
 * Charan_StartWallpaperServiceActivity. That activity, built with the same intent, asks the system
 * for the live wallpaper chooser naming this app's service, then finishes.
 */
package charan.krishna.live.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Charan_MainActivityTest {

	@Test
	public void setWallpaperOpensTheLiveWallpaperChooserWithThisWallpaper() {
		Activity main = Robolectric.buildActivity(Charan_MainActivity.class).setup().get();
		main.findViewById(R.id.setWallpaper).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Charan_StartWallpaperServiceActivity.class.getName(), started.getComponent().getClassName());

		// Built from the started intent, so the activity receives exactly what the main screen
		// sent.
		Activity start = Robolectric.buildActivity(Charan_StartWallpaperServiceActivity.class, started).setup().get();
		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(main, Charan_AllClockLiveWallpaperService.class),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// The finishing check ensures the intermediate activity leaves no screen of its own
		// behind.
		assertTrue(start.isFinishing());
	}
}
