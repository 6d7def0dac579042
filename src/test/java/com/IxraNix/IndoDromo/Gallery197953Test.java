/*
 * Robolectric tests of the gallery screen. startGallery launches Gallery197953 and waits out the
 * asynchronous thumbnail loads. longPress opens a cell's context menu. asset, read and colourOf
 * compare what a view shows with the asset's bytes or its first pixel. The tests cover the
 * thumbnails, the menu, tapping into Gallery197953_Content, sharing through FileAssetProvider, and
 * ImageCache with ImageRequest. WallpaperTest and Start reuse these package-level static helpers,
 * so changing their behaviour affects those classes too.
 */
package com.IxraNix.IndoDromo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Gallery197953Test {
	/**
	 * Same folder that Gallery197953_Content opens; photo file names from the string arrays are
	 * appended to it.
	 */
	static final String FOLDER = "Gallery197953/gallery_951844_811309_197953/";

	/** Starts the gallery and waits until every cell shows its thumbnail. */
	static Gallery197953 startGallery() throws InterruptedException {
		final Gallery197953 activity = Robolectric.setupActivity(Gallery197953.class);
		final RecyclerView recycler = activity.findViewById(R.id.recycler);
		// getChildCount counts only the cells laid out as children, so only those are waited for.
		for (int cell = 0; cell < recycler.getChildCount(); cell++) {
			final ImageView thumbnail = recycler.getChildAt(cell).findViewById(R.id.thumbnail);
			waitFor(thumbnail);
		}
		return activity;
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 seconds. Each pass idles the main looper so
	 * that the onLoaded that ImageCache posts from its pool thread can run. On timeout it returns
	 * silently, and the later assertion reports the failure.
	 */
	static void waitFor(ImageView view) throws InterruptedException {
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Long-presses a cell and returns the context menu that it shows. */
	static ShadowAlertDialog longPress(Gallery197953 activity, int cell) {
		final RecyclerView recycler = activity.findViewById(R.id.recycler);
		recycler.getChildAt(cell).performLongClick();
		// Idling lets the long-click handler show its dialog before the latest dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// The menu is expected to be an android.app.AlertDialog; another dialog type makes this
		// cast throw.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
	}

	static byte[] read(InputStream is) throws IOException {
		// try-with-resources closes the stream passed in, even when copying throws.
		try (InputStream in = is) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	static byte[] asset(String photo) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + photo));
	}

	/** The top-left pixel of a drawable, which the placeholder photos fill with one colour each. */
	static int colourOf(Drawable drawable) {
		// Throws ClassCastException if the view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	static int colourOf(String photo) throws IOException {
		final byte[] bytes = asset(photo);
		// Decodes the asset directly, so the expected colour does not depend on ImageCache.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
	}

	@Test
	public void startShowsOneThumbnailPerPhotoFromItsAsset() throws Exception {
		final Gallery197953 activity = startGallery();
		assertEquals("Gallery", activity.getTitle().toString());
		final String[] photos = activity.getResources().getStringArray(R.array.Gallery197953_photo_index_files);
		final RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Requires every photo to have a laid-out cell, meaning the whole grid fits on
		// Robolectric's screen.
		assertEquals(photos.length, recycler.getChildCount());
		for (int cell = 0; cell < photos.length; cell++) {
			final ImageView thumbnail = recycler.getChildAt(cell).findViewById(R.id.thumbnail);
			assertEquals(colourOf(photos[cell]), colourOf(thumbnail.getDrawable()));
		}
	}

	@Test
	public void longPressShowsPhotoMenu() throws Exception {
		final ShadowAlertDialog menu = longPress(startGallery(), 0);
		assertEquals("Photo", menu.getTitle().toString());
		assertArrayEquals(new String[] { "Set as wallpaper", "Share" },
				new String[] { menu.getAdapter().getItem(0).toString(), menu.getAdapter().getItem(1).toString() });
	}

	@Test
	public void tapOpensThatPhoto() throws Exception {
		final Gallery197953 activity = startGallery();
		final RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Cell 1 is the second photo, so the intent must carry index 1 and the content screen must
		// show photo_2.jpg; file names count from 1.
		recycler.getChildAt(1).performClick();

		final Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery197953_Content.class.getName(), open.getComponent().getClassName());
		// A default of -1 separates a missing extra from index 0.
		assertEquals(1, open.getIntExtra("index_position", -1));
		final Gallery197953_Content content = Robolectric.buildActivity(Gallery197953_Content.class, open).setup().get();
		final ImageView photo = content.findViewById(R.id.photo);
		assertEquals(colourOf("photo_2.jpg"), colourOf(photo.getDrawable()));
	}

	@Test
	public void shareStreamsThePhotoThroughTheProvider() throws Exception {
		final Gallery197953 activity = startGallery();
		// Cell 2 is photo_3.jpg; item 1 is "Share", following the menu order checked above.
		longPress(activity, 2).clickOnItem(1);

		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		final Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The resolver gets this type from FileAssetProvider.getType.
		assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
		// Equal bytes show that the URI's path leads back to the right asset.
		assertArrayEquals(asset("photo_3.jpg"), read(activity.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void cachedThumbnailIsGivenAtOnceAndOnlyToTheViewStillWaitingForIt() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final ImageView view = new ImageView(context);
		view.setTag(FOLDER + "photo_1.jpg");
		final ImageCache cache = ImageCache.getInstance(context);
		BitmapDrawable first = cache.loadDrawable(FOLDER + "photo_1.jpg", new ImageRequest(view, FOLDER + "photo_1.jpg"));
		// ImageCache is a process-wide singleton, so an earlier load may already have cached the
		// image and returned it here. Otherwise the call returns null and the drawable arrives on
		// the view, whose tag matches the request.
		if (first == null) {
			waitFor(view);
			first = (BitmapDrawable) view.getDrawable();
		}
		// assertSame checks that the second call hands back the cached object itself, without a
		// new load.
		assertSame(first, cache.loadDrawable(FOLDER + "photo_1.jpg", new ImageRequest(view, FOLDER + "photo_1.jpg")));

		// A recycled view now waits for another photo and ignores this one.
		final ImageView recycled = new ImageView(context);
		recycled.setTag(FOLDER + "photo_2.jpg");
		// onLoaded compares the request's path with the view's tag; photo_1 against photo_2
		// differ, so no drawable is set.
		new ImageRequest(recycled, FOLDER + "photo_1.jpg").onLoaded(first);
		assertNull(recycled.getDrawable());
	}
}
