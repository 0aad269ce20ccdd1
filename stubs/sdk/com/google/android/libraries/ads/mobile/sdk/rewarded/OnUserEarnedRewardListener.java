// Stand-in for the Mobile Ads SDK (see AdRequest): told when the reward is earned.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
