// Stand-in for the Google Mobile Ads SDK's entry point: initializes nothing and hands out
// rewarded video ads that load and play locally.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call, unlike the SDK, which hands out one shared instance.
        return new RewardedVideoAd();
    }
}
