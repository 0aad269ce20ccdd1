// Stand-in for the Mobile Ads SDK (see AdRequest): an earned reward.
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public final class RewardItem {
}
