/*
 * Checks the round trip of the chooser's preferences: a stored name prefills the field, and a tap
 * on the fifth of ten faces saves index 4 with the edited name and closes the screen.
 */
package charan.krishna.live.clock.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridLayout;

import charan.krishna.live.clock.Charan_ConstantsAll;
import charan.krishna.live.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Charan_SelectClockScreenTest {

	@Test
	public void tapOnAFaceStoresItsNumberAndTheTypedName() {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The name is stored before the activity is built, since onCreate reads it only once.
		spref.edit().putString("selecttextview", "Ann").commit();
		Charan_SelectClockScreen screen = Robolectric.buildActivity(Charan_SelectClockScreen.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.etName);
		assertEquals("Ann", name.getText().toString());

		name.setText("Bob");
		GridLayout faces = (GridLayout) screen.findViewById(R.id.glFaces);
		assertEquals(10, faces.getChildCount());
		// Child 4 is the fifth face and must store 4, because face numbers count from 0.
		faces.getChildAt(4).performClick();
		assertEquals(4, spref.getInt(Charan_ConstantsAll.CLOCK_FACE, -1));
		assertEquals("Bob", spref.getString("selecttextview", null));
		assertTrue(screen.isFinishing());
	}
}
