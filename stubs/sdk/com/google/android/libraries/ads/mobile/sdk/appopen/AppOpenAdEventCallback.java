// Stand-in for the Mobile Ads SDK (see AdRequest): an app-open ad's events.
package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAdEventCallback;

public interface AppOpenAdEventCallback extends FullScreenAdEventCallback {
}
