/*
 * Shows one gallery photo full size. It reads the "index_position" extra, looks that position up
 * in the photo file array, opens the file from the gallery's asset folder and shows it decoded in
 * the photo view. If the asset cannot be read, the stack trace is printed and the view stays
 * empty.
 */
package com.IxraNix.IndoDromo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows one photo of the gallery full size: the one at the extra "index_position". */
public class Gallery197953_Content extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content_main);
		setTitle(R.string.Gallery197953_activity_title);

		// A missing extra gives 0, the first photo; an index past the array's end throws
		// ArrayIndexOutOfBoundsException on the next line.
		final int index = getIntent().getIntExtra("index_position", 0);
		final String photo = getResources().getStringArray(R.array.Gallery197953_photo_files)[index];
		try (InputStream is = getAssets().open("Gallery197953/gallery_951844_811309_197953/" + photo)) {
			((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(is, photo));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
