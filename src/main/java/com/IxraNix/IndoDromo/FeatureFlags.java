package com.IxraNix.IndoDromo;

/** Features that this build of the app leaves out. */
public final class FeatureFlags {
	/** This build supports setting a photo as wallpaper. */
	public static boolean isWallpaperUnsupported() {
		return false;
	}
}
