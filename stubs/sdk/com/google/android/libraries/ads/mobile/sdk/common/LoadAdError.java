// Stand-in for the Mobile Ads SDK (see AdRequest): why a load failed.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
