/*
 * Starts the screen that the given intent names from the given activity, adding nothing to the
 * intent.
 */
package com.IxraNix.IndoDromo;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
public final class Navigator {
	public static void open(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
