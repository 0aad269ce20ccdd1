package eu.evrezo.ultimatemotocross3free;

import android.app.Activity;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.provider.Settings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for the game's GLSurfaceView. Besides drawing, it forwards requests to ActivityPlay. UI
 * work is posted to ActivityPlay.mHandler, network work runs on a new thread, and results go back
 * through the native methods at the end of the class.
 */
class DGRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Static default size, used only until the first non-zero onSurfaceChanged overwrites it.
	 * AndroidInit receives whatever size is stored at that moment.
	 */
	public static int		m_Width = 320 ;
	public static int		m_Height = 240 ;
	/**
	 * Starts at ORIENTATION_UNDEFINED, so the first defined orientation
	 * always counts as a change.
	 */
	private int				m_LastConfigOrient = Configuration.ORIENTATION_UNDEFINED ;
	/**
	 * Frame timing in milliseconds. m_DeltaTimeRef is the minimum frame length; 16 ms gives at
	 * most about 62 frames per second (1000 / 16 = 62.5).
	 */
	static long m_StartTime,m_EndTime,m_DeltaTime,m_DeltaTimeRef =16 ;
	/**
	 * Lets repeated PauseRender or ResumeRender calls reach SetAndroidLoop only once per real
	 * state change.
	 */
	static private boolean m_PauseRender = false ;
	public DGGamePad m_GamePad = null ;
	Activity m_Activity ;

	// variable to convert XY from device to game resolution
	public static int	m_GameResolX = 0 ;
	public static int	m_GameResolY = 0 ;
	public static int	m_GameResolDx = 0 ;
	public static int	m_GameResolDy = 0 ;

	// ** SYSTEM FUNCTION **************************************************
	// ---------------------------------------------------------------------
	DGRenderer(Activity act)
	{
		m_Activity = act ;
		m_GamePad = new DGGamePad() ;
	}

	// ---------------------------------------------------------------------
	public static void PauseRender() {
		// The flag is tested and set inside the RunOnEngine task, so SetAndroidLoop(4) goes out
		// once however many times a pause is requested.
		ActivityPlay.RunOnEngine(()->{
		    if (!m_PauseRender) {
		        m_PauseRender = true ;
		        SetAndroidLoop(4) ;
		    }
		}) ;
	}

	// ---------------------------------------------------------------------
	public static void ResumeRender() {
		// Counterpart of PauseRender: SetAndroidLoop(-1) is sent only if a pause was applied
		// before.
		ActivityPlay.RunOnEngine(()->{
            if (m_PauseRender) {
                m_PauseRender = false ;
                SetAndroidLoop(-1) ;
            }
		}) ;
	}

	// ** INAPP SUPPORT ****************************************************
	// ---------------------------------------------------------------------
	// Test start SKU product data
	public void InAppProductData(final String productIDStr, final int backFuncSuccess, final int backFuncError)
	{
		ActivityPlay.SendToEngine(-153);
	}

	// ---------------------------------------------------------------------
	// payment product now
	public void InAppPayment(final String productIDStr)
	{
		ActivityPlay.SendToEngine(-153);
	}

	// ---------------------------------------------------------------------
	// Test if product is already bought
	public void InAppCheck(final String productIDStr)
	{
		ActivityPlay.SendToEngine(-157);
	}

	// ** GOOGLE PLAY GAMES ****************************************************
	// ---------------------------------------------------------------------
	public void GooglePlayGamesInit(final boolean isSupport)
	{
		// Like the other mHandler calls, this returns at once. The ap_ function runs later on the
		// handler's thread, so any result has to come back asynchronously.
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesInit(isSupport); }) ;
	}

	public void GooglePlayGamesCheckConnect() {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesCheckConnect(); }) ;
	}

	public void GooglePlayGamesAchievementsShow() {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesAchievementsShow(); }) ;
	}

	public void GooglePlayGamesAchievementComplete(final String achievementIdStr) {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesAchievementComplete(achievementIdStr); }) ;
	}

    public void GooglePlayGamesAchievementIncrement(final String achievementIdStr, final int numSteps) {
        ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesAchievementIncrement(achievementIdStr, numSteps); }) ;
    }

	public void GooglePlayGamesLeaderboardSubmit(final String leaderboardIdStr, final int Score) {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesLeaderboardSubmitScore(leaderboardIdStr, Score); }) ;
	}

	public void GooglePlayGamesLeaderboardShow(final String leaderboardIdStr) {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_GooglePlayGamesLeaderboardShow(leaderboardIdStr); }) ;
	}

	// ** WEB FUNCTION **************************************************

	// send URL and wait a string response
	public void StartURL(final String URL, final String PostData, final float timeOutSec)
	{
		// Each request gets its own thread and this returns immediately. The timeout is converted
		// from seconds to milliseconds, e.g. 2.5 s becomes 2500.0f.
		new Thread(()->{ ActivityPlay.ap_StartURL(URL,PostData,timeOutSec * 1000.0f) ; }).start() ;
	}
	// StartURLToTextFile
	public void StartURLToTextFile(final String URL, final String ServerTextFile, final float timeOutSec, final String FileWriteName)
	{
		// float times int gives a float here too, so 1.5 s becomes 1500.0f, the same as the other
		// URL calls.
		new Thread(()->{ ActivityPlay.ap_StartURLToTextFile(URL, ServerTextFile, timeOutSec*1000, FileWriteName) ; }).start() ;
	}
	// download a file from URL
	public void DownloadFileFromURL(final String URL, final float timeOutSec, final String FileWriteName)
	{
		new Thread(()->{ ActivityPlay.ap_DownloadFileFromURL(URL,timeOutSec * 1000.0f, FileWriteName) ; }).start() ;
	}

	// download a GameUI map from URL
	public void DownloadGameUIMapFromURL(final String URL, final float timeOutSec, final String FileWriteName, final int OpenGameUIRef, final int WaitGameUIRef, final boolean NoCache)
	{
		new Thread(()->{ ActivityPlay.ap_DownloadGameUIMapFromURL(URL,timeOutSec * 1000.0f, FileWriteName, OpenGameUIRef, WaitGameUIRef, NoCache) ; }).start() ;
	}

	// CloseWebViewGameUI
	public void CloseWebViewGameUI(final int GameUIRef)
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_CloseWebViewGameUI(GameUIRef) ; }) ;
	}



	// check network state
	public void CheckNetwork() {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_CheckNetwork() ; }) ;
	}




	// ---------------------------------------------------------------------
	// Open web page with internet navigator
	public void OpenURL(final String URL, final String PostData, final boolean isFullRect, final int webPositionLeft, final int webPositionTop, final int webPositionWidth, final int webPositionHeight, final int webCloseButton, final int webBackgroundColor,final int openGameUIRef)
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_OpenURL(URL, PostData, isFullRect, webPositionLeft, webPositionTop, webPositionWidth, webPositionHeight, webCloseButton, webBackgroundColor,openGameUIRef) ; }) ;
	}


	// ---------------------------------------------------------------------
	// ---------------------------------------------------------------------
	// Application Calls  functions
	// ---------------------------------------------------------------------
	// ---------------------------------------------------------------------

	// ** MESSAGE WARNING FUNCTION **************************************************

	public void ShowDialog(final String Msg, final String Title)
    {
        ActivityPlay.mHandler.post(()->{ ActivityPlay.MessageDlg(Msg, Title) ; }) ;
    }

	public void Exit(final boolean BigEndianReadAssets)
	{
	    ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_AppFinish(BigEndianReadAssets); }) ;
	}

	// EndInit() ends the init dialog shown during the engine initialization
	public void EndInit()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitDialogEnd() ; }) ;
	}

	// ---------------------------------------------------------------------
	// UpdateGameCoords send value to convert XY from device to game resolution
	public void UpdateGameCoords(int ResolX, int ResolY, int XStart, int YStart)
	{
		m_GameResolX = ResolX ;
		m_GameResolY = ResolY ;
		m_GameResolDx = XStart ;
		m_GameResolDy = YStart ;
	}

	// ---------------------------------------------------------------------
	// InitAD() load and init AD
	public void InitAD(final int HPosition, final int VPosition)
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitAD(HPosition, VPosition) ; }) ;
	}

	public void InitADPos(final int HPosition, final int VPosition, final int HUnderPosition, final int VUnderPosition, final int Height)
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitADPos(HPosition, VPosition, HUnderPosition, VUnderPosition, Height) ; }) ;
	}

	// ---------------------------------------------------------------------
	// FreeAD() destroy and remove AD
	public void FreeAD()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_FreeAD() ; }) ;
	}

	// ---------------------------------------------------------------------
	// InitInterAD() load and init Interstitial AD
	public void InitInterAD()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitInterAD() ; }) ;
	}

	// ---------------------------------------------------------------------
	// InitRewardAD() load and init Reward AD
	public void InitRewardAD()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitRewardAD() ; }) ;
	}

	// ---------------------------------------------------------------------
	// IsRewardADReady() check if Reward AD is ready
	public void IsRewardADReady()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_IsRewardADReady() ; }) ;
	}

	// ---------------------------------------------------------------------
	// InitOpenAppAD() load and init Launch Open App AD
	public void InitOpenAppAD() {
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitOpenAppAD() ; }) ;
	}

	// ---------------------------------------------------------------------
    // IsOpenAppADReady() check if Launch Open App AD is ready
    public void IsOpenAppADReady() {
        ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_IsOpenAppADReady() ; }) ;
    }

	// ---------------------------------------------------------------------
	// UseAccelerometer() Enable accelerometer sensor
	public void UseAccelerometer(final boolean UseAccelerometer)
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_UseAccelerometer(UseAccelerometer) ; }) ;
	}

	// ---------------------------------------------------------------------
	// InitGamePad() Enable and search game pad
	public void InitGamePad()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_InitGamePad() ; }) ;
	}

	// ---------------------------------------------------------------------
	// UninitGamePad() Disable and stop search game pad
	public void UninitGamePad()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_UninitGamePad() ; }) ;
	}

	// ---------------------------------------------------------------------
	// CheckGamePadConnect() check if game pad is connected
	public void CheckGamePadConnect()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_CheckGamePadConnect() ; }) ;
	}

	// ---------------------------------------------------------------------
	// VibrateGamePad() start game pad vibration
	public void VibrateGamePad(final int TimeMs, final int LevelLeft, final int LevelRight)
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_VibrateGamePad(TimeMs, LevelLeft, LevelRight) ; }) ;
	}

	// ---------------------------------------------------------------------
	// StopVibrateGamePad() stop vibration
	public void StopVibrateGamePad()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_StopVibrateGamePad() ; }) ;
	}

	public void StartVibrate()
	{
		// The value 200 is fixed here; callers cannot choose it.
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_StartVibrate(200) ; }) ;
	}





	// ---------------------------------------------------------------------
	// force to do a system exception for crash debug and see the stack
	public void SystemCrash()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_SystemCrash() ; }) ;
	}

	// ** GAME UI FUNCTION **************************************************
	// ---------------------------------------------------------------------
	public void ShowPrivacyOptions()
	{
		ActivityPlay.mHandler.post(()->{ ActivityPlay.ap_ShowPrivacyOptions() ; }) ;
	}


	// ---------------------------------------------------------------------
	// Init the engine once
	public void CheckInit()
	{
		// The "00" default guarantees that charAt(0) and charAt(1) below always exist.
		String CountryName = "00" ;
		String NameStr ;

		// The flag is set before AndroidInit runs, so a later surface change never starts a second
		// init. onSurfaceCreated reads the same flag to decide whether there is anything to
		// reload.
		if (!ActivityPlay.m_EngineInitialized) {
			ActivityPlay.m_EngineInitialized = true ;

			// get country to send
			try {
				// getLocales needs API 24. Any failure, including an empty locale list, keeps
				// "00". A locale such as fr-FR gives "FR", while a language-only locale gives ""
				// and falls back to "00".
				CountryName = m_Activity.getResources().getConfiguration().getLocales().get(0).getCountry();
				if (CountryName.length()<2) {
					CountryName = "00";
				}
			}
			catch (Throwable e) {
			}

			// Never null: getUserName falls back to "NoName".
			NameStr = getUserName() ;

			// CheckInit is only called from onSurfaceChanged after m_Width and m_Height are
			// updated, so the engine starts with the real surface size.
			AndroidInit(m_Width, m_Height, CountryName.charAt(0), CountryName.charAt(1), NameStr) ;

			// init the start timer
			m_StartTime = 0 ;

			// hide loading screen
			EndInit() ;
		}
	}

	// ** OPENGL VIEW FUNCTION **************************************************

	// ---------------------------------------------------------------------
	// Function called at the creation of the openGL view
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
        // On the first creation the engine is not initialized yet (that happens in
        // onSurfaceChanged), so nothing is reloaded. A later creation means a new GL context in
        // which earlier textures no longer exist.
        if (ActivityPlay.m_EngineInitialized) {
            // reload all texture and GL object
            AndroidReLoadAllTextures() ;
        }
	}

	// ---------------------------------------------------------------------
	// Function called everytime that the size is changed
	// including the creation
    @Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
        // A zero dimension is ignored so that 0 never reaches m_Width, m_Height or the engine.
        if ( width==0 || height==0 ) return ;
        // save new size
        m_Width = width ;
        // On the very first call the native side gets AndroidOnSurfaceChanged before AndroidInit,
        // because CheckInit runs after it.
        m_Height = height ;
        // set continuous render mode
        ActivityPlay.m_GLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY) ;
        // call native function
        AndroidOnSurfaceChanged(m_Width, m_Height) ;

        // init engine if not done
        CheckInit() ;

		//
		// Orientation management
		//
		Configuration config = m_Activity.getResources().getConfiguration() ;
		// The orientation code goes to the engine only when the orientation differs from the last
		// one seen, not on every resize.
		if ( m_LastConfigOrient != config.orientation ) {
			m_LastConfigOrient = config.orientation ;
			// Other values (undefined or square) send nothing but are still stored, so switching
			// back to portrait or landscape is reported again.
			switch(config.orientation)
			{
				case Configuration.ORIENTATION_PORTRAIT:
					BackFromJava(-660000) ;
					break ;

				case Configuration.ORIENTATION_LANDSCAPE:
					BackFromJava(-670000) ;
					break ;
			}
		}

        // The gamepad state is resent on every surface change, whether or not it changed.
        if (m_GamePad!=null) {
            if ( m_GamePad.m_Connected ) {
                BackFromJava(-300000) ;
            }
            else {
                BackFromJava(-400000) ;
            }
		}
	}

	// ---------------------------------------------------------------------
	// Main function to render the OpenGL scene
	@Override
	public void onDrawFrame(GL10 gl) {

		// depending on gamepad presence
		if (m_GamePad.m_Connected) {
		    // The pad is polled once per frame, before the engine step, and only while connected.
		    m_GamePad.Update() ;
		}
        // call engine loop
        AndroidLoop() ;

		// wait to keep game frame rate
		m_EndTime = System.currentTimeMillis() ;
		// Sleeps for the rest of the frame budget. With a 16 ms reference and 10 ms of work it
		// sleeps 6 ms; with 20 ms of work it does not sleep. While m_StartTime is 0 the delta is
		// huge and no wait happens.
		m_DeltaTime = m_EndTime-m_StartTime ;
		if (m_DeltaTime < m_DeltaTimeRef) {
			// An interrupt only shortens this wait; the frame simply comes early.
			try { Thread.sleep(m_DeltaTimeRef-m_DeltaTime); } 
			catch (InterruptedException e) { }
		}
		// Taken after the sleep, so the next delta also covers the buffer swap GLSurfaceView does
		// between frames.
		m_StartTime = System.currentTimeMillis() ;
	}

    // ---------------------------------------------------------------------
	public void SetFrameRate(final float FrameRate) {
	   // The result is truncated: 30 fps gives 33 ms and 60 fps gives 16 ms. FrameRate must be
	   // above 0. A rate of 0 yields Integer.MAX_VALUE ms, while a negative rate or one above 1000
	   // removes the wait.
	   m_DeltaTimeRef = (int)(1000.0f/FrameRate) ;
	}

	// ---------------------------------------------------------------------
	// send the ID of this device to a GameUI text
	public void SetGameUITextFromDeviceID(final int GameUIRef)
	{
		String DeviceID = Settings.System.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// send ID to game
		ActivityPlay.SendStrToGameUI(DeviceID, GameUIRef) ;
	}

	// ---------------------------------------------------------------------
	// return the name of this device
	public String getUserName() {
		// Any failure or a null setting gives "NoName", so this never returns null.
		try {
			// try to get device name
			String NameStr = Settings.System.getString(m_Activity.getContentResolver(), "name") ;
			if (NameStr != null) {
				return NameStr ;
			}
		} catch (Throwable t) {
		}

		// default name
		return "NoName" ;
	}

	// ---------------------------------------------------------------------
	public void AppReview()
	{
	}

	// ---------------------------------------------------------------------
	// return country code (two characters) according to locale
	public String LegacyGetCountryCode() {
		// Unlike CheckInit, this has no "00" fallback and can return an empty string.
		return m_Activity.getResources().getConfiguration().locale.getCountry() ;
	}

	// ---------------------------------------------------------------------
	public void StartLocation()
	{
	}

	// ---------------------------------------------------------------------
	public void StopLocation()
	{
	}

	// ** Write code bars **
	// ---------------------------------------------------------------------
	public void CodeBarShow()
	{
	}

	// ---------------------------------------------------------------------
	public void CodeBarHide() {
	}

	// ---------------------------------------------------------------------
	public void CodeBarUpdatePos(final int PositionX, final int PositionY)
	{
	}

	// ---------------------------------------------------------------------
	public void CodeBarSetScanQuality(final int Quality)
	{
	}

	// ---------------------------------------------------------------------
	public void CodeBarScanToGameUIText(final int GameUIRef, final int BackFuncScanCodeBar, final int BackFuncCloseCodeBar, final int BackFuncDetectedCodeBar, final int BackFuncExtra)
	{
	}

	// ---------------------------------------------------------------------
	public void BluetoothConnect(final String bluetoothID)
	{
	}

	// ---------------------------------------------------------------------
	public void BluetoothDisconnect(final String bluetoothID)
	{
	}

	// ---------------------------------------------------------------------
	public void BluetoothWrite(final String bluetoothID, final String Value, final int BackFuncID)
	{
	}

	// ** SYNTH VOCAL **

	// ---------------------------------------------------------------------
	// TTS : Text To Speech
	public void SyntheVocalSpeak(final String SpeakString)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalStop()
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalSetVoice(final int VoiceIndex)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalGetNbVoices(final int CallBackID)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalSetPitch(final float Pitch)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalSetRate(final float Rate)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalVoicesQuality(final int Quality)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalSetLang(final String Lang, final String Country)
	{
	}

	// ---------------------------------------------------------------------
	public void SyntheVocalSetVolume(final float Volume)
	{
	}

	// ---------------------------------------------------------------------
	public void SetScreenBrightness(final int Backlight)
	{
	}

    // ---------------------------------------------------------------------
    public void CheckAppUpdate()
    {
    }

	// ---------------------------------------------------------------------
	public void Share(final String shareText)
	{
	}

    // ---------------------------------------------------------------------
    public void PlayVideo(final String VideoURL)
    {
    }

    // ---------------------------------------------------------------------
    public void StopVideo()
    {
    }

	// ---------------------------------------------------------------------
	public void SendEventFirebase(final String contentID, final int Score, final int TimeSeg)
	{
	}

	// ---------------------------------------------------------------------
	public void SetGameUITextFromFirebaseToken(final int GameUIRef)
	{
	}

	// ** STATIC MODIFY SYSTEM ****************************************************
	// ---------------------------------------------------------------------
	// AndroidInit() init the engine
	public native void AndroidInit(int Width, int Height, char Country1, char Country2, String PlName) ;

	// ---------------------------------------------------------------------
	// AndroidLoop() main event loop for OpenGL frame rendering
	public native void AndroidLoop() ;

	// ---------------------------------------------------------------------
	// Function callback to spread the onSurfaceChanged
	public native void AndroidOnSurfaceChanged(final int Width, final int Height) ;

	// ---------------------------------------------------------------------
	// reload some texture when loss context on surface change
	public native void AndroidReLoadAllTextures() ;

	// ** BACK FUNCTION ****************************************************
	// ---------------------------------------------------------------------
	// set the engine loop mode, for ex on Pause..Resume
	static native void SetAndroidLoop(int Mode) ;
	// ---------------------------------------------------------------------
	// BackFromJava() send back command from java to engine
	public static native void BackFromJava(int ID) ;
	// ---------------------------------------------------------------------
	// AndroidSendTriggerToGameUI() send back Trigger command info from java to engine
	public static native void AndroidSendTriggerToGameUI(int ID, int UIRef) ;
	// ---------------------------------------------------------------------
	// AndroidSendStrToGameUI() send back String command info from java to engine
	public static native void AndroidSendStrToGameUI(String ID, int UIRef) ;
	// ---------------------------------------------------------------------
	// AndroidAddDelayedInputMessage(), send back one Float to a GameUI
	public static native void AndroidAddDelayedInputMessage(int GameUIRef, float Value1, float Value2, int InstanceRef) ;
}
