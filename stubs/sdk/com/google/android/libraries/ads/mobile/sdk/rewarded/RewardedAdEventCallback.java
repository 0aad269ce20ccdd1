// Stand-in for the Mobile Ads SDK (see AdRequest): a rewarded ad's events.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAdEventCallback;

public interface RewardedAdEventCallback extends FullScreenAdEventCallback {
}
