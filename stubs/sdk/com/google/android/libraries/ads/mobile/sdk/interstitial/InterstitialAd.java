// Stand-in for the Mobile Ads SDK (see AdRequest): an interstitial ad.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public final class InterstitialAd extends FullScreenAd<InterstitialAdEventCallback> {
    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        request.answer(callback, InterstitialAd::new);
    }

    /**
     * Unlike the SDK, the ad is dismissed before this returns, with no user closing it.
     */
    public void show(Activity activity) {
        show(activity, () -> { });
    }
}
