// Stand-in for AdMob's reward (com.google.android.gms.ads.rewarded.RewardItem), handed to OnUserEarnedRewardListener
// (the app reads nothing from it).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
