package wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's wallpaper service, in place of Robolectric's own shadow of
 * WallpaperManager, which cannot load on SDK 35 (it names android.app.wallpaper.WallpaperDescription,
 * a class of SDK 36). Like the device, it decodes the image that it is given, keeps it as the
 * wallpaper and broadcasts Intent.ACTION_WALLPAPER_CHANGED. robolectric.properties installs it.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceStandIn {
	private static Bitmap wallpaper;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
		final Bitmap image = BitmapFactory.decodeStream(data);
		if (image == null)
			throw new IOException("Not an image");
		wallpaper = image;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		return 1;
	}

	/** The wallpaper that was set last, or null. */
	public static Bitmap getWallpaper() {
		return wallpaper;
	}

	@Resetter
	public static void reset() {
		wallpaper = null;
	}
}
