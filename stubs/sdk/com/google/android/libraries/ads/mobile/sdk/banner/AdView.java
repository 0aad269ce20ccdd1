// Stand-in for the Mobile Ads SDK (see AdRequest): the banner's view, a plain View that shows its
// background where the ad would be.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.view.View;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        request.answer(callback, BannerAd::new);
    }

    public void destroy() {
    }
}
