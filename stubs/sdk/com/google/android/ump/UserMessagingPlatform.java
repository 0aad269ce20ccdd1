// Stand-in for Google's User Messaging Platform (consent SDK), which Maven Central does not serve.
// No consent server is asked and no form is drawn: the consent state is what ConsentInformation
// holds (what a test has set), and each answer comes through its listener on the main thread, as
// the SDK's do.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserMessagingPlatform() {
    }

    /** A consent or privacy form closed: null on success, else what went wrong. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    /** The one consent state of this process. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Shows the consent form only while consent is required; the user's answer obtains it. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        post(() -> {
            if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                information.formsShown++;
                information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    /** Shows the privacy options form, which exists only where privacy options are required. */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        post(() -> {
            if (information.privacyOptionsRequirementStatus
                    != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                listener.onConsentFormDismissed(new FormError("privacy options are not required"));
                return;
            }
            information.formsShown++;
            listener.onConsentFormDismissed(null);
        });
    }

    static void post(Runnable answer) {
        mainHandler.post(answer);
    }
}
