/*
 * Drives ActivityPlay through GameTest's start() and the renderer's ad calls, then checks what
 * reached the engine, the consent state and where the banner sits in mainLayout. Tests that need a
 * different path through EUConsent set the consent settings before start(), and AdRequest.noFill
 * makes ad loads fail while it is true. Engine.clear() runs before the call under test so that
 * start-up codes stay out of the exact-list assertions. engine() settles the UI and GL threads
 * first, so queued engine calls are counted.
 */
package eu.evrezo.ultimatemotocross3free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A1-A6: consent at the start, then the banner, interstitial, rewarded and app-open ads. */
public class AdsTest extends GameTest {
    @Test
    public void requiredConsentShowsTheFormThenSetsUpEveryAd() throws Exception {
        // REQUIRED makes consent show its form once before the ads are created. Only InitAds sets
        // the ad fields, so non-null fields prove the start went on after the form.
        consent().consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        start();
        assertEquals(1, consent().formsShown);
        assertNotNull(ActivityPlay.m_AdBanner);
        assertNotNull(ActivityPlay.m_AdInter);
        // the rewarded and app-open ads preloaded (their codes come from the UI thread)
        assertTrue(engine().containsAll(Arrays.asList("SetPrivacyOptions(0)", "BackFromJava(-100001)", "BackFromJava(-100100)")));
    }

    @Test
    public void failedConsentUpdateStillStartsTheAds() throws Exception {
        // An update error still leads to the ads being created, with no form shown and privacy
        // options reported as 0.
        consent().updateError = new FormError("offline");
        start();
        assertEquals(0, consent().formsShown);
        assertNotNull(ActivityPlay.m_AdReward);
        assertTrue(engine().contains("SetPrivacyOptions(0)"));
    }

    @Test
    public void dataCollectionNeedsAdsAndTcfPurposes134WhereGdprApplies() throws Exception {
        start();
        consent().consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        // This is the default shared preferences file, named package + "_preferences". Writing the
        // IABTCF_ keys here changes what RefreshConsent reads.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        EUConsent.RefreshConsent(activity);
        assertFalse("no TCF data", EUConsent.m_EnableDataCollect);
        // With gdprApplies at 0, collection is on whatever the purpose consents say.
        prefs.edit().putInt("IABTCF_gdprApplies", 0).commit();
        EUConsent.RefreshConsent(activity);
        assertTrue("GDPR does not apply", EUConsent.m_EnableDataCollect);
        // The purpose string is read by position from 1. "1011" sets purposes 1, 3 and 4 and
        // leaves 2 at 0, which is enough to collect.
        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1011").commit();
        EUConsent.RefreshConsent(activity);
        assertTrue(EUConsent.m_EnableDataCollect);
        // "101" is only three characters long, so purpose 4 is absent and counts as refused.
        prefs.edit().putString("IABTCF_PurposeConsents", "101").commit();
        EUConsent.RefreshConsent(activity);
        assertFalse("purpose 4 missing", EUConsent.m_EnableDataCollect);
        prefs.edit().putString("IABTCF_PurposeConsents", "1001").commit();
        EUConsent.RefreshConsent(activity);
        assertFalse("purpose 3 refused", EUConsent.m_EnableDataCollect);
        prefs.edit().putString("IABTCF_PurposeConsents", "1011").commit();
        // The purposes are valid again here, so canRequestAds false alone turns collection off.
        consent().canRequestAds = false;
        EUConsent.RefreshConsent(activity);
        assertFalse("no ads", EUConsent.m_EnableDataCollect);
    }

    @Test
    public void bannerGoesTopOrBottomIsPlacedAndSizedAndHides() throws Exception {
        start();
        // The game area is 1280 by 1024 from (0, 0). The banner takes its width from it, and the
        // bottom placement below uses its height.
        renderer.UpdateGameCoords(0, 0, 1280, 1024);
        Engine.clear();
        // VPosition 0 puts the banner at the top: width 1280, height 125, top margin 0, and one
        // -100000 sent to the engine.
        renderer.InitAD(0, 0);
        assertEquals(Arrays.asList("BackFromJava(-100000)"), engine());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) child(AdView.class).getLayoutParams();
        assertEquals(Arrays.asList(1280, 125, 0), Arrays.asList(place.width, place.height, place.topMargin));
        assertEquals(View.VISIBLE, child(AdView.class).getVisibility());

        // VPosition 1 moves the banner to the bottom: top margin 1024 - 125 = 899.
        renderer.InitAD(0, 1);
        settle();
        assertEquals(1024 - 125, ((RelativeLayout.LayoutParams) child(AdView.class).getLayoutParams()).topMargin);

        renderer.FreeAD();
        // The list still holds the codes from both InitAD calls, because nothing has cleared it
        // since the first one.
        assertEquals(Arrays.asList("BackFromJava(-100000)", "BackFromJava(-100000)", "BackFromJava(-200000)"), engine());
        assertEquals(View.GONE, child(AdView.class).getVisibility());

        // ap_InitADPos takes the width as HUnderPosition - HPosition, so 330 - 10 = 320. The
        // height is 50 and the margins come from (10, 20).
        renderer.InitADPos(10, 20, 330, 70, 50);
        settle();
        place = (RelativeLayout.LayoutParams) child(AdView.class).getLayoutParams();
        assertEquals(Arrays.asList(320, 50, 10, 20), Arrays.asList(place.width, place.height, place.leftMargin, place.topMargin));
        assertEquals(View.VISIBLE, child(AdView.class).getVisibility());
    }

    @Test
    public void hiddenBannerShownAgainAfterThePrivacyFormLoads() throws Exception {
        // With privacy options REQUIRED, ShowPrivacyOptions shows its form, and InitAds then
        // builds a new banner.
        consent().privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        start();
        renderer.UpdateGameCoords(0, 0, 1280, 1024);
        renderer.InitAD(0, 0);
        renderer.FreeAD();
        renderer.ShowPrivacyOptions();
        settle();
        // child() asserts there is a single AdView in mainLayout. This check therefore needs the
        // banner from before the form to be gone and the new one to be visible.
        renderer.InitAD(0, 0);
        settle();
        assertEquals(View.VISIBLE, child(AdView.class).getVisibility());
    }

    @Test
    public void interstitialPausesTheEngineWhileShownAndTheNextComes20sLater() throws Exception {
        start();
        Engine.clear();
        // One show brings the SetAndroidLoop(4) and SetAndroidLoop(-1) pair.
        renderer.InitInterAD();
        assertEquals(Arrays.asList("SetAndroidLoop(4)", "SetAndroidLoop(-1)"), engine());
        // A second show right away adds nothing, so the list stays at two.
        renderer.InitInterAD();
        assertEquals(2, engine().size());
        // Robolectric's main looper moves its clock forward 20 s and runs the delayed work due by
        // then. After that, a show adds two calls again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        renderer.InitInterAD();
        assertEquals(4, engine().size());
    }

    @Test
    public void interstitialShownWithNoneLoadedRequestsOne() throws Exception {
        // noFill holds only during start, so the first interstitial load fails and later loads
        // succeed.
        AdRequest.noFill = true;
        start();
        AdRequest.noFill = false;
        Engine.clear();
        // With no interstitial loaded, the show sends nothing. The one requested has filled by the
        // time 20 s have passed.
        renderer.InitInterAD();
        assertTrue(engine().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        renderer.InitInterAD();
        assertEquals(Arrays.asList("SetAndroidLoop(4)", "SetAndroidLoop(-1)"), engine());
    }

    @Test
    public void rewardedAdGivesTheRewardAndTheNextOneIsReady() throws Exception {
        start();
        Engine.clear();
        // Showing the rewarded ad yields the loop pair around -100002. The next ad then loads, so
        // the ready check answers -100001.
        renderer.InitRewardAD();
        List<String> calls = engine();
        assertTrue(calls.containsAll(Arrays.asList("SetAndroidLoop(4)", "BackFromJava(-100002)", "SetAndroidLoop(-1)")));
        Engine.clear();
        renderer.IsRewardADReady();
        assertEquals(Arrays.asList("BackFromJava(-100001)"), engine());
    }

    @Test
    public void failedRewardLoadSendsItsCodeAndReadyCheckLoadsAgain() throws Exception {
        AdRequest.noFill = true;
        // With noFill on from the start, the preload fails and sends -100003.
        start();
        assertTrue(engine().contains("BackFromJava(-100003)"));
        Engine.clear();
        // With no ad held the show does nothing, and the ready check repeats -100003 while loads
        // still fail.
        renderer.InitRewardAD();
        renderer.IsRewardADReady();
        assertEquals(Arrays.asList("BackFromJava(-100003)"), engine());
        AdRequest.noFill = false;
        // Once loads fill, the ready check loads again and the engine gets -100001.
        renderer.IsRewardADReady();
        assertTrue(engine().contains("BackFromJava(-100001)"));
    }

    @Test
    public void appOpenAdShowsWhenHeldAndIsThenNoLongerReady() throws Exception {
        start();
        Engine.clear();
        // The app-open ad was preloaded at start, so the ready check answers -100100.
        renderer.IsOpenAppADReady();
        assertEquals(Arrays.asList("BackFromJava(-100100)"), engine());
        renderer.InitOpenAppAD();
        assertEquals(Arrays.asList("BackFromJava(-100100)", "SetAndroidLoop(4)", "SetAndroidLoop(-1)"), engine());
        // After one show, neither the ready check nor a second show reaches the engine, and the
        // list stays at three.
        renderer.IsOpenAppADReady();
        renderer.InitOpenAppAD();
        assertEquals(3, engine().size());
    }

    @Test
    public void privacyOptionsFormRefreshesConsentAndStartsTheAdsAgain() throws Exception {
        // With the options required, ShowPrivacyOptions shows the form and reports
        // SetPrivacyOptions(1). It then runs InitAds again, which replaces m_AdInter and preloads
        // the rewarded ad anew.
        consent().privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        start();
        DGAdInter before = ActivityPlay.m_AdInter;
        Engine.clear();
        renderer.ShowPrivacyOptions();
        List<String> calls = engine();
        assertEquals(1, consent().formsShown);
        assertTrue(calls.contains("SetPrivacyOptions(1)"));
        assertNotSame(before, ActivityPlay.m_AdInter);
        assertTrue(calls.contains("BackFromJava(-100001)"));
    }

    @Test
    public void privacyOptionsNotRequiredDoNothing() throws Exception {
        // At the default NOT_REQUIRED, ShowPrivacyOptions shows no form, sends nothing and keeps
        // the same ads.
        start();
        DGAdInter before = ActivityPlay.m_AdInter;
        Engine.clear();
        renderer.ShowPrivacyOptions();
        assertTrue(engine().isEmpty());
        assertEquals(0, consent().formsShown);
        assertSame(before, ActivityPlay.m_AdInter);
    }
}
