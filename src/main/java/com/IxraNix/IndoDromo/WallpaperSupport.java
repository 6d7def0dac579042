package com.IxraNix.IndoDromo;

import android.app.Activity;
import android.content.Intent;

/** How a photo is set as wallpaper on this build. */
public final class WallpaperSupport {
	/** No: below Gingerbread the wallpaper is set directly from the asset. */
	public static boolean hasSetAsSupport() {
		return false;
	}

	/** No: where no app handles "set as", the app sets the wallpaper itself. */
	public static boolean hasFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
