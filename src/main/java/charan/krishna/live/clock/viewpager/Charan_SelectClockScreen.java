/*
 * Builds one tappable image for each entry of faces in the glFaces grid and prefills etName with
 * the stored name. A tap writes both preferences in a single commit, then finishes.
 */
package charan.krishna.live.clock.viewpager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import charan.krishna.live.clock.Charan_ConstantsAll;
import charan.krishna.live.clock.R;

/**
 * Clock face chooser. A tap on a face stores its number (0 for c1 to 9 for c10) and the typed
 * name, which the wallpaper's engine reads, and closes this screen.
 */
public class Charan_SelectClockScreen extends Activity {

	/**
	 * Array order fixes the stored number: index i is what a tap on that image saves, so
	 * reordering the array changes which face an existing preference selects.
	 */
	int[] faces = { R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5,
			R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10 };
	EditText etName;
	GridLayout glFaces;
	SharedPreferences mSpref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_clock);
		mSpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		etName = (EditText) findViewById(R.id.etName);
		// With no stored name, the empty default leaves the field blank.
		etName.setText(mSpref.getString("selecttextview", ""));
		glFaces = (GridLayout) findViewById(R.id.glFaces);

		for (int i = 0; i < faces.length; i++) {
			// faceNum holds a copy of the loop index so that each listener keeps its own value,
			// since the anonymous class cannot capture the changing i.
			final int faceNum = i;
			ImageView face = new ImageView(this);
			face.setImageResource(faces[i]);
			face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// etName is read when the tap happens, so the saved name is whatever is typed
					// at that moment; commit() writes synchronously before finish() closes the
					// screen.
					mSpref.edit().putInt(Charan_ConstantsAll.CLOCK_FACE, faceNum)
							.putString("selecttextview", etName.getText().toString()).commit();
					finish();
				}
			});
			glFaces.addView(face);
		}
	}
}
