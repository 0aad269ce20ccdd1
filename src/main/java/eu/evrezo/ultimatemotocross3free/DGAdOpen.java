/*
 * Loads a single app-open ad as soon as it is constructed, keeps it until showAdIfAvailable
 * displays it, and calls DGRenderer.BackFromJava(-100100) whenever an ad is held. The load and
 * show callbacks post their field changes through a Handler on the main looper, so the flags and
 * the held ad are updated on the main thread. While the ad is on screen rendering is paused. Both
 * dismissal and a failed show drop the ad and resume rendering.
 */
package eu.evrezo.ultimatemotocross3free;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public class DGAdOpen
{
	/**
	 * True from the start of a request until a load callback has run on the main thread.
	 */
	private boolean        m_IsLoading = false;
	private boolean        m_IsShowing = false;
	/**
	 * Non-null only between a successful load and the end of a display, whether dismissed or
	 * failed.
	 */
	private AppOpenAd      m_AppOpenAd = null;
	private final Handler       m_Handler   = new Handler(Looper.getMainLooper());

	public DGAdOpen(ActivityPlay activity)
	{
		RequestNewOpenAd(activity);
	}

	/**
	 * Only reports when an ad is already held; when none is held it neither reports nor starts a
	 * load.
	 */
	public void IsReady()
	{
		if (m_AppOpenAd != null)
			DGRenderer.BackFromJava(-100100);
	}

	private void RequestNewOpenAd(Context context)
	{
		// only one load at a time, and only while no ad is held
		if (m_IsLoading == false && m_AppOpenAd == null)
		{
			// Set before the asynchronous load so that a second call made before any callback
			// arrives skips the request.
			m_IsLoading = true;
			AdRequest adRequest = new AdRequest.Builder("ca-app-pub-0000000000000000/0000000001").build();
			AppOpenAd.load(adRequest
					, new AdLoadCallback<AppOpenAd>()
					{
						@Override
						public void onAdLoaded(AppOpenAd ad)
						{
							m_Handler.post(() ->
							               {
								               // Once the ad is held, the guard in RequestNewOpenAd
								               // blocks any further load until the ad is cleared.
								               m_AppOpenAd = ad;
								               m_IsLoading = false;
								               DGRenderer.BackFromJava(-100100);
							               }
							);
						}

						@Override
						public void onAdFailedToLoad(LoadAdError error)
						{
							m_Handler.post(() ->
							               {
								               // Nothing is reported on failure, and the held ad
								               // stays null.
								               m_IsLoading = false;
							               }
							);
						}
					}
			);
		}
	}

	public void showAdIfAvailable(final Activity activity)
	{
		// Prevents a second show, or a replaced event callback, while a display is in progress.
		if (m_IsShowing == true)
			return;
		if (m_AppOpenAd != null)
		{
			m_AppOpenAd.setAdEventCallback(
					new AppOpenAdEventCallback()
					{
						@Override
						public void onAdDismissedFullScreenContent()
						{
							m_Handler.post(() ->
							               {
								               // Clearing the ad makes IsReady silent and makes any
								               // later showAdIfAvailable call a no-op.
								               m_AppOpenAd = null;
								               m_IsShowing = false;
								               DGRenderer.ResumeRender();
							               }
							);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(FullScreenContentError adError)
						{
							m_Handler.post(() ->
							               {
								               m_AppOpenAd = null;
								               m_IsShowing = false;
								               DGRenderer.ResumeRender();
							               }
							);
						}

						@Override
						public void onAdShowedFullScreenContent()
						{
							m_Handler.post(() ->
							               {
								               DGRenderer.PauseRender();
							               }
							);
						}

					}
			);
			// Set before show() so that a re-entrant call during the display returns early.
			m_IsShowing = true;
			m_AppOpenAd.show(activity);
		}
	}
}
