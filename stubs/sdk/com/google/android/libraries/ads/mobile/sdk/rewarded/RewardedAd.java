// Stand-in for the Mobile Ads SDK (see AdRequest): a rewarded ad, which gives its reward while on
// screen.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public final class RewardedAd extends FullScreenAd<RewardedAdEventCallback> {
    public static void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        request.answer(callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
