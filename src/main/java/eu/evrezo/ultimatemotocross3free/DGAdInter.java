/*
 * Keeps at most one Google Mobile Ads interstitial loaded and shows it on request, pausing the
 * renderer while it is on screen. Init stores the activity and starts the first load. The load
 * callback stores the ad and attaches the event callback. On dismissal or show failure that
 * callback clears the ad, resumes rendering and requests the next one: after 20 seconds on
 * dismissal, at once on failure. m_Loading, m_DelayedInter and m_InterAD together gate
 * RequestNewInterstitial, so at most one load or timer is pending. Callback work is posted to the
 * main looper.
 */
package eu.evrezo.ultimatemotocross3free;

import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

public class DGAdInter {

    private ActivityPlay    m_MainActivity;

    /**
     * Set when a load starts and cleared only on load failure, dismissal or show failure, so it
     * stays true while a loaded ad waits to be shown.
     */
    private boolean         m_Loading       = false;
    private InterstitialAd  m_InterAD       = null;
    private boolean         m_DelayedInter  = false;

    final DGInterAdLoadCallBack m_LoadCallBack  = new DGInterAdLoadCallBack();
    final DGInterAdCallBack     m_CallBack      = new DGInterAdCallBack();

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    
    public class DGInterAdLoadCallBack implements AdLoadCallback<InterstitialAd> {

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            AdLoadCallback.super.onAdLoaded(interstitialAd);
            m_Handler.post(() -> {
                // The ad is kept until it is dismissed or fails to show.
                m_InterAD = interstitialAd;
                m_InterAD.setAdEventCallback(m_CallBack);
            });
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            m_Handler.post(() -> {
                // Clearing both lets the next RequestNewInterstitial call start a new load; none
                // is scheduled here.
                m_Loading   = false;
                m_InterAD   = null;
            });
        }
    }

    public class DGInterAdCallBack implements InterstitialAdEventCallback {
        @Override
        public void onAdShowedFullScreenContent() {
            InterstitialAdEventCallback.super.onAdShowedFullScreenContent();
            m_Handler.post(() -> {
                DGRenderer.PauseRender();
            });
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            InterstitialAdEventCallback.super.onAdDismissedFullScreenContent();
            m_Handler.post(() -> {
                m_Loading   = false;
                m_InterAD   = null;
                DGRenderer.ResumeRender();
                // Waits 20 s (20000 ms) before the next load, unless a timer is already pending.
                RequestNewInterstitialDelayed(20);
            });
        }

        @Override
        public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
            InterstitialAdEventCallback.super.onAdFailedToShowFullScreenContent(fullScreenContentError);
            m_Handler.post(() -> {
                m_Loading   = false;
                m_InterAD   = null;
                DGRenderer.ResumeRender();
                RequestNewInterstitial();
            });
        }

        @Override
        public void onAdImpression() {
            InterstitialAdEventCallback.super.onAdImpression();
        }

        @Override
        public void onAdClicked() {
            InterstitialAdEventCallback.super.onAdClicked();
        }
    }


    public void Init(final ActivityPlay activity)
    {
        m_MainActivity  = activity;
        RequestNewInterstitial();
    }

    public void RequestNewInterstitialDelayed(int delay_sec) {

        if (delay_sec > 0) {
            // Only one timer may be pending; further delayed requests are dropped until it fires.
            if (m_DelayedInter) return;
            m_DelayedInter = true;
            m_Handler.postDelayed(() -> {
                // Cleared before the request, because RequestNewInterstitial refuses to load while
                // this flag is set.
                m_DelayedInter = false;
                RequestNewInterstitial();
            }, delay_sec * 1000L);
        } else {
            // A zero or negative delay loads at once.
            RequestNewInterstitial();
        }
    }

    public void RequestNewInterstitial()
    {
        // A pending load, a pending timer or a held ad each make this call a no-op.
        if (m_Loading) return;
        if (m_DelayedInter) return;
        if (m_InterAD != null) return;
        m_Loading = true;

        InterstitialAd.load(
                new AdRequest.Builder("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").build(),m_LoadCallBack
        );

    }	
    public void Show()
    {
        if (m_InterAD != null) {
            // Rendering is paused right after show and paused again in
            // onAdShowedFullScreenContent; dismissal or show failure resumes it.
            m_InterAD.show(m_MainActivity);
            DGRenderer.PauseRender();
        } else {
            // With no ad ready, a load is scheduled in 20 s instead of immediately.
            RequestNewInterstitialDelayed(20);
        }
    }
}
