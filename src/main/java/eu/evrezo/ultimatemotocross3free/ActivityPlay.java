package eu.evrezo.ultimatemotocross3free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The game's activity. The native engine draws in m_GLView through DGRenderer; the splash and the
 * spinner cover it until the engine's EndInit. The engine's requests come through DGRenderer as
 * ap_ calls on mHandler (or on their own thread for the network), and everything sent back to the
 * engine runs on the GL thread.
 */
public class ActivityPlay extends ComponentActivity
{
	static {
		// the native engine
		System.loadLibrary("engine") ;
	}

	public static Handler			mHandler = new Handler(Looper.getMainLooper()) ;
	/** The running activity, also the app's context. */
	public static ActivityPlay		stContext = null ;
	public static GLSurfaceView		m_GLView = null ;
	static DGRenderer				m_Renderer = null ;
	public static boolean			m_EngineInitialized = false ;
	public static RelativeLayout	m_Layout = null ;
	/** The open web view, one at a time. */
	public static DGWebView			m_WebView = null ;
	ActivityResultLauncher<Intent>	GooglePlayGamesLauncher ;

	/** Engine calls made while no GL view exists; handed on in order when one does. */
	private static final ArrayList<Runnable> m_PendingEngine = new ArrayList<>() ;

	static DGAdBanner				m_AdBanner = null ;
	static DGAdInter				m_AdInter = null ;
	static DGAdReward				m_AdReward = null ;
	static DGAdOpen					m_AdOpen = null ;

	private SensorManager			m_SensorManager ;
	private boolean					m_UseAccelerometer = false ;
	private final SensorEventListener m_AccelListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			final float x = event.values[0], y = event.values[1], z = event.values[2] ;
			final DGGamePad pad = m_Renderer.m_GamePad ;
			RunOnEngine(()->{ pad.AndroidAccelerometer(x, y, z) ; }) ;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	} ;

	// ** ACTIVITY LIFE ****************************************************
	// ---------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		stContext = this ;
		m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE) ;

		// splash and spinner
		setContentView(R.layout.play) ;
		m_Layout = findViewById(R.id.mainLayout) ;

		// the engine's view, behind the splash
		m_Renderer = new DGRenderer(this) ;
		GLSurfaceView GLView = new GLSurfaceView(this) ;
		GLView.setEGLContextClientVersion(2) ;
		GLView.setRenderer(m_Renderer) ;
		m_Layout.addView(GLView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)) ;
		synchronized (m_PendingEngine) {
			for (Runnable r : m_PendingEngine) {
				GLView.queueEvent(r) ;
			}
			m_PendingEngine.clear() ;
			m_GLView = GLView ;
		}

		// achievements and leaderboard screens
		GooglePlayGamesLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { }) ;

		// consent first; its callbacks continue with ContinueActivityPlayInit
		if (EUConsent.InitConsent(this)) {
			ContinueActivityPlayInit() ;
		}
	}

	// ---------------------------------------------------------------------
	// continue the start once consent is known
	public void ContinueActivityPlayInit()
	{
		InitAds() ;
	}

	// ---------------------------------------------------------------------
	// create the ads, after consent and again after the privacy options form
	public void InitAds()
	{
		m_AdBanner = new DGAdBanner() ;
		m_AdBanner.Init(this) ;
		m_AdInter = new DGAdInter() ;
		m_AdInter.Init(this) ;
		m_AdReward = new DGAdReward() ;
		m_AdReward.Init(this) ;
		m_AdOpen = new DGAdOpen(this) ;
	}

	// ---------------------------------------------------------------------
	@Override
	protected void onPause()
	{
		super.onPause() ;
		DGRenderer.PauseRender() ;
		m_GLView.onPause() ;
		m_Renderer.m_GamePad.Pause() ;
		if (m_AdBanner != null) m_AdBanner.Pause() ;
		m_SensorManager.unregisterListener(m_AccelListener) ;
	}

	// ---------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume() ;
		m_GLView.onResume() ;
		DGRenderer.ResumeRender() ;
		m_Renderer.m_GamePad.Resume(this) ;
		if (m_AdBanner != null) m_AdBanner.Resume() ;
		SetAccelerometer(m_UseAccelerometer) ;
	}

	// ---------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		if (m_AdBanner != null) m_AdBanner.Destroy() ;
		m_Renderer.m_GamePad.UnInit() ;
		// later engine calls wait for the next GL view
		synchronized (m_PendingEngine) {
			if (stContext == this) m_GLView = null ;
		}
		super.onDestroy() ;
	}

	// ** INPUT ****************************************************
	// ---------------------------------------------------------------------
	private static boolean IsGamePadSource(int source)
	{
		return ((source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
			|| ((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) ;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (IsGamePadSource(event.getSource())) {
			m_Renderer.m_GamePad.onKeyEvent(event) ;
			return true ;
		}
		return super.dispatchKeyEvent(event) ;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		if (IsGamePadSource(event.getSource())) {
			m_Renderer.m_GamePad.onMotionEvent(event) ;
			return true ;
		}
		return super.dispatchGenericMotionEvent(event) ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// back closes a web view that shows a close button
		if (keyCode == KeyEvent.KEYCODE_BACK && m_WebView != null && m_WebView.IsCloseBut()) {
			m_WebView.Destroy() ;
			return true ;
		}
		return super.onKeyDown(keyCode, event) ;
	}

	private void SetAccelerometer(boolean on)
	{
		if (on) {
			m_SensorManager.registerListener(m_AccelListener, m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME) ;
		}
		else {
			m_SensorManager.unregisterListener(m_AccelListener) ;
		}
	}

	// ** TO THE ENGINE ****************************************************
	// ---------------------------------------------------------------------
	// run on the GL thread, or once the GL view exists
	public static void RunOnEngine(Runnable r)
	{
		GLSurfaceView GLView ;
		synchronized (m_PendingEngine) {
			GLView = m_GLView ;
			if (GLView == null) {
				m_PendingEngine.add(r) ;
				return ;
			}
		}
		GLView.queueEvent(r) ;
	}

	public static void SendToEngine(final int ID)
	{
		RunOnEngine(()->{ DGRenderer.BackFromJava(ID) ; }) ;
	}

	public static void SendTriggerToGameUI(final int ID, final int GameUIRef)
	{
		RunOnEngine(()->{ DGRenderer.AndroidSendTriggerToGameUI(ID, GameUIRef) ; }) ;
	}

	public static void SendStrToGameUI(final String Str, final int GameUIRef)
	{
		RunOnEngine(()->{ DGRenderer.AndroidSendStrToGameUI(Str, GameUIRef) ; }) ;
	}

	// a code to the GameUI, or to the engine when there is none (-1)
	private static void SendResult(int ID, int GameUIRef)
	{
		if (GameUIRef == -1) {
			SendToEngine(ID) ;
		}
		else {
			SendTriggerToGameUI(ID, GameUIRef) ;
		}
	}

	// ** APPLICATION ****************************************************
	// ---------------------------------------------------------------------
	public static void MessageDlg(String Msg, String Title)
	{
		new AlertDialog.Builder(stContext)
			.setTitle(Title)
			.setMessage(Msg)
			.setPositiveButton(android.R.string.ok, null)
			.show() ;
	}

	public static void ap_AppFinish(boolean EndProcess)
	{
		stContext.finish() ;
		if (EndProcess) {
			android.os.Process.killProcess(android.os.Process.myPid()) ;
		}
	}

	// hide the splash and the spinner once the engine has started
	public static void ap_InitDialogEnd()
	{
		m_Layout.findViewById(R.id.splashscreen).setVisibility(View.GONE) ;
		m_Layout.findViewById(R.id.progressRound).setVisibility(View.GONE) ;
	}

	public static void ap_SystemCrash()
	{
		throw new RuntimeException("SystemCrash: crash report check") ;
	}

	// ** ADS AND CONSENT ****************************************************
	// ---------------------------------------------------------------------
	// the ads exist once consent is known (InitAds)
	public static void ap_InitAD(int HPosition, int VPosition)
	{
		if (m_AdBanner != null) m_AdBanner.SetPos(VPosition, android.graphics.Color.TRANSPARENT) ;
	}

	// the banner from (HPosition, VPosition) to HUnderPosition across, Height high
	public static void ap_InitADPos(int HPosition, int VPosition, int HUnderPosition, int VUnderPosition, int Height)
	{
		if (m_AdBanner != null) m_AdBanner.SetPosSize(HPosition, VPosition, HUnderPosition - HPosition, Height, android.graphics.Color.TRANSPARENT) ;
	}

	public static void ap_FreeAD()
	{
		if (m_AdBanner != null) m_AdBanner.Hide() ;
	}

	public static void ap_InitInterAD()
	{
		if (m_AdInter != null) m_AdInter.Show() ;
	}

	public static void ap_InitRewardAD()
	{
		if (m_AdReward != null) m_AdReward.Show() ;
	}

	public static void ap_IsRewardADReady()
	{
		if (m_AdReward != null) m_AdReward.IsReady() ;
	}

	public static void ap_InitOpenAppAD()
	{
		if (m_AdOpen != null) m_AdOpen.showAdIfAvailable(stContext) ;
	}

	public static void ap_IsOpenAppADReady()
	{
		if (m_AdOpen != null) m_AdOpen.IsReady() ;
	}

	public static void ap_ShowPrivacyOptions()
	{
		EUConsent.showPrivacyOptionsForm(stContext) ;
	}

	// ** GOOGLE PLAY GAMES ****************************************************
	// ---------------------------------------------------------------------
	public static void ap_GooglePlayGamesInit(boolean Interactive)
	{
		GooglePlay.Init(stContext, Interactive) ;
	}

	public static void ap_GooglePlayGamesCheckConnect()
	{
		GooglePlay.CheckConnect() ;
	}

	public static void ap_GooglePlayGamesAchievementsShow()
	{
		GooglePlay.showAchievements() ;
	}

	public static void ap_GooglePlayGamesAchievementComplete(String AchievementID)
	{
		GooglePlay.CompleteAchievement(AchievementID) ;
	}

	public static void ap_GooglePlayGamesAchievementIncrement(String AchievementID, int NumSteps)
	{
		GooglePlay.IncrementAchievement(AchievementID, NumSteps) ;
	}

	public static void ap_GooglePlayGamesLeaderboardSubmitScore(String LeaderboardID, int Score)
	{
		GooglePlay.LeaderboardSubmitScore(LeaderboardID, Score) ;
	}

	public static void ap_GooglePlayGamesLeaderboardShow(String LeaderboardID)
	{
		GooglePlay.LeaderboardShow(LeaderboardID) ;
	}

	// ** WEB ****************************************************
	// ---------------------------------------------------------------------
	public static void ap_OpenURL(String URL, String PostData, boolean isFullRect, int webPositionLeft, int webPositionTop, int webPositionWidth, int webPositionHeight, int webCloseButton, int webBackgroundColor, int openGameUIRef)
	{
		if (m_WebView != null) {
			m_WebView.Destroy() ;
		}
		if (isFullRect) {
			webPositionLeft = 0 ;
			webPositionTop = 0 ;
			webPositionWidth = DGRenderer.m_Width ;
			webPositionHeight = DGRenderer.m_Height ;
		}
		m_WebView = new DGWebView() ;
		m_WebView.Init(stContext, URL, PostData, webPositionLeft, webPositionTop, webPositionWidth, webPositionHeight, webCloseButton, openGameUIRef, webBackgroundColor) ;
	}

	public static void ap_CloseWebViewGameUI(int GameUIRef)
	{
		if (m_WebView != null && m_WebView.GetGameUIRef() == GameUIRef) {
			m_WebView.Destroy() ;
		}
	}

	// Sends the request and returns the response body, or null on any failure, an HTTP error
	// status included. A non-null PostData makes it a POST, as in DGWebView.
	private static byte[] HttpRequest(String URL, String PostData, float timeOutMs, boolean NoCache)
	{
		HttpURLConnection Connection = null ;
		try {
			Connection = (HttpURLConnection) new URL(URL).openConnection() ;
			Connection.setConnectTimeout((int) timeOutMs) ;
			Connection.setReadTimeout((int) timeOutMs) ;
			Connection.setUseCaches(!NoCache) ;
			if (NoCache) {
				Connection.setRequestProperty("Cache-Control", "no-cache") ;
			}
			if (PostData != null) {
				Connection.setDoOutput(true) ;
				Connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded") ;
				try (OutputStream Out = Connection.getOutputStream()) {
					Out.write(PostData.getBytes(StandardCharsets.UTF_8)) ;
				}
			}
			if (Connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null ;
			}
			ByteArrayOutputStream Body = new ByteArrayOutputStream() ;
			try (InputStream In = Connection.getInputStream()) {
				byte[] Buffer = new byte[8192] ;
				for (int Read ; (Read = In.read(Buffer)) != -1 ; ) {
					Body.write(Buffer, 0, Read) ;
				}
			}
			return Body.toByteArray() ;
		}
		catch (Throwable t) {
			return null ;
		}
		finally {
			if (Connection != null) Connection.disconnect() ;
		}
	}

	// fetch into the app's files under FileWriteName; false on any failure
	private static boolean DownloadToFile(String URL, float timeOutMs, String FileWriteName, boolean NoCache)
	{
		byte[] Data = HttpRequest(URL, null, timeOutMs, NoCache) ;
		if (Data == null) return false ;
		try (FileOutputStream Out = new FileOutputStream(new File(stContext.getFilesDir(), FileWriteName))) {
			Out.write(Data) ;
			return true ;
		}
		catch (Throwable t) {
			return false ;
		}
	}

	public static void ap_StartURL(String URL, String PostData, float timeOutMs)
	{
		byte[] Data = HttpRequest(URL, PostData, timeOutMs, false) ;
		if (Data != null) {
			// the response text, to no GameUI
			SendStrToGameUI(new String(Data, StandardCharsets.UTF_8), -1) ;
			// System Back Function ID for StartURL Success : -800000
			SendToEngine(-800000) ;
		}
		else {
			// System Back Function ID for StartURL Error : -810000
			SendToEngine(-810000) ;
		}
	}

	// the server's text file URL + ServerTextFile, saved as FileWriteName
	public static void ap_StartURLToTextFile(String URL, String ServerTextFile, float timeOutMs, String FileWriteName)
	{
		// System Back Function ID for StartURLToTextFile Success : -820000, Error : -830000
		SendToEngine(DownloadToFile(URL + ServerTextFile, timeOutMs, FileWriteName, false) ? -820000 : -830000) ;
	}

	public static void ap_DownloadFileFromURL(String URL, float timeOutMs, String FileWriteName)
	{
		// System Back Function ID for DownloadFileFromURL Success : -840000, Error : -850000
		SendToEngine(DownloadToFile(URL, timeOutMs, FileWriteName, false) ? -840000 : -850000) ;
	}

	public static void ap_DownloadGameUIMapFromURL(String URL, float timeOutMs, String FileWriteName, int OpenGameUIRef, int WaitGameUIRef, boolean NoCache)
	{
		// System Back Function ID for DownloadGameUIMapFromURL Success : -860000, Error : -870000
		int Result = DownloadToFile(URL, timeOutMs, FileWriteName, NoCache) ? -860000 : -870000 ;
		SendResult(Result, OpenGameUIRef) ;
		SendResult(Result, WaitGameUIRef) ;
	}

	public static void ap_CheckNetwork()
	{
		ConnectivityManager Connectivity = (ConnectivityManager) stContext.getSystemService(Context.CONNECTIVITY_SERVICE) ;
		NetworkInfo Network = Connectivity.getActiveNetworkInfo() ;
		// System Back Function ID for CheckNetwork Connected : -880000, Not connected : -890000
		SendToEngine((Network != null && Network.isConnected()) ? -880000 : -890000) ;
	}

	// ** GAMEPAD, ACCELEROMETER, VIBRATION ****************************************************
	// ---------------------------------------------------------------------
	public static void ap_InitGamePad()
	{
		m_Renderer.m_GamePad.Init(stContext) ;
	}

	public static void ap_UninitGamePad()
	{
		m_Renderer.m_GamePad.UnInit() ;
	}

	public static void ap_CheckGamePadConnect()
	{
		m_Renderer.m_GamePad.CheckConnect() ;
	}

	public static void ap_VibrateGamePad(int TimeMs, int LevelLeft, int LevelRight)
	{
		m_Renderer.m_GamePad.Vibrate(TimeMs, LevelLeft, LevelRight) ;
	}

	public static void ap_StopVibrateGamePad()
	{
		m_Renderer.m_GamePad.StopVibrate() ;
	}

	public static void ap_StartVibrate(int TimeMs)
	{
		((Vibrator) stContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(TimeMs) ;
	}

	public static void ap_UseAccelerometer(boolean UseAccelerometer)
	{
		stContext.m_UseAccelerometer = UseAccelerometer ;
		stContext.SetAccelerometer(UseAccelerometer) ;
	}
}
