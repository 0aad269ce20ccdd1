// Stand-in for the Mobile Ads SDK (see AdRequest): why a full-screen ad could not be shown. The
// stand-in always shows, so it never makes one.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class FullScreenContentError {
    private FullScreenContentError() {
    }
}
