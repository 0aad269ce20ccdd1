// Stand-in for the Mobile Ads SDK (see AdRequest): an interstitial's events.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAdEventCallback;

public interface InterstitialAdEventCallback extends FullScreenAdEventCallback {
}
