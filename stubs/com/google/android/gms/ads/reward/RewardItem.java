// Stand-in for the Google Mobile Ads SDK's reward item: the type and amount of a reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
