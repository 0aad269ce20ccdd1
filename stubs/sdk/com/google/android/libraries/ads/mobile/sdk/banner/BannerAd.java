// Stand-in for the Mobile Ads SDK (see AdRequest): a loaded banner.
package com.google.android.libraries.ads.mobile.sdk.banner;

public final class BannerAd {
}
