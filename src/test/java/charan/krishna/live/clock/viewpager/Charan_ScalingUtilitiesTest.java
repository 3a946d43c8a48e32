/*
 * Tests CROP scaling on striped sources, where the band layout reveals which part of the source
 * survives, for both a wide and a tall source.
 */
package charan.krishna.live.clock.viewpager;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import charan.krishna.live.clock.viewpager.Charan_ScalingUtilities.ScalingLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Charan_ScalingUtilitiesTest {

	/** Three bands of 20 px, red, green and blue, across (or down) a 60x20 (or 20x60) source. */
	static Bitmap bands(boolean across) {
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		Bitmap bands = Bitmap.createBitmap(across ? 60 : 20, across ? 20 : 60, Bitmap.Config.ARGB_8888);
		// i runs along the banded side and j across it, so the same loop fills columns for a wide
		// source and rows for a tall one; band i/20 is 0, 1 or 2.
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 20; j++) {
				bands.setPixel(across ? i : j, across ? j : i, colours[i / 20]);
			}
		}
		return bands;
	}

	@Test
	public void cropFillsTheSizeAndCutsTheExcessEvenlyOnBothSides() {
		// 60x20 to 20x10: 40x20 of the middle is kept, 10 px cut off at each side
		Bitmap wide = Charan_ScalingUtilities.createScaledBitmap(bands(true), 20, 10, ScalingLogic.CROP);
		assertEquals(20, wide.getWidth());
		assertEquals(10, wide.getHeight());
		// Scaling the kept 40 px (x 10 to 49) down to 20 halves it, so x 0 to 4 comes from red, 5
		// to 14 from green and 15 to 19 from blue.
		assertEquals(Color.RED, wide.getPixel(0, 5));
		assertEquals(Color.GREEN, wide.getPixel(10, 5));
		assertEquals(Color.BLUE, wide.getPixel(19, 5));

		// 20x60 to 10x20 keeps 20x40, from y 10 to 50, cutting 10 px at the top and bottom, and
		// halves it.
		Bitmap tall = Charan_ScalingUtilities.createScaledBitmap(bands(false), 10, 20, ScalingLogic.CROP);
		assertEquals(10, tall.getWidth());
		assertEquals(20, tall.getHeight());
		assertEquals(Color.RED, tall.getPixel(5, 0));
		assertEquals(Color.GREEN, tall.getPixel(5, 10));
		assertEquals(Color.BLUE, tall.getPixel(5, 19));
	}
}
