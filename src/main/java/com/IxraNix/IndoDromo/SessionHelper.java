package com.IxraNix.IndoDromo;

import android.content.Context;
import android.content.SharedPreferences;

/** Numbers the app's runs. */
public final class SessionHelper {
	private static final String PREFERENCES = "session";
	private static final String KEY_SESSION_ID = "session_id";
	private static int sessionId = -1;

	/**
	 * @return the number of the app's current run: the stored number, raised by one at the
	 *         first call in each process
	 */
	public static synchronized int getSessionId(Context context) {
		if (sessionId == -1) {
			final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			sessionId = preferences.getInt(KEY_SESSION_ID, 0) + 1;
			preferences.edit().putInt(KEY_SESSION_ID, sessionId).apply();
		}
		return sessionId;
	}
}
