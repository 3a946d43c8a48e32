/*
 * Draws an analog-clock live wallpaper, with an optional name text, over a background bitmap. Each
 * engine builds arm and face bitmaps sized from the surface width in onSurfaceChanged, and redraws
 * about every 16 ms while visible through a Handler loop that drawFrame keeps reposting. The
 * background comes from the static Charan_ConstantsAll.clkbg; when that is null, the asset
 * image1.png is decoded, scaled to the surface and stored there for later use. Preferences choose
 * the face number and the name; onSurfaceCreated registers the listener and applies the current
 * values at once.
 */
package charan.krishna.live.clock;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import charan.krishna.live.clock.viewpager.Charan_ScalingUtilities;
import charan.krishna.live.clock.viewpager.Charan_ScalingUtilities.ScalingLogic;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Live wallpaper that draws an analog clock with optional name text over the background bitmap
 * kept in Charan_ConstantsAll.clkbg, scaled to the surface.
 */
public class Charan_AllClockLiveWallpaperService extends WallpaperService {
	
	/**
	 * Created on the thread that constructs the service, the main thread, so every frame runnable
	 * and drawFrame call runs there.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Held by the outer service, so every engine shares it; each new ClockEngine replaces it in
	 * its constructor.
	 */
	private Paint namePaint;
	

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();		
	}
	
	class ClockEngine extends Engine implements OnSharedPreferenceChangeListener {
		
		/**
		 * Unscaled at construction; onVisibilityChanged, onSurfaceChanged and preference changes
		 * replace it with a copy sized to the surface.
		 */
		private Bitmap clockBg = Charan_ConstantsAll.clkbg;
		
		/*Clock face icon number*/		
		private int clockFaceNum = Charan_ConstantsAll.CLOCK_FACE_DEFAULT;
		
		/*Degrees per unit for the hour, minute and second arms*/
		private Float degreeForOneHour=30f;
		private Float degreeForOneMinuteOrSecond=6f;
		
         /* runnable for running the continuous clock at a certain frame rate */
		private final Runnable mDrawClock = new ClockFrameRunner();
		private final Paint mPaint = new Paint();
		
		private Bitmap hoursBmp, minutesBmp, secondsBmp , clockFace;		
	    /**
	     * Taken from the hour arm in onSurfaceChanged and used as the pivot size for all three
	     * arms, which works because every arm is scaled to the same 50 by width/2 size.
	     */
	    private Integer armW, armH;
	    
	    
		
		private SurfaceHolder mSurfaceHolder;
		private boolean mVisible;
		private SharedPreferences mSpref;
		
		/**
		 * 86,400,000 ms, used to wrap the local epoch time to the time of day.
		 */
		private long millisecsInDay = 24*60*60*1000;
		
		private String themeName = Charan_ConstantsAll.THEME_DEFAULT;
		/**
		 * The "selecttextview" preference; while it is empty, no name or outline is drawn.
		 */
		private String txtName="";
		/**
		 * Stay 0 until the first onSurfaceChanged, and the resize helpers and arm scaling all read
		 * them.
		 */
		int mSurfaceWidth;
		int mSurfaceHeight;

	
		ClockEngine() {
			final Paint paint = mPaint;
									
			paint.setColor(Color.WHITE);
			
			paint.setAntiAlias(true);
			// Filtering and dithering smooth the arm bitmaps as they are scaled and rotated every
			// frame.
			paint.setFilterBitmap(true);			
			paint.setDither(true);			
			
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
								
			// This must run before any frame, because it also creates mStrokePaint, which
			// drawShadow uses.
			setupNamePaint();				
			
		}
		private void setupNamePaint()
		{
			namePaint = new Paint();
			namePaint.setColor(Color.WHITE);
			namePaint.setTextSize(45);
			namePaint.setFakeBoldText(true);
			namePaint.setStyle(Style.FILL);
			mStrokePaint = new Paint();
	        setupPaint();

		}
		

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			
			mSurfaceHolder = surfaceHolder;
		}
	
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			mSurfaceHolder = null;
			mHandler.removeCallbacks(mDrawClock);
			// Fetches the default preferences again instead of relying on mSpref, which is only
			// set in onSurfaceCreated.
			mSpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			mSpref.unregisterOnSharedPreferenceChangeListener(this);

		}
		
		
		/**
		 * Becoming visible rescales the background, which a chooser may have replaced while hidden,
		 * and starts the frame loop; hiding removes the pending frame so nothing is drawn while hidden.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				clockBg=getResizedBg(Charan_ConstantsAll.clkbg);
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawClock);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mSurfaceHolder =  holder;
			
			mSurfaceWidth = width;
			mSurfaceHeight =  height;
			System.out.println("suface chng clalled");
			
			// Drops the old arm references so that new ones can be decoded for the new surface
			// width.
			if(hoursBmp!=null)
			{
				System.err.println("houe bit="+hoursBmp.isRecycled());
				hoursBmp=null;
			}
			else
			{
				System.out.println("not recucled");
			}
			if(secondsBmp!=null)
			{

				secondsBmp=null;
			}
			if(minutesBmp!=null)
			{

				minutesBmp=null;
			}

			hoursBmp = BitmapFactory.decodeResource(getResources(), R.drawable.h1);
			if(hoursBmp!=null)
			{
				// Arms are 50 px wide and half the surface width tall; a 1080 px wide surface
				// gives 50 by 540.
				hoursBmp = Bitmap.createScaledBitmap(hoursBmp, 50, (mSurfaceWidth/2), true);
			}
		    minutesBmp = BitmapFactory.decodeResource(getResources(), R.drawable.m1);
		    if(minutesBmp!=null)
			{
		    	minutesBmp = Bitmap.createScaledBitmap(minutesBmp, 50, (mSurfaceWidth/2), true);
			}
		    secondsBmp = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
		    if(secondsBmp!=null)
			{
		    	secondsBmp = Bitmap.createScaledBitmap(secondsBmp, 50, (mSurfaceWidth/2), true);
			}
		    if(hoursBmp != null) {
		    	armW = hoursBmp.getWidth();
		    	armH = hoursBmp.getHeight();	
		    }
		    clockBg=getResizedBg(Charan_ConstantsAll.clkbg);
			clockFace = loadClockFace(clockFaceNum);
			// With no shared background yet, the asset is stretched to exactly the surface size
			// and kept in the static, so later calls take the else branch and crop-scale that copy
			// instead.
			if(Charan_ConstantsAll.clkbg == null)
			{
				AssetManager assetManager = getAssets();
				 
					// try-with-resources closes the asset stream whether or not decoding succeeds.
					try (InputStream istr = assetManager.open("image1.png")) {
					
					 Bitmap bmp = BitmapFactory.decodeStream(istr);
					 Bitmap bit=Bitmap.createScaledBitmap(bmp, mSurfaceWidth, mSurfaceHeight, true);
					Charan_ConstantsAll.clkbg=bit;
					clockBg=bit;
					
					
					clockFace = loadClockFace(clockFaceNum);
				
					  }

					catch (IOException e) {
						
						e.printStackTrace();
					}
				}
			else
			{
				clockBg=getResizedBg(Charan_ConstantsAll.clkbg);
				clockFace = loadClockFace(clockFaceNum);
			}

		}
		
		/**
		 * Numbers 0 to 8 pick c1 to c9; any other value, including negatives, falls through to
		 * c10. The method sets the field and also returns it, and callers assign the result back
		 * to the same field.
		 */
		private Bitmap loadClockFace(int number){
			
			clockFace=null;//to release old memory
			// Only a hint to the VM to reclaim the old face before the new one is decoded.
			System.gc();

			if(number==0){
				clockFace =getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c1));				
			}else if(number==1){
			    clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c2));
			}
			else if(number==2){
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c3));
			}
			else if(number==3){
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c4));
			}else if(number==4)
			{
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c5));
			}else if(number==5)
			{
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c6));
			}else if(number==6)
			{
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c7));
			}else if(number==7)
			{
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c8));
			}else if(number==8)
			{
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c9));
			}
			else
			{
				clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c10));
			}
			
			return clockFace;
		}
		/**
		 * A null input gives null; otherwise the bitmap is rescaled to the surface size through
		 * Charan_ScalingUtilities with its CROP logic.
		 */
		private Bitmap getResizedBg(Bitmap actualBmp){
			
			if(actualBmp != null){
				actualBmp = Charan_ScalingUtilities.createScaledBitmap(actualBmp, mSurfaceWidth,  mSurfaceHeight, ScalingLogic.CROP);
				return actualBmp;
			   }  else {
					return null;
			   }
		}
		
		private Bitmap getResizedFaceClock(Bitmap actualBmp){
			
			// The face is a square 75% of the surface width; a 1080 px width gives 810 by 810.
			int clockWidth = (mSurfaceWidth*75)/100;
			int clockHeight = clockWidth;
			
			if(actualBmp != null){		
					actualBmp=Bitmap.createScaledBitmap(actualBmp, clockWidth, clockHeight, true);
					return actualBmp;
			    }  else {
					return null;
				}
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
			super.onSurfaceCreated(surfaceHolder);
			
			mSpref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			mSpref.registerOnSharedPreferenceChangeListener(this);
			// A null key loads all current values immediately, since the listener rereads every
			// key whatever changed.
			onSharedPreferenceChanged(mSpref, null);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			super.onSurfaceDestroyed(surfaceHolder);
			
			mSurfaceHolder = null;
			// Clearing mVisible keeps drawFrame from reposting after the surface is gone.
			mVisible = false;
			
			mSpref.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mDrawClock);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, 
					int xPixelOffset, int yPixelOffset) {
			
			// The offsets aren't used, so scrolling the home screen only triggers an extra redraw
			// and the clock stays centred.
			drawFrame();
		}
		
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
	   		
			try {
				// lockCanvas can return null when the surface isn't ready; the finally block posts
				// the canvas even if drawClock throws.
				Canvas c = holder.lockCanvas();
				if (c != null) {
					try {
						drawClock(c);
					} finally {
						holder.unlockCanvasAndPost(c);
					}
				}
			} catch (Throwable e) {
				// drawing errors are ignored
			}
									
			 // schedule the next frame, also after a failed one
			mHandler.removeCallbacks(mDrawClock);
			// Because the pending frame is removed first, calls from visibility, offset and
			// runnable paths never stack up more than one queued frame; once hidden, nothing is
			// reposted and the loop ends.
			if (mVisible) {
				mHandler.postDelayed(mDrawClock, 1000 / 60); // about 60 frames per second
			}
		}
		
		void drawClock(Canvas canvas) {
			canvas.save();			
			
			Calendar now = Calendar.getInstance();
			
			long millisecsSinceMidNight;
			
			// Adds the zone and DST offsets to UTC millis and wraps to a day, giving local time
			// since midnight; 10:30:15 local gives 37,815,000.
			millisecsSinceMidNight= ((now.getTimeInMillis() + (now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)))% millisecsInDay);
			
			// From 37,815,000: seconds 15, minutes 30.25 (fractional, so the minute arm creeps),
			// and hours 10.504.
			Float seconds = (millisecsSinceMidNight / 1000.0f)%60.0f;
			Float minutes = (millisecsSinceMidNight / (60 * 1000.0f))%60.0f;
			Float hours = (millisecsSinceMidNight/ (60 * 60 * 1000.0f));
			
			Float secondsDegree = seconds *degreeForOneMinuteOrSecond;
			Float minutesDegree = minutes *degreeForOneMinuteOrSecond;
			// Hours are not wrapped at 12; 10.504 gives 315.125 degrees, and 15:00 gives 450,
			// which looks the same as 90.
			Float hoursDegree = hours * degreeForOneHour;
			
	 		// Clears the previous frame before the background is drawn at the top-left corner.
	 		canvas.drawColor(Color.BLACK);
									
			canvas.drawBitmap(clockBg, 0, 0, mPaint);
			
			if (clockFace != null) {
				// Centres the face bitmap on the canvas.
				canvas.drawBitmap(clockFace, (canvas.getWidth() / 2) - (clockFace.getWidth() / 2), 
								 (canvas.getHeight() / 2) - (clockFace.getHeight() / 2), mPaint);
			}
		
			// Moves the origin to the clock centre, 5 px above the canvas middle; the arms and
			// name text are placed relative to it.
			canvas.translate(canvas.getWidth() / 2, (canvas.getHeight()/2 - 5));
			if(secondsBmp!=null){
				canvas.drawBitmap(secondsBmp, getRotator(secondsDegree, armW, armH), mPaint);
			}
			if(minutesBmp!=null){
				canvas.drawBitmap(minutesBmp, getRotator(minutesDegree, armW, armH), mPaint);
			}
			if(hoursBmp!=null){
				// The hour arm is drawn last, so it sits on top of the minute and second arms.
				canvas.drawBitmap(hoursBmp, getRotator(hoursDegree, armW, armH), mPaint);
			}
			
		    final float STROKE_WIDTH = 3.0f;
			// Eight passes of yellow text, each with a black shadow offset by ±3 along one axis or
			// ±4.24 on both axes, form an outline around the white text drawn after them.
			drawShadow(canvas, txtName, 0, STROKE_WIDTH);
			drawShadow(canvas, txtName, 0, -STROKE_WIDTH);				
			drawShadow(canvas, txtName, STROKE_WIDTH, 0);				
			drawShadow(canvas, txtName, -STROKE_WIDTH, 0);
			
			float dist = (float) Math.hypot(STROKE_WIDTH, STROKE_WIDTH);
			drawShadow(canvas, txtName, dist, dist);				
			drawShadow(canvas, txtName, -dist, dist);	
			drawShadow(canvas, txtName, dist, -dist);	
			drawShadow(canvas, txtName, -dist, -dist);
			
			
			 Rect bounds = new Rect();
			 namePaint.getTextBounds(txtName, 0, txtName.length(), bounds);
			float textWidth = namePaint.measureText(txtName);
			if(txtName.length()>0){
				// x = -width/2 centres the text, and the baseline sits half the face height above
				// the origin, at the face's top edge.
				canvas.drawText(txtName, -textWidth/2, -clockFace.getHeight()/2, namePaint);	
				}
		    
			// Undoes the translate from save, so the canvas is back in its original state when
			// drawFrame posts it.
			canvas.restore();						
		}					
		
		Matrix getRotator(Float angleInDegree, int armWidth, int armHeight) {
			Matrix rotateM = new Matrix();
			// Rotation is about the arm bitmap's middle and the translate then moves that middle
			// to the origin; for a 50 by 540 arm the pivot (25, 270) lands at (0, 0).
			rotateM.postRotate(angleInDegree, armWidth/2, armHeight/2);
			rotateM.postTranslate(-armWidth/2, -armHeight/2);
			return rotateM;
		}
		class ClockFrameRunner implements Runnable {
			@Override
			public void run() {				
				drawFrame();
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
			// Every value is reread whatever key changed, which is why a null key works as a full
			// reload.
			clockFaceNum = sharedPreferences.getInt(Charan_ConstantsAll.CLOCK_FACE, Charan_ConstantsAll.CLOCK_FACE_DEFAULT);
			themeName = sharedPreferences.getString(Charan_ConstantsAll.THEME_NAME, Charan_ConstantsAll.THEME_DEFAULT);
			txtName=sharedPreferences.getString("selecttextview", "");
			// Skipped while the holder reports the surface is still being created, which leaves
			// the bitmap work to onSurfaceChanged, where the size is known.
			if (mSurfaceHolder != null && !mSurfaceHolder.isCreating()) {
				
				clockBg=getResizedBg(Charan_ConstantsAll.clkbg);
				clockFace = loadClockFace(clockFaceNum);
				if(Charan_ConstantsAll.clkbg == null)
				{
					AssetManager assetManager = getAssets();
					try (InputStream istr = assetManager.open("image1.png")) {
					 Bitmap bmp = BitmapFactory.decodeStream(istr);
					 Bitmap bit=Bitmap.createScaledBitmap(bmp, mSurfaceWidth, mSurfaceHeight, true);
					Charan_ConstantsAll.clkbg=bit;
					clockBg=bit;
					clockFace = loadClockFace(clockFaceNum);
					  }

					catch (IOException e) {
						
						e.printStackTrace();
					}

				}
				
			else
			{
				clockBg=getResizedBg(Charan_ConstantsAll.clkbg);
				clockFace = loadClockFace(clockFaceNum);
			}
			
			}
		}

		     
		    /**
		     * Yellow fill at text size 45, the same as namePaint, so the outline and the top
		     * text line up.
		     */
		    private final void setupPaint() {
		        mStrokePaint.setAntiAlias(true);
		        mStrokePaint.setStyle(Style.FILL);
		        mStrokePaint.setColor(Color.YELLOW);
		        mStrokePaint.setStrokeWidth(5.0f);
		        mStrokePaint.setTextSize(45);
		        mStrokePaint.setStrokeCap(Cap.ROUND);
		        mStrokePaint.setStrokeJoin(Join.ROUND);
		    }
		    /**
		     * Created in setupNamePaint and configured by setupPaint; drawShadow changes its
		     * shadow layer on every call.
		     */
		    Paint mStrokePaint;
		    /**
		     * Draws the name text above the clock face with a black shadow offset by the given deltas.
		     * 
		     * @param canvas      Surface holder's canvas
		     * @param text        Text to draw
		     * @param dx          Shadow offset on x
		     * @param dy          Shadow offset on y
		     */
		    private void drawShadow(Canvas canvas,  String text, float dx, float dy) {
		        // Each call replaces the shadow layer, so only this call's offset applies to the
		        // text drawn below.
		        mStrokePaint.setShadowLayer(3.0f, dx, dy, Color.BLACK);
		                      mStrokePaint.getTextBounds(txtName,0,txtName.length(),new Rect());
				float textWidth = mStrokePaint.measureText(txtName);
		                   // The text is placed exactly where drawClock puts the white name, so
		                   // each shadow copy lines up under it.
		                   if(txtName.length()>0){
				canvas.drawText(txtName, -textWidth/2, -clockFace.getHeight()/2, mStrokePaint);	
				}
		       
		    }
	}

}
