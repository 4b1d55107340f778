/*
 * Static helpers over the system brightness mode: reading treats a missing value as manual, and
 * stopping auto brightness writes manual mode.
 */
package com.vellavex.app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

public class BrightnessUtil {

	public static boolean isAutoBrightness(ContentResolver resolver) {
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void stopAutoBrightness(Activity activity) {
		// Writing system settings needs the WRITE_SETTINGS permission.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
