/*
 * Reached from the main screen's setWallpaper button, it sends the user straight on to the system
 * chooser, naming the clock wallpaper service as the component to preselect.
 */
package charan.krishna.live.clock;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the system's live wallpaper chooser with this app's wallpaper preselected, then closes.
 */
public class Charan_StartWallpaperServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
				this, Charan_AllClockLiveWallpaperService.class));
		startActivity(intent);
		// Finishing at once means Back from the chooser returns past this screen.
		finish();
	}
}
