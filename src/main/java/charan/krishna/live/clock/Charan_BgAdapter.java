/*
 * Backs a grid of background choices, one cell per Charan_BgModel path, with each cell half the
 * screen width wide and 125 px taller than that. Universal Image Loader fills each cell
 * asynchronously and falls back to R.drawable.bg for empty or failed URIs. Binding a cell also
 * decodes that item's full image into the static Charan_ConstantsAll.bgImage. A tap calls
 * itemClickOnGrid on the hosting context, which must be a Charan_ChooseBGActivty, and notifyData
 * swaps in a new list.
 */
package charan.krishna.live.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class Charan_BgAdapter extends BaseAdapter {
	int width;
	int height;
	/**
	 * A copy of the list passed in; the grid only sees later changes through notifyData.
	 */
	ArrayList<Charan_BgModel> bgList = new ArrayList<Charan_BgModel>();
	private LayoutInflater mInflater;
	private Context mContext;
	ImageLoader imgLoader;

	public Charan_BgAdapter(Context c, ArrayList<Charan_BgModel> backgrounds,ImageLoader imgLoader) {
		mInflater = LayoutInflater.from(c);
		bgList.addAll(backgrounds);
		mContext=c;
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;		
		// A 1080 px screen gives cells of 540 by 665.
		width = (screen_width/2);
		height =( width+125);
		this.imgLoader=imgLoader;
	}
	public int getCount() {
		return bgList.size();
	}

	public Object getItem(int position) {
		return bgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New rows are inflated once and keep their ImageView in a tag; recycled rows reuse it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_raw, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			holder = new ViewHolder();			
			holder.icon = (ImageView) convertView.findViewById(R.id.ivsuit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setAdjustViewBounds(true);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Stretches to the exact view size in RGB_565, fades in over 1000 ms, and caches downloads
		// on disk.
		DisplayImageOptions displayOption = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.bg)
		.showImageOnFail(R.drawable.bg)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(1000, true, true, false))
		.build();
		imgLoader.displayImage(bgList.get(position).BgPath,holder.icon, displayOption);

		 String bgUri =bgList.get(position).BgPath;
		 Uri myUri=Uri.parse(bgUri);		 
					
			try {
				// Every bind overwrites the static, so it holds the image of whichever cell was
				// bound last; a missing file prints the trace and leaves the previous value.
				Charan_ConstantsAll.bgImage = BitmapFactory. decodeStream(mContext.getContentResolver().openInputStream (myUri));
			} catch (FileNotFoundException e) {
		
				e.printStackTrace();
			}
		
		
		convertView.setOnClickListener(new View.OnClickListener(){
			// The final position captured at bind time is passed to the activity.
			public void onClick(View arg0) {				
				((Charan_ChooseBGActivty)mContext).itemClickOnGrid(position);
				
			}

		});

		return convertView;
	}
	/**
	 * Clears and refills the same list, then refreshes the grid.
	 */
	public void notifyData(ArrayList<Charan_BgModel> updatedBgList) {
		bgList.clear();
		bgList.addAll(updatedBgList);
		notifyDataSetChanged();
	}
	class ViewHolder {

		ImageView icon;
		TextView title;
	}
}
