/*
 * Loads rewarded ads one at a time and reports progress to DGRenderer.BackFromJava with numeric
 * codes. It shows the held ad on the activity stored by Init, so Init must run before Show. The
 * constructor creates three inner callbacks that share the outer fields. The load callback stores
 * the ad and attaches the event callback, and the event callback pauses and resumes rendering and
 * then requests the next ad. The earned listener reports the reward. Every callback posts its work
 * to the main looper.
 */
package eu.evrezo.ultimatemotocross3free;

import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;

public class DGAdReward
{
	/**
	 * Null until Init is called, and Show passes it to the ad's show call.
	 */
	private ActivityPlay                   m_MainActivity;
	/**
	 * Stays true from the request for as long as an ad is held. It is cleared only by a load
	 * failure, a dismissal or a failed show, so RequestNewReward cannot start a second load while
	 * an ad is held.
	 */
	private boolean                        m_Loading   = false;
	private RewardedAd                     m_RewardAd  = null;
	private final Handler                       m_Handler   = new Handler(Looper.getMainLooper());
	final DGRewardAdLoadCallBack    m_LoadCallBack;
	final DGRewardAdCallBack        m_CallBack;
	final DGEarnedRewardAdCallBack  m_EarnedCallBack;

	public DGAdReward()
	{
		m_LoadCallBack   = new DGRewardAdLoadCallBack();
		m_CallBack       = new DGRewardAdCallBack();
		m_EarnedCallBack = new DGEarnedRewardAdCallBack();
	}

	public class DGRewardAdLoadCallBack implements AdLoadCallback<RewardedAd>
	{
		@Override
		public void onAdLoaded(RewardedAd rewardedAd)
		{
			AdLoadCallback.super.onAdLoaded(rewardedAd);
			m_Handler.post(() ->
			               {
				               m_RewardAd = rewardedAd;
				               // Attached before the ad can be shown, so that pause, resume and
				               // the follow-up load are wired up for this ad.
				               m_RewardAd.setAdEventCallback(m_CallBack);
				               DGRenderer.BackFromJava(-100001);
			               }
			);
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError)
		{
			AdLoadCallback.super.onAdFailedToLoad(loadAdError);
			m_Handler.post(() ->
			               {
				               // Clearing the flag lets the next Show or IsReady call start a new
				               // load.
				               m_Loading  = false;
				               m_RewardAd = null;
				               DGRenderer.BackFromJava(-100003);
			               }
			);
		}
	}

	public class DGRewardAdCallBack implements RewardedAdEventCallback
	{

		@Override
		public void onAdShowedFullScreenContent()
		{
			RewardedAdEventCallback.super.onAdShowedFullScreenContent();
			m_Handler.post(() ->
			               {
				               DGRenderer.PauseRender();
			               }
			);
		}

		@Override
		public void onAdDismissedFullScreenContent()
		{
			RewardedAdEventCallback.super.onAdDismissedFullScreenContent();
			m_Handler.post(() ->
			               {
				               m_Loading  = false;
				               m_RewardAd = null;
				               DGRenderer.ResumeRender();
				               // The ad was just cleared, so IsReady goes to RequestNewReward and
				               // loads the next ad.
				               IsReady();
			               }
			);
		}

		@Override
		public void onAdFailedToShowFullScreenContent(FullScreenContentError error)
		{
			RewardedAdEventCallback.super.onAdFailedToShowFullScreenContent(error);
			m_Handler.post(() ->
			               {
				               m_Loading  = false;
				               m_RewardAd = null;
				               DGRenderer.ResumeRender();
				               IsReady();
			               }
			);
		}

		@Override
		public void onAdImpression()
		{
			RewardedAdEventCallback.super.onAdImpression();
		}

		@Override
		public void onAdClicked()
		{
			RewardedAdEventCallback.super.onAdClicked();
		}
	}

	public class DGEarnedRewardAdCallBack implements OnUserEarnedRewardListener
	{
		@Override
		public void onUserEarnedReward(RewardItem rewardItem)
		{
			m_Handler.post(() ->
			               {
				               // Posted as its own code, separate from dismissal, so the reward is
				               // reported even though the ad's lifecycle is handled elsewhere.
				               DGRenderer.BackFromJava(-100002);
			               }
			);
		}
	}

	public void Init(ActivityPlay activity)
	{
		m_MainActivity = activity;

		RequestNewReward();
	}

	public void RequestNewReward()
	{
		if (m_Loading == false)
		{
			m_Loading = true;
			RewardedAd.load(new AdRequest.Builder("ca-app-pub-0000000000000000/0000000002").build(), m_LoadCallBack);
		}
	}

	public void Show()
	{
		// With no ad held, Show starts a load instead and displays nothing.
		if (m_RewardAd != null)
		{
			m_RewardAd.show(m_MainActivity, m_EarnedCallBack);
			// Rendering pauses right after the show call, and onAdShowedFullScreenContent pauses
			// it again once the ad is on screen.
			DGRenderer.PauseRender();
		}
		else
			RequestNewReward();
	}

	public void IsReady()
	{
		// For example, after a load failure m_RewardAd is null and m_Loading is false, so this
		// call starts a new load.
		if (m_RewardAd != null)
			DGRenderer.BackFromJava(-100001);
		else
			RequestNewReward();
	}

}
