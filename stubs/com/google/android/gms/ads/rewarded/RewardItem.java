// Stand-in for AdMob's reward (com.google.android.gms.ads.rewarded.RewardItem), handed to OnUserEarnedRewardListener.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
