/* Stand-in for the Google Mobile Ads interstitial, which no registry serves: the app only declares fields of this type. */
package com.google.android.gms.ads;

/**
 * Has no members, unlike the real class, which loads and shows full-screen ads.
 */
public class InterstitialAd {
}
