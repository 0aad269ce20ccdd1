// Stand-in for the Mobile Ads SDK (see AdRequest): a loaded full-screen ad. Showing it reports,
// through the callback set on it, that it was shown and seen, then whatever the ad gives while on
// screen, then that it was dismissed.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.app.Activity;

public abstract class FullScreenAd<C extends FullScreenAdEventCallback> {
    private C callback;

    public void setAdEventCallback(C callback) {
        this.callback = callback;
    }

    protected void show(Activity activity, Runnable whileShown) {
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        whileShown.run();
        callback.onAdDismissedFullScreenContent();
    }
}
