package com.IxraNix.IndoDromo;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which this project does not include: it serves no ad and
 * leaves the ad slot empty and hidden.
 */
public final class AdBannerHelper {
	public static void loadBanner(Activity activity, LinearLayout adLayout) {
		adLayout.removeAllViews();
		adLayout.setVisibility(View.GONE);
	}
}
