// Stand-in for the Mobile Ads SDK (see AdRequest): the events of a full-screen ad, shared by the
// interstitial, rewarded and app-open callbacks.
package com.google.android.libraries.ads.mobile.sdk.common;

public interface FullScreenAdEventCallback {
    default void onAdShowedFullScreenContent() {
    }

    default void onAdDismissedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
    }

    default void onAdImpression() {
    }

    default void onAdClicked() {
    }
}
