package com.IxraNix.IndoDromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric as Android's launcher would (the manifest's MAIN/LAUNCHER
 * activity) and prints what its screen shows. With -DlongPress=N it then long-presses cell N
 * and prints the menu that shows. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		final RecyclerView grid = activity.findViewById(R.id.recycler);

		System.out.println("Screen: " + activity.getTitle());
		for (int cell = 0; cell < grid.getChildCount(); cell++) {
			final ImageView thumbnail = grid.getChildAt(cell).findViewById(R.id.thumbnail);
			Gallery197953Test.waitFor(thumbnail);
			final Bitmap photo = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			System.out.printf("  cell %d: %dx%d px thumbnail of a %dx%d photo, colour #%06X%n", cell,
					thumbnail.getWidth(), thumbnail.getHeight(), photo.getWidth(), photo.getHeight(),
					photo.getPixel(0, 0) & 0xFFFFFF);
		}

		final String longPress = System.getProperty("longPress");
		if (longPress != null) {
			final ShadowAlertDialog menu = Gallery197953Test.longPress((Gallery197953) activity, Integer.parseInt(longPress));
			System.out.println("Menu of cell " + longPress + ": " + menu.getTitle());
			for (int item = 0; item < menu.getAdapter().getCount(); item++)
				System.out.println("  " + menu.getAdapter().getItem(item));
		}
	}
}
