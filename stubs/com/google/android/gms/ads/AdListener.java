// Stand-in for the Google Mobile Ads SDK's ad listener: a() is called when the ad has loaded;
// every method is a no-op to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
