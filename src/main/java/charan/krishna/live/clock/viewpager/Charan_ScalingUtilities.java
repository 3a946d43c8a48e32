package charan.krishna.live.clock.viewpager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to an exact size.
 */
public class Charan_ScalingUtilities {

	/**
	 * CROP fills the whole asked size and keeps the source's aspect ratio; what is left over is
	 * cut off evenly on both sides.
	 */
	public static enum ScalingLogic {
		CROP
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		Rect srcRect;
		if (srcWidth * dstHeight > srcHeight * dstWidth) {
			// Wider than asked: the left and right edges are cut off.
			int keptWidth = srcHeight * dstWidth / dstHeight;
			int left = (srcWidth - keptWidth) / 2;
			srcRect = new Rect(left, 0, left + keptWidth, srcHeight);
		} else {
			// Taller than asked: the top and bottom edges are cut off.
			int keptHeight = srcWidth * dstHeight / dstWidth;
			int top = (srcHeight - keptHeight) / 2;
			srcRect = new Rect(0, top, srcWidth, top + keptHeight);
		}
		Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, srcRect,
				new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}
}
