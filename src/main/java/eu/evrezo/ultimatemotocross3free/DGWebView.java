/*
 * Opens a web page in a new WebView that overlays the activity's layout at a given rectangle, with
 * an optional close button centred at its bottom edge. Each step is reported with a code, either
 * to the engine when no GameUI reference is given (-1) or as a trigger to that GameUI: one when
 * opening starts, -760000 when the main page fails to load, and -750000 when the view is closed.
 * Init builds and attaches the views. Destroy, called by the close button or externally, detaches
 * them and clears the activity's m_WebView reference.
 */
package eu.evrezo.ultimatemotocross3free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

//=================================================================================
@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
public class DGWebView {

	private RelativeLayout.LayoutParams m_LayoutWebView = null ;
	private WebView m_WebView = null ;
	private WebViewClient m_WebViewClient = null ;
	// -1 means no GameUI, so notifications go to the engine instead of a GameUI trigger.
	private int m_GameUIRef = -1 ;
	private RelativeLayout.LayoutParams m_LayoutClose = null ;
	private ImageButton m_ButClose = null ;

	private ActivityPlay m_MainActivity ;
	
	public DGWebView() {
	}

	public void Init(ActivityPlay mainActivity, String webAddressUrl, String postData, int webPositionLeft, int webPositionTop, int webPositionWidth, int webPositionHeight, int webCloseButton, int openGameUIRef, int webBackgroundColor) {

		m_MainActivity = mainActivity ;
		m_GameUIRef = openGameUIRef ;
		
		// no GameUI: send to engine, else trigger the GameUI
		if (m_GameUIRef == -1) {
			// This notification is sent before any view is built, so it goes out even if building
			// the view later throws.
			ActivityPlay.SendToEngine(-700000) ;
		}
		else {
			ActivityPlay.SendTriggerToGameUI(-700000, m_GameUIRef) ;
		}

		// size of the main rectangle
		m_LayoutWebView = new RelativeLayout.LayoutParams(webPositionWidth, webPositionHeight);
		// The left and top margins place the view's top-left corner inside the parent layout; the
		// right and bottom margins stay zero because the width and height are fixed.
		m_LayoutWebView.setMargins(webPositionLeft, webPositionTop, 0, 0) ;
		
		// web view
		m_WebView = new WebView(m_MainActivity) ;
		// create client
		m_WebViewClient = new WebViewClient() ;
		
		m_WebView.setLayoutParams(m_LayoutWebView) ;
		m_WebView.setWebViewClient(m_WebViewClient);
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.getSettings().setDomStorageEnabled(true);
		m_WebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

		m_WebView.setBackgroundColor(webBackgroundColor) ;

		// add a close button
		if (webCloseButton > 0) {
			// button
			m_ButClose = new ImageButton(m_MainActivity) ;
			m_ButClose.setImageResource(R.drawable.webview_close) ;
			m_ButClose.setBackgroundColor(Color.argb(0, 0, 0, 0)) ;

			// size
			// find bitmap to get the size
			Drawable CloseDraw = m_ButClose.getDrawable() ;
			if (CloseDraw != null) {
				// get drawable size
				int WidthBut = CloseDraw.getIntrinsicWidth() ;
				// Only the width is clamped to the web view's width; a drawable taller than the
				// web view keeps its full height.
				if (WidthBut>webPositionWidth) {
					WidthBut = webPositionWidth ;
				}
				int HeightBut = CloseDraw.getIntrinsicHeight() ;
				// margin: centered at the bottom of the web view
				int PosX = webPositionLeft + ((webPositionWidth-WidthBut) / 2) ;
				// Centring example: left 100, width 400, top 50, height 300 and a 64x48 drawable
				// give PosX = 100 + 336/2 = 268 and PosY = 50 + 252 = 302, so the button's bottom
				// edge lines up with the web view's bottom at 350.
				int PosY = webPositionTop + (webPositionHeight-HeightBut) ;
				m_LayoutClose = new RelativeLayout.LayoutParams(WidthBut, HeightBut) ;
				m_LayoutClose.setMargins(PosX, PosY, 0, 0) ;
			}
			else {
				// size of the main rectangle
				m_LayoutClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
				// Without a drawable size, the button is placed at the bottom centre of the whole
				// parent layout rather than of the web view.
				m_LayoutClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				m_LayoutClose.addRule(RelativeLayout.CENTER_HORIZONTAL) ;
				m_LayoutClose.setMargins(0, 0, 0, 0) ;
			}
			// apply
			m_ButClose.setLayoutParams(m_LayoutClose) ;
			
			// add click to close function
			m_ButClose.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Destroy() ;
				}
			});
		}

		// Set the WebViewClient
		m_WebView.setWebViewClient(new WebViewClient() {
			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
				// Errors on sub-resources such as images or scripts are ignored; only a failure of
				// the page itself is reported.
				if (request.isForMainFrame()) {
					// System Back Function ID for OpenURL Error : -760000
					if (m_GameUIRef == -1) {
						ActivityPlay.SendToEngine(-760000) ;
					}
					else {
						ActivityPlay.SendTriggerToGameUI(-760000, m_GameUIRef) ;
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// load webpage
		if (postData != null) {
			// A non-null postData sends a POST whose body is the string encoded in the platform's
			// default charset; null sends a plain GET.
			m_WebView.postUrl(webAddressUrl, postData.getBytes()) ;
		}
		else {
			m_WebView.loadUrl(webAddressUrl) ;
		}

		// add in main layer
		mainActivity.m_Layout.addView(m_WebView);
		if (webCloseButton > 0) {
			// The button is added after the web view so that it is drawn on top of it.
			mainActivity.m_Layout.addView(m_ButClose);
		}
	}

	// ---------------------------------------------------------------------
	public void Destroy() {
		try {
			if (m_ButClose != null) {
				m_MainActivity.m_Layout.removeView(m_ButClose) ;
				m_ButClose = null ;
			}
			// The success code is sent only while the web view still exists, so a second Destroy
			// call sends nothing. Any exception during removal is swallowed.
			if (m_WebView != null) {
				m_MainActivity.m_Layout.removeView(m_WebView) ;
				m_WebView.destroy();
				m_WebView = null ;
				m_WebViewClient = null ;
				m_LayoutWebView = null ;
				m_LayoutClose = null ;
				m_MainActivity.m_WebView = null ;
				// System Back Function ID for OpenURL Success : -750000
				if (m_GameUIRef == -1) {
						ActivityPlay.SendToEngine(-750000) ;
				}
				else {
					ActivityPlay.SendTriggerToGameUI(-750000, m_GameUIRef) ;
				}
			}
		} catch (Throwable t) {
		}
	}
	
	// ---------------------------------------------------------------------
	public int GetGameUIRef() {
		return m_GameUIRef ;
	}

	// ---------------------------------------------------------------------
	public boolean IsCloseBut() {
		return (m_ButClose != null) ;
	}
}
