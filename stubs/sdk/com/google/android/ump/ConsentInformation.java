// Stand-in for the consent SDK (see UserMessagingPlatform): the consent state. Tests set the public
// fields; by default consent is not required, ads may be requested and no privacy options are
// needed.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    public enum ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public ConsentStatus consentStatus = ConsentStatus.NOT_REQUIRED;
    public PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus =
            PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    public boolean canRequestAds = true;
    /** Set by a test to make the next consent update fail with this error. */
    public FormError updateError;
    /** How many consent or privacy forms were shown. */
    public int formsShown;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        final FormError error = updateError;
        updateError = null;
        UserMessagingPlatform.post(() -> {
            if (error != null) {
                onFailure.onConsentInfoUpdateFailure(error);
            } else {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }
}
