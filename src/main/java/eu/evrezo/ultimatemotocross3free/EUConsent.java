/*
 * Gathers ad consent through Google's User Messaging Platform and turns it into the
 * m_EnableDataCollect flag and a privacy-options mode for the native engine. InitConsent requests
 * a consent update and, if needed, shows the consent form. On both success and failure it calls
 * RefreshConsent and then ContinueActivityPlayInit asynchronously. RefreshConsent allows data
 * collection only when ads may be requested and the IAB TCF strings in shared preferences grant
 * purposes 1, 3 and 4.
 */
package eu.evrezo.ultimatemotocross3free;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class EUConsent
{
    /**
     * Stays true until RefreshConsent runs; set to false only when the fallback refresh in
     * InitConsent also throws.
     */
    public static boolean m_EnableDataCollect = true ;
    static ConsentInformation consentInformation = null;

    // Function to InitConsent
    // call when activity initAds, return True if UMP/EU is initialize
    public static boolean InitConsent(final ActivityPlay activity)
    {
        try
        {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(activity);

            // check and request
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
                        // load and show if need
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                loadAndShowError -> {
                                    // Consent has been gathered.
                                    RefreshConsent(activity) ;
                                    // Runs whether or not the form reported an error, because
                                    // loadAndShowError is not inspected.
                                    activity.ContinueActivityPlayInit() ;
                                });
                    },
                    requestConsentError -> {
                        // Consent gathering failed.
                        RefreshConsent(activity) ;
                        activity.ContinueActivityPlayInit() ;
                    });

            // Returning false tells the caller that initialisation continues later in one of the
            // callbacks above.
            return false;
        }
        catch (Throwable t2) {
            try {
                RefreshConsent(activity);
            }
            catch (Throwable t3) {
                // in case of failure set not collect to be by default
                m_EnableDataCollect = false ;
            }
            // Returning true means setup threw, so no callback will run and the caller must
            // continue initialisation itself.
            return true;
        }
    }


    private static boolean HasTcfConsent(Context context, int... requiredPurposes) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

            // consent not required: no restriction
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                return true;
            }

            // No TCF data: no consent. If GDPR does not apply, no restriction.
            if (!prefs.contains("IABTCF_gdprApplies")) return false;
            // A stored value other than 1 means GDPR does not apply, so there is no restriction. A
            // missing key (checked just above) counts as no consent.
            if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) return true;

            String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
            for (int required : requiredPurposes) {
                // Check length and character
                if (purposeConsents.length() < required || purposeConsents.charAt(required - 1) != '1') {
                    return false;
                }
            }

            return true;
        }
        catch (Throwable t)
        {
            return false ;
        }
    }

    // -------------------------------------------------------------------------
    // call after init or after consent form reset
    public static void RefreshConsent(ActivityPlay activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // collect data only with consent for purposes 1, 3 and 4
        m_EnableDataCollect = consentInformation.canRequestAds() && HasTcfConsent(activity, 1, 3, 4);

        // 1 when the privacy options form must be offered, otherwise 0. The value is computed here
        // and then queued with RunOnEngine instead of calling the native method directly.
        final int PrivacySetting = ( consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED ) ? 1 : 0 ;
        ActivityPlay.RunOnEngine(()->{
            SetPrivacyOptions(PrivacySetting) ;
        }) ;
    }

    public static boolean IsPrivacyOptionsRequired(ActivityPlay activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        if ( consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED ) {
            return true ;
        }
        return false ;
    }

    public static void showPrivacyOptionsForm(ActivityPlay activity) {
        if (IsPrivacyOptionsRequired(activity)) {
            // The form is shown only when the option is required. On an error, neither the consent
            // refresh nor ad initialisation runs.
            UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
                if (formError == null) {
                    // Consent has been gathered.
                    RefreshConsent(activity);
                    activity.InitAds();
                }
            });
        }
    }

    // ---------------------------------------------------------------------
    // SetPrivacyOptions() send privacy options mode from java to engine
    public static native void SetPrivacyOptions(int PrivacyOptionMode) ;
}
