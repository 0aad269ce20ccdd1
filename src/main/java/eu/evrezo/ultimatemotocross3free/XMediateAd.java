/*
 * Wraps the XMediate SDK's banner, interstitial and rewarded video ads. Init must run first: it
 * builds the three ad objects, registers the three listener inner classes and starts the first
 * loads; Destroy releases the objects. Listener callbacks clear the loading flags, pause or resume
 * the renderer around fullscreen ads, and report outcomes to native code through
 * MyRenderer.BackFromJava as negative codes. The two loading flags keep at most one interstitial
 * load and one rewarded load pending through the Request methods.
 */
package eu.evrezo.ultimatemotocross3free;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xmediate.base.XMediate;
import com.xmediate.base.ads.XmAdView;
import com.xmediate.base.ads.XmBannerAdListener;
import com.xmediate.base.ads.XmBannerType;
import com.xmediate.base.ads.XmErrorCode;
import com.xmediate.base.ads.XmFullScreenAdListener;
import com.xmediate.base.ads.XmFullscreenAd;
import com.xmediate.base.ads.XmFullscreenAdVideoPlayBackListener;
import com.xmediate.base.ads.XmRewardItem;
import com.xmediate.base.ads.XmRewardedVideoAd;
import com.xmediate.base.ads.XmRewardedVideoAdListener;
import com.xmediate.base.ads.adsettings.XmAdSettings;

public class XMediateAd {
    
    private XmAdSettings m_AdSettings = null;
    private XmAdView m_BannerAd = null;
    private XmFullscreenAd m_InterAd = null;
    private XmRewardedVideoAd  m_RewardAd = null;
    /**
     * Each flag is true from a load request until a show, failure, dismissal, expiry or completion
     * callback. The loaded callbacks leave it set, so an ad that is loaded but not yet shown
     * blocks new requests.
     */
    private boolean m_LoadingInter = false;
    private boolean m_LoadingReward = false;
    /**
     * Static, so the banner position and layout params persist across instances. A non-null
     * m_Layout also means the banner has been added to ActivityPlay.m_Layout.
     */
    private static int m_Bottom = 0;
    private static RelativeLayout.LayoutParams  m_Layout = null;

    public class DGXMediateAdListenerRewarded implements XmRewardedVideoAdListener {

        @Override
        public void onRwdVideoLoaded(String tag) {
            // Reports -100001, the same code IsRewardReady sends for a ready ad. m_LoadingReward
            // stays set, so no second load starts.
            MyRenderer.BackFromJava(-100001);
        }

        @Override
        public void onRwdVideoOpened(String tag) {
            m_LoadingReward = false;
            MyRenderer.PauseRender();
        }

        @Override
        public void onRwdVideoFailedToLoad(String tag, XmErrorCode xmErrorCode) {
            m_LoadingReward = false;
            MyRenderer.BackFromJava(-100003);
        }

        /**
         * A failed play resumes the renderer paused by ShowReward and reports -100003, the code
         * also used for load failure and expiry.
         */
        @Override
        public void onRwdVideoFailedToPlay(String tag, XmErrorCode xmErrorCode) {
            m_LoadingReward = false;
            MyRenderer.ResumeRender();
            MyRenderer.BackFromJava(-100003);
        }
                
        /**
         * If ShowReward already paused the renderer, this call has no further effect.
         */
        @Override
        public void onRwdVideoStartedPlaying(String s) {
            m_LoadingReward = false;
            MyRenderer.PauseRender();
        }

        @Override
        public void onRwdVideoClicked(String tag) {
        }

        /**
         * Closing resumes rendering, then IsRewardReady either reports a ready ad or starts
         * loading the next one.
         */
        @Override
        public void onRwdVideoClosed(String tag) {
            m_LoadingReward = false;
            MyRenderer.ResumeRender();
            IsRewardReady();
        }

        /**
         * -100002 is sent only on completion; a close without completion sends no code from the
         * closed callback.
         */
        @Override
        public void onRwdVideoComplete(String tag, XmRewardItem xmRewardItem) {
            m_LoadingReward = false;
            MyRenderer.BackFromJava(-100002);
        }

        @Override
        public void onRwdVideoLeftApplication(String tag) {
        }

        /**
         * Reports -100003 as for a failure, then checks readiness, which requests a replacement
         * load when no ad is ready.
         */
        @Override
        public void onRwdVideoExpiring(String tag) {
            m_LoadingReward = false;
            MyRenderer.BackFromJava(-100003);
            IsRewardReady();
        }
         
    }
    private final DGXMediateAdListenerRewarded m_ListenerRewarded = new DGXMediateAdListenerRewarded();
    
    public class DGXMediateAdListenerInter implements XmFullScreenAdListener, XmFullscreenAdVideoPlayBackListener {

        @Override
        public void onFullScreenAdLoaded(String tag) {
        }

        @Override
        public void onFullScreenAdShown(String tag) {
            m_LoadingInter = false;
            MyRenderer.PauseRender();
        }

        /**
         * No retry is made here; the next ShowInterstitial call finds no ready ad and requests
         * one.
         */
        @Override
        public void onFullScreenAdFailedToLoad(String tag, XmErrorCode xmErrorCode) {
            m_LoadingInter = false;
        }

        @Override
        public void onFullScreenAdClicked(String tag) {
        }

        /**
         * Dismissal resumes rendering and at once requests the next interstitial, which the flag
         * cleared above allows.
         */
        @Override
        public void onFullScreenAdDismissed(String tag) {
            m_LoadingInter = false;
            MyRenderer.ResumeRender();
            RequestNewInterstitial();
        }

        @Override
        public void onFullScreenAdLeaveApplication(String tag) {
        }

        @Override
        public void onFullScreenAdExpiring(String tag) {
            m_LoadingInter = false;
            RequestNewInterstitial();
        }

        @Override
        public void onFullScreenVideoAdStartedPlaying(String tag) {
            m_LoadingInter = false;
            MyRenderer.PauseRender();
        }

        @Override
        public void onFullScreenVideoAdFailedToPlay(String tag, XmErrorCode xmErrorCode) {
            m_LoadingInter = false;
            MyRenderer.ResumeRender();
            RequestNewInterstitial();
        }

        @Override
        public void onFullScreenVideoAdComplete(String tag) {
            m_LoadingInter = false;
        }
    }
    private final DGXMediateAdListenerInter m_ListenerInter = new DGXMediateAdListenerInter();
    
    public class DGXMediateAdListenerBanner implements XmBannerAdListener {

        /**
         * Reapplies the current layout params to the banner view, then reports -100000. Any
         * throwable is caught so the callback does not throw into the SDK.
         */
        @Override
        public void onBannerLoaded(String tag) {
            try {
                if(m_BannerAd != null) {
                    if(m_Layout != null)
                        ActivityPlay.m_Layout.updateViewLayout(m_BannerAd, m_Layout);
                }
                MyRenderer.BackFromJava(-100000);
            } catch(Throwable t) { }
        }

        @Override
        public void onBannerExpanded(String tag) {
        }

        @Override
        public void onBannerCollapsed(String tag) {
        }

        @Override
        public void onLeaveApplication(String tag) {
        }

        @Override
        public void onBannerClicked(String tag) {
        }

        @Override
        public void onBannerFailedToLoad(String tag, XmErrorCode xmErrorCode) {
            // Reports -200000; no new banner load is started here.
            MyRenderer.BackFromJava(-200000);
        }
    }
    private final DGXMediateAdListenerBanner m_ListenerBanner = new DGXMediateAdListenerBanner();
    
    /**
     * Must run before any Request or Show method, because those use the ad objects without null
     * checks. GDPR settings are applied before any ad object is created or loaded.
     */
    public void Init(ActivityPlay main_activity) {
        XMediate.init(main_activity.getApplication(), "YOUR_XMEDIATE_APP_ID", "YOUR_XMEDIATE_APP_KEY");
        XMediate.updateGDPRSettings(main_activity, EUConsent.m_LocationEU, EUConsent.m_PersonalizedAds);
        
        m_BannerAd = new XmAdView(main_activity);
        // The banner type comes from one eighth of the display height in dp: 400 dp gives 50
        // (BANNER), 640 dp gives 80 (FULL_BANNER), 800 dp gives 100 (LEADER_BOARD).
        int ad_hdp = GetDeviceHeightDP(main_activity) / 8;
        if(ad_hdp < 60) 
            m_BannerAd.setXmBannerType(XmBannerType.BANNER);
        else
        if(ad_hdp < 90) 
            m_BannerAd.setXmBannerType(XmBannerType.FULL_BANNER);
        else
            m_BannerAd.setXmBannerType(XmBannerType.LEADER_BOARD);
        m_BannerAd.setMinimumWidth(320);
        m_BannerAd.setMinimumHeight(50);
        m_BannerAd.setVisibility(View.VISIBLE);
        
        m_InterAd = new XmFullscreenAd(main_activity);

        m_RewardAd = new XmRewardedVideoAd(main_activity);
        
        m_BannerAd.setAdListener(m_ListenerBanner);
        m_InterAd.setFullScreenAdListener(m_ListenerInter);
        m_InterAd.setVideoPlayBackListener(m_ListenerInter);
        m_RewardAd.setRewardedVideoAdListener(m_ListenerRewarded);
        
        m_AdSettings = new XmAdSettings();
        
        // Only the banner loads directly; the fullscreen loads go through the Request methods so
        // their loading flags are set.
        m_BannerAd.loadAd(m_AdSettings);
        
        RequestNewReward();
        RequestNewInterstitial();
    }
    
    /**
     * Fields are set to null after destroy, so a repeated Destroy does nothing.
     */
    public void Destroy() {
        if(m_RewardAd != null) {
            m_RewardAd.destroy();
            m_RewardAd = null;
        }
        if(m_InterAd != null) {
            m_InterAd.destroy();
            m_InterAd = null;
        }
        if(m_BannerAd != null) {
            m_BannerAd.destroy();
            m_BannerAd = null;
        }
    }
    
    /**
     * Converts the pixel height to dp by dividing by density and rounding: 1920 px at density 3.0
     * gives 640.
     */
    public int GetDeviceHeightDP(ActivityPlay main_activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager)main_activity.getApplicationContext().getSystemService( Context.WINDOW_SERVICE );
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }

    /**
     * The layout is rebuilt only when none exists yet or bBottom differs from the last call;
     * otherwise the method only makes the banner visible.
     */
    public void ShowBanner(int bBottom) {
        try {
            if(m_BannerAd != null) {
                //show banner
                m_BannerAd.setVisibility(View.VISIBLE);
                
                //set layout settings
                if((m_Layout != null) && (m_Bottom == bBottom)) {
                }
                else {
                    // An existing m_Layout means the view is already in the parent, so it is
                    // removed before being added again with new params.
                    if(m_Layout != null)
                        ActivityPlay.m_Layout.removeView(m_BannerAd);
                    
                    m_Layout = new RelativeLayout.LayoutParams( 
                    RelativeLayout.LayoutParams.WRAP_CONTENT, 
                    RelativeLayout.LayoutParams.WRAP_CONTENT );

                    // Any non-zero bBottom pins the banner to the bottom; zero pins it to the top.
                    if(bBottom != 0) 
                        m_Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    else
                        m_Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    m_Layout.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    // Height scales with the surface height by 95/768 in integer math: a 1080 px
                    // surface gives 133 px. The width spans the full surface width.
                    m_Layout.height =(MyRenderer.m_Height*95)/768;
                    m_Layout.width = MyRenderer.m_Width;
                    m_BannerAd.setBackgroundColor(Color.BLACK);
                    
                    ActivityPlay.m_Layout.addView(m_BannerAd, m_Layout);
                }
                m_Bottom = bBottom;
            }
        } catch(Throwable t) { }
    }
    
    /**
     * Only hides the view; the layout and position are kept, so ShowBanner can show it again
     * without rebuilding.
     */
    public void HideBanner() {
        if(m_BannerAd != null) {
            //hide banner
            m_BannerAd.setVisibility(View.INVISIBLE);
        }
    }
   
    /**
     * Does nothing while a load is pending or while a loaded ad is still waiting to be shown.
     */
    public void RequestNewInterstitial() {
        if(!m_LoadingInter) {
            m_LoadingInter = true;
            m_InterAd.load(m_AdSettings);
        }
    }

    /**
     * If no ad is ready, a load is requested instead and nothing is shown on this call. The caller
     * is not told which of the two happened.
     */
    public void ShowInterstitial() {
        if(m_InterAd.isReady()) {
            m_InterAd.show();
            MyRenderer.PauseRender();
        }
        else {
            RequestNewInterstitial();
        }
    }

    public void RequestNewReward() {
        if(!m_LoadingReward) {
            m_LoadingReward = true;
            m_RewardAd.load(m_AdSettings);
        }
    }

    /**
     * Follows the same pattern as ShowInterstitial and pauses the renderer right after calling
     * show.
     */
    public void ShowReward() {
        if(m_RewardAd.isReady()) {
            m_RewardAd.show();
            MyRenderer.PauseRender();
        }
        else
            RequestNewReward();
    }
       
    /**
     * Answers through BackFromJava (-100001) only when an ad is ready. Otherwise it requests a
     * load, and the loaded callback sends -100001 later.
     */
    public void IsRewardReady() {
        if(m_RewardAd.isReady())
            MyRenderer.BackFromJava(-100001);
        else
            RequestNewReward();
    }
      
}
