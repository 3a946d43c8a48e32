/*
 * Holds app-wide preference keys and default values, plus static Bitmap slots that activities
 * share; the background pickers write clkbg.
 */
package charan.krishna.live.clock;

import android.graphics.Bitmap;

public class Charan_ConstantsAll {

	public static Bitmap bgImage;
	
	public static final String THEME_NAME = "themepref";

	public static final String THEME_DEFAULT = "com.example.godclock";
	
	public static final String BG_CLOCK = "bgclock";
	
	public static final String CLOCK_FACE = "clockface";

	public static final int CLOCK_FACE_DEFAULT = 0;
	
	public static final int BG_DEFAULT = 0;
	
	public static  Bitmap clkbg = null;
}
