// Stand-in for the Mobile Ads SDK (see AdRequest): an app-open ad.
package com.google.android.libraries.ads.mobile.sdk.appopen;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public final class AppOpenAd extends FullScreenAd<AppOpenAdEventCallback> {
    public static void load(AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        request.answer(callback, AppOpenAd::new);
    }

    /**
     * Reports shown, impression and dismissed within this call, while the SDK reports dismissal
     * only when the user closes the ad.
     */
    public void show(Activity activity) {
        show(activity, () -> { });
    }
}
