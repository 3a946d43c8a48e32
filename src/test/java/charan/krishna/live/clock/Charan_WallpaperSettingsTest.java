/*
 * Checks that the settings screen's two buttons each start their own screen: chngbg opens the
 * background chooser and chngclck the clock face chooser.
 */
package charan.krishna.live.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import charan.krishna.live.clock.viewpager.Charan_SelectClockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Charan_WallpaperSettingsTest {

	@Test
	public void eachButtonOpensItsScreen() {
		Activity settings = Robolectric.buildActivity(Charan_WallpaperSettings.class).setup().get();
		settings.findViewById(R.id.chngbg).performClick();
		assertEquals(Charan_ChooseBGActivty.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity consumes each intent, so the second check sees only the intent
		// from the second tap.
		settings.findViewById(R.id.chngclck).performClick();
		assertEquals(Charan_SelectClockScreen.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
