/*
 * Connects a GLSurfaceView to a native game engine. The GL thread callbacks set the viewport and
 * run one-time engine init once a real surface size is known. They also reload textures when the
 * surface is created again and call AndroidLoop each frame. The message-posting methods put their
 * arguments into a Message with a fixed what code and send it to ActivityPlay.mHandler, so the
 * work runs on that handler's looper thread instead of the caller's. PauseRender and ResumeRender
 * are static so ad callbacks can stop and restart the native loop and the music player together.
 */
package eu.evrezo.ultimatemotocross3free;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceId;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer {

    /**
     * Used only by CheckInit, to read the device locale.
     */
    Activity mActivity;
    /**
     * Set once the native engine has been initialized. It gates the one-time init in CheckInit and
     * the texture reload in onSurfaceCreated.
     */
    private boolean m_EngineInitialized = false;
    /**
     * Static and shared by all renderers. It lets PauseRender and ResumeRender act only on a real
     * state change, so repeated pauses from several ad callbacks neither call SetAndroidLoop again
     * nor toggle the music twice.
     */
    private static boolean m_PauseRender = false;
    /**
     * Holds the last non-zero surface size from onSurfaceChanged; the 320x240 values apply only
     * until the first real size arrives. Public and static because XMediateAd sizes the banner
     * from these fields.
     */
    public static int  m_Width  = 320;
    public static int  m_Height = 240;
    
    MyRenderer(Activity activity) {
        mActivity = activity;
        m_EngineInitialized = false;
    }

    /**
     * Switches the native loop with SetAndroidLoop(4) and pauses the music player if it exists and
     * is playing. A second call before ResumeRender does nothing.
     */
    public static void PauseRender() {
        if(!m_PauseRender) {
            m_PauseRender = true;
            SetAndroidLoop(4);
            if(ActivityPlay.m_MusicPlayer != null) {
                if(ActivityPlay.m_MusicPlayer.isPlaying())
                    ActivityPlay.m_MusicPlayer.pause();
            }
        }
    }

    /**
     * Undoes PauseRender: passes -1 to SetAndroidLoop and restarts the music player if it exists
     * and is stopped. It does nothing unless a pause is in effect.
     */
    public static void ResumeRender() {
        if(m_PauseRender) {
            m_PauseRender = false;
            SetAndroidLoop(-1);
            if(ActivityPlay.m_MusicPlayer != null) {
                if(!ActivityPlay.m_MusicPlayer.isPlaying())
                    ActivityPlay.m_MusicPlayer.start();
            }
        }
    }
    
    /**
     * AndroidInit receives the surface size, the two letters of the country code and the string
     * from getUserName.
     */
    public native void AndroidInit(int screen_width, int screen_height, 
            char country_code1, char country_code2, String computer_name);
    
    public native void AndroidLoop();
    public native void AndroidOnSurfaceChanged(int width, int height);
    public native void AndroidReLoadAllTextures();

    /**
     * These static natives can be called without a renderer instance. XMediateAd reports ad events
     * through BackFromJava as negative integer codes.
     */
    public static native void BackFromJava(int code);
    static   native void SetAndroidLoop(int loop);
    public static native void AndroidSendFirebaseTokenToGameUI(String token, int num_gameui);

    /**
     * Posts what=23 with the ID under key inApp_ID. Like every posting method here, it returns at
     * once and the handler does the work later, so the caller gets no result.
     */
    public void InAppProductData(String inApp_ID) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 23;
        msg.getData().putString("inApp_ID", inApp_ID);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void InAppPayment(String inApp_ID) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 24;
        msg.getData().putString("inApp_ID", inApp_ID);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void InAppCheck(String inApp_ID) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 25;
        msg.getData().putString("inApp_ID", inApp_ID);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=26 with the flag under key use_connect_ui.
     */
    public void GooglePlayGamesInit(boolean use_connect_ui) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 26;
        msg.getData().putBoolean("use_connect_ui", use_connect_ui);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void GooglePlayGamesAchievementsShow() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 27;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void GooglePlayGamesAchievementComplete(String achv_id) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 28;
        msg.getData().putString("achv_id", achv_id);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=29, carrying both the achievement ID and the increment in one Bundle.
     */
    public void GooglePlayGamesAchievementIncrement(String achv_id, int inc) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 29;
        Bundle bundle = msg.getData();
        bundle.putString("achv_id", achv_id);
        bundle.putInt("inc", inc);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void GooglePlayGamesLeaderboardSubmit(String board_id, int score) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 30;
        Bundle bundle = msg.getData();
        bundle.putString("board_id", board_id);
        bundle.putInt("score", score);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void GooglePlayGamesLeaderboardShow(String board_id) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 31;
        msg.getData().putString("board_id", board_id);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * StartURL, StartURLToTextFile and DownloadFileFromURL share the keys URLToStart and timeout.
     * They differ only by what code (5, 6, 7) and by the fname key that the latter two add.
     */
    public void StartURL(String URLToStart, float timeout) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 5;
        Bundle bundle = msg.getData();
        bundle.putString("URLToStart", URLToStart);
        bundle.putFloat("timeout", timeout);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void StartURLToTextFile(String URLToStart, float timeout, String fname) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 6;
        Bundle bundle = msg.getData();
        bundle.putString("URLToStart", URLToStart);
        bundle.putFloat("timeout", timeout);
        bundle.putString("fname", fname);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void DownloadFileFromURL(String URLToStart, float timeout, String fname) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 7;
        Bundle bundle = msg.getData();
        bundle.putString("URLToStart", URLToStart);
        bundle.putFloat("timeout", timeout);
        bundle.putString("fname", fname);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=8 with the same URL keys plus num_gameui and map_type as ints.
     */
    public void DownloadGameUIMapFromURL(String URLToStart, float timeout, String fname, int num_gameui, int map_type) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 8;
        Bundle bundle = msg.getData();
        bundle.putString("URLToStart", URLToStart);
        bundle.putFloat("timeout", timeout);
        bundle.putString("fname", fname);
        bundle.putInt("num_gameui", num_gameui);
        bundle.putInt("map_type", map_type);
        ActivityPlay.mHandler.sendMessage(msg);
    }

     public void OpenURL(String URLToOpen) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 4;
        msg.getData().putString("URLToOpen", URLToOpen);
        ActivityPlay.mHandler.sendMessage(msg);
    } 
         
    /**
     * Posts what=2 with title and message under separate keys.
     */
    public void ShowDialog(String title, String message) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 2;
        Bundle bundle = msg.getData();
        bundle.putString("title", title);
        bundle.putString("message", message);
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    /**
     * Unlike the posting methods, this one sends no message: it reads the token on the calling
     * thread and passes it straight to native code along with num_gameui.
     */
    public void SetGameUITextFromFirebaseToken(int num_gameui) {
        String token = FirebaseInstanceId.getInstance().getToken();
        AndroidSendFirebaseTokenToGameUI(token, num_gameui);
    }
    
    /**
     * Posts what=22 with destroy_app under the same key.
     */
    public void Exit(boolean destroy_app) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 22;
        msg.getData().putBoolean("destroy_app", destroy_app);
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    /**
     * CheckInit calls this right after AndroidInit, so the what=32 message is queued only once the
     * engine has been set up.
     */
    public void EndInit() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 32;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=9; bBottom is sent as an int, not a boolean.
     */
    public void InitAD(int bBottom) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 9;
        msg.getData().putInt("bBottom", bBottom);
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    public void FreeAD() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 10;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void InitInterAD() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 11;
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    public void FreeInterAD() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 12;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=13 with the four floats under keys fx, fy, fdx and fdy.
     */
    public void InitNativeAD(float fx, float fy, float fdx, float fdy) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 13;
        Bundle bundle = msg.getData();
        bundle.putFloat("fx", fx);
        bundle.putFloat("fy", fy);
        bundle.putFloat("fdx", fdx);
        bundle.putFloat("fdy", fdy);
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    public void FreeNativeAD() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 14;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    public void InitRewardAD() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 15;
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    public void FreeRewardAD() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 16;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=17 and returns nothing, so the readiness answer cannot come back through this
     * call.
     */
    public void IsRewardADReady() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 17;
        ActivityPlay.mHandler.sendMessage(msg);
    }

     public void PlayVideo(String video) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 18;
        msg.getData().putString("video", video);
        ActivityPlay.mHandler.sendMessage(msg);
    }         
         
    public void StopVideo() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 19;
        ActivityPlay.mHandler.sendMessage(msg);
    }

     /**
      * Posts what=1 with the name under key music; SetMusicVolume and StopMusic use what codes 20
      * and 21.
      */
     public void PlayMusic(String music) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 1;
        msg.getData().putString("music", music);
        ActivityPlay.mHandler.sendMessage(msg);
    }
    
    public void SetMusicVolume(float vol) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 20;
        msg.getData().putFloat("vol", vol);
        ActivityPlay.mHandler.sendMessage(msg);
    }
         
    public void StopMusic() {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 21;
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Posts what=35 with the flag under key use_accel.
     */
    public void UseAccelerometer(boolean use_accel) {
        Message msg = ActivityPlay.mHandler.obtainMessage();
        msg.what = 35;
        msg.getData().putBoolean("use_accel", use_accel);
        ActivityPlay.mHandler.sendMessage(msg);
    }

    /**
     * Returns a fixed string, which CheckInit passes to AndroidInit as computer_name.
     */
    public String getUserName() {
        return "UserName";
    }
    
    /**
     * Runs once per renderer, called from onSurfaceChanged after the size has been stored, so
     * AndroidInit sees the real surface size rather than the 320x240 defaults. m_EngineInitialized
     * is set only after AndroidInit and EndInit both return.
     */
    public void CheckInit() {
        if (!m_EngineInitialized) {
            String language = "00";
            // Below API level 24 the code reads the single legacy locale; newer levels take the
            // first entry of the locale list. Any throwable leaves the default 00. Example: a US
            // English locale yields US, which is passed as 'U' and 'S'.
            try {
                if (Build.VERSION.SDK_INT < 24)
                    language = mActivity.getResources().getConfiguration().locale.getCountry();
                else
                    language = mActivity.getResources().getConfiguration().getLocales().get(0).getCountry();
            } catch(Throwable t) { }
            // locales without a country give an empty code
            if (language == null || language.length() < 2)
                language = "00";
            String Computername = getUserName();
            // charAt(1) relies on the length check above, which guarantees at least two
            // characters. A longer code passes only its first two.
            AndroidInit(m_Width, m_Height, language.charAt(0), language.charAt(1), Computername);
            EndInit();
            m_EngineInitialized = true;
        }
    }

     
    /**
     * On first creation the engine is not yet initialized, so init waits for onSurfaceChanged.
     * When the surface is created again later, the native side reloads every texture into the new
     * GL context.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (m_EngineInitialized) {
            AndroidReLoadAllTextures();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // A zero width or height is ignored entirely, so the stored size, the viewport and the
        // init step never see a degenerate surface.
        if ((w != 0) && (h != 0)) {
            m_Width = w;
            m_Height = h;
            gl.glViewport(0, 0, w, h);
            // In RENDERMODE_WHEN_DIRTY, frames come only from requestRender. onDrawFrame issues
            // that call on every frame, which keeps drawing continuous.
            ActivityPlay.mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            AndroidOnSurfaceChanged(m_Width, m_Height);
            CheckInit();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Queues the next frame before running the native loop step.
        ActivityPlay.mGLView.requestRender();
        AndroidLoop();
    }
}
