/* Stand-in for the Google Mobile Ads banner size, which no registry serves. */
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no dimensions here; the real BANNER is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
