package com.IxraNix.IndoDromo;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app's screens: lays out the screen, sets its title, records the
 * screen view and loads ads where the activity and its ad policy allow them.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/** Decides whether ads may be shown on a screen. */
	public static class AdPolicy {
		/**
		 * @param policy the policy's name; "none" places no restriction
		 * @return whether ads may be shown under that policy
		 */
		public boolean allows(Context context, String policy) {
			return "none".equals(policy);
		}
	}

	protected abstract boolean isAdEnabled();

	public abstract String[] getActivityClasses();

	protected abstract String getScreenName();

	protected abstract String getTitleText();

	protected abstract boolean isAdPolicyAllowed();

	protected abstract void initLayout();

	public void loadAds() {
	}

	/** Called from onCreate once the activity is ready to show its screen. */
	protected void setUpActivity() {
		initLayout();
		setTitle(getTitleText());
		Analytics.trackEvent("Screen", getScreenName());
		if (isAdEnabled() && isAdPolicyAllowed())
			loadAds();
	}
}
