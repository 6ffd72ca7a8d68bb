// Stand-in for the Google Mobile Ads SDK's ad listener: onAdLoaded() is called when the ad has
// loaded; every method is a no-op to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
