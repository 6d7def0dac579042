/*
 * Robolectric tests of the "Set as wallpaper" menu item. With WRITE_EXTERNAL_STORAGE granted, the
 * photo is copied to Pictures/Motor Custom Wallpaper, a media scan is broadcast, and a "set as"
 * chooser opens on the copy's MediaStore row; a taken file name gets a number. Without the
 * permission, the rationale dialog, request and result handling are checked. When no app handles
 * "set as", the app sets the wallpaper itself through WallpaperManager, shadowed by
 * WallpaperServiceStandIn or FailingWallpaperService, and shows one toast.
 */
package com.IxraNix.IndoDromo;

import static com.IxraNix.IndoDromo.Gallery197953Test.asset;
import static com.IxraNix.IndoDromo.Gallery197953Test.longPress;
import static com.IxraNix.IndoDromo.Gallery197953Test.read;
import static com.IxraNix.IndoDromo.Gallery197953Test.startGallery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import media.LegacyMediaStore;
import wallpaper.WallpaperServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Runs before each test, so every test sees a fresh media provider that keys rows by their
	 * _data path.
	 */
	@Before
	public void legacyMediaStore() {
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
	}

	/**
	 * The path where the app is expected to export a copy named name.
	 */
	static File exported(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Motor Custom Wallpaper/" + name);
	}

	static void grant() {
		// Granting on the application makes the permission check pass, so the app exports at once
		// without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
	}

	static void setAsWallpaper(Gallery197953 activity, int cell) {
		// Item 0 is "Set as wallpaper"; idling runs the work the click posts to the main thread.
		longPress(activity, cell).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void grantedCopiesThePhotoAndStartsSetAsOnItsMediaStoreRow() throws Exception {
		grant();
		final Gallery197953 activity = startGallery();
		setAsWallpaper(activity, 1);

		final File copy = exported("wallpaper.jpg");
		assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(copy)));
		// The scan broadcast is expected to be the first broadcast of the test.
		final Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Set picture as", chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// Looks up the copy's row by its absolute path; the ATTACH_DATA intent's data must be that
		// row's content URI, built from its _id.
		try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?",
				new String[] { copy.getAbsolutePath() }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)), setAs.getData());
		}
	}

	@Test
	public void existingMediaStoreRowIsReused() throws Exception {
		grant();
		final Gallery197953 activity = startGallery();
		final ContentValues scanned = new ContentValues();
		scanned.put(MediaStore.MediaColumns.DATA, exported("wallpaper.jpg").getAbsolutePath());
		// A row for wallpaper.jpg already exists, so the app must find and reuse it rather than
		// insert a second one.
		final Uri row = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned);
		setAsWallpaper(activity, 0);

		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(row, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
	}

	@Test
	public void takenNameGetsANumber() throws Exception {
		grant();
		final Gallery197953 activity = startGallery();
		setAsWallpaper(activity, 0);
		// The second export finds wallpaper.jpg taken and writes wallpaper1.jpg, while the first
		// file keeps photo_1's bytes.
		setAsWallpaper(activity, 2);

		assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(exported("wallpaper.jpg"))));
		assertArrayEquals(asset("photo_3.jpg"), read(new FileInputStream(exported("wallpaper1.jpg"))));
	}

	@Test
	public void rationaleDialogAsksOnlyFromItsPositiveButtonThenGrantSetsThePhoto() throws Exception {
		// When the rationale flag is true, the app shows its explanation dialog instead of asking
		// straight away.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(PERMISSION, true);
		final Gallery197953 activity = startGallery();
		final ShadowActivity shadow = shadowOf(activity);

		setAsWallpaper(activity, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button must not request anything, so no permission request is recorded.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getLastRequestedPermission());

		setAsWallpaper(activity, 0);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only the positive button requests the permission, and the request names exactly
		// WRITE_EXTERNAL_STORAGE.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertArrayEquals(new String[] { PERMISSION }, request.requestedPermissions);

		// The test delivers the grant itself. The app must then finish the pending export for cell
		// 0 and start the chooser.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(exported("wallpaper.jpg").exists());
		assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void refusedPermissionDoesNothing() throws Exception {
		final Gallery197953 activity = startGallery();
		setAsWallpaper(activity, 0);
		final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// With no rationale, the app requests the permission at once. Robolectric records the
		// request as an ACTION_REQUEST_PERMISSIONS activity start, which is consumed here so the
		// later null check sees only what follows.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		// After a denial, no copy is written and no further activity is started.
		assertFalse(exported("wallpaper.jpg").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutSetAsAppTheAppSetsTheWallpaperAndConfirmsOnce() throws Exception {
		grant();
		final Gallery197953 activity = startGallery();
		// Robolectric now refuses to start activities that no installed app resolves, so the app
		// takes the branch where it sets the wallpaper itself.
		shadowOf(activity.getApplication()).checkActivities(true);
		setAsWallpaper(activity, 1);

		// The first pixel of the kept wallpaper must equal photo_2.jpg's first pixel.
		assertEquals(Gallery197953Test.colourOf("photo_2.jpg"), WallpaperServiceStandIn.getWallpaper().getPixel(0, 0));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		// A second WALLPAPER_CHANGED broadcast must not raise the toast count above 1, so the
		// confirmation is shown only once.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** A wallpaper service that cannot take the image. */
	@Implements(WallpaperManager.class)
	public static class FailingWallpaperService extends WallpaperServiceStandIn {
		/**
		 * setStream throws before any image is kept and before any WALLPAPER_CHANGED is broadcast.
		 */
		@Implementation
		@Override
		protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
			throw new IOException("Wallpaper refused");
		}
	}

	@Test
	@Config(shadows = FailingWallpaperService.class)
	public void failureToSetTheWallpaperIsShown() throws Exception {
		grant();
		final Gallery197953 activity = startGallery();
		shadowOf(activity.getApplication()).checkActivities(true);
		setAsWallpaper(activity, 1);

		// This broadcast comes only from the test, because the failing service sends none; exactly
		// one toast, the failure message, must still be shown.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
	}
}
