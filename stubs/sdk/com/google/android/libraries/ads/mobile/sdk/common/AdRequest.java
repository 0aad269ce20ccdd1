// Stand-in for Google's Mobile Ads SDK (com.google.android.libraries.ads.mobile.sdk), which Maven
// Central does not serve. Ad serving is not rebuilt: a load answers at once through its callback
// with an ad, or with a LoadAdError while a test has set noFill.
package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.function.Supplier;

public class AdRequest {
    /** Set by a test: every load fails, as when no ad is available. */
    public static boolean noFill;

    private final String adUnitId;

    protected AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId);
        }
    }

    /** Answers a load of this request through its callback. */
    public <T> void answer(AdLoadCallback<T> callback, Supplier<T> ad) {
        if (noFill) {
            callback.onAdFailedToLoad(new LoadAdError("no ad for " + adUnitId));
        } else {
            callback.onAdLoaded(ad.get());
        }
    }
}
