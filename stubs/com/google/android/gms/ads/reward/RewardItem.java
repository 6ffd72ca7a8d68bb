// Stand-in for the Google Mobile Ads SDK's reward item, handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
