/*
 * Stand-in for the cookie notice of the com.mobile.bizo.common library, which no registry serves.
 * Cookies need consent where the device's country is one that EU cookie rules cover; the consent
 * is a flag in the app's SharedPreferences, set by the OK of the cookie dialog.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppLibraryActivity {
	private static final String PREFS_NAME = "AppLibraryCookies";
	private static final String ACCEPTED = "cookiesAccepted";
	/** The EU, the rest of the EEA and the UK. */
	private static final Set<String> COOKIE_COUNTRIES = new HashSet<String>(Arrays.asList("AT", "BE", "BG",
			"HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
			"PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

	public static boolean isCookiesRequired(Context context) {
		return COOKIE_COUNTRIES.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
	}

	public static boolean isCookiesAccepted(Context context) {
		return prefs(context).getBoolean(ACCEPTED, false);
	}

	public static Dialog createCookiesInfoDialog(final Activity activity) {
		return new AlertDialog.Builder(activity)
				.setMessage("This app uses cookies to show ads. By using it you agree to this.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs(activity).edit().putBoolean(ACCEPTED, true).commit();
					}
				}).create();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
