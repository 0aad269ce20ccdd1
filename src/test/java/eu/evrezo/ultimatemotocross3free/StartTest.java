/*
 * Starts the game under Robolectric and checks how the activity and DGRenderer talk to the engine,
 * whose calls are read as recorded strings through engine(). GameStart.surface plays the GL
 * thread's part: it creates and sizes the surface, draws the given number of frames, then idles
 * the main looper so that work posted there has run. The other tests call the renderer's
 * application methods directly and check the views, dialogs, activity state, process and engine
 * calls that follow.
 */
package eu.evrezo.ultimatemotocross3free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

/** S1-S8: the start, the engine bridge and the application calls. */
public class StartTest extends GameTest {
    @Test
    public void launcherShowsSplashOverTheEngineViewAndAsksConsent() throws Exception {
        start();
        assertEquals(R.id.mainLayout, ActivityPlay.m_Layout.getId());
        assertSame(ActivityPlay.m_GLView, ActivityPlay.m_Layout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashscreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressRound).getVisibility());
        // consent answered: the start went on to the ads
        assertNotNull(ActivityPlay.m_AdInter);
    }

    @Test
    public void surfaceChangeStartsTheEngineOnceAndEndInitHidesTheSplash() throws Exception {
        start();
        GameStart.surface(1280, 720, 2);
        List<String> calls = engine();
        // Calls made during start() may come first, so the six checked calls are taken from the
        // first surface change on: init with country US and name NoName, two codes, then one
        // AndroidLoop per frame, two here.
        int first = calls.indexOf("AndroidOnSurfaceChanged(1280, 720)");
        assertEquals(Arrays.asList("AndroidOnSurfaceChanged(1280, 720)", "AndroidInit(1280, 720, US, NoName)",
                "BackFromJava(-660000)", "BackFromJava(-400000)", "AndroidLoop()", "AndroidLoop()"),
                calls.subList(first, first + 6));
        // By the time surface() returns, the frames and the main looper have run, and the splash
        // and spinner are gone.
        assertEquals(View.GONE, activity.findViewById(R.id.splashscreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressRound).getVisibility());

        // a new surface after init reloads the textures and starts nothing again
        Engine.clear();
        // For a second surface with no frames, the textures are reloaded and the new size is sent,
        // with no AndroidInit and no -660000 this time.
        GameStart.surface(720, 1280, 0);
        calls = engine();
        assertEquals(Arrays.asList("AndroidReLoadAllTextures()", "AndroidOnSurfaceChanged(720, 1280)",
                "BackFromJava(-400000)"), calls);
    }

    @Test
    @Config(qualifiers = "fr-land")
    public void languageOnlyLocaleSendsCountry00AndLandscapeCode() throws Exception {
        start();
        GameStart.surface(1280, 720, 0);
        List<String> calls = engine();
        // A locale with a language and no country sends 00 as the country, and landscape sends
        // -670000 where the default configuration sends -660000.
        assertTrue(calls.contains("AndroidInit(1280, 720, 00, NoName)"));
        assertTrue(calls.contains("BackFromJava(-670000)"));
    }

    @Test
    public void setFrameRatePacesTheFrames() throws Exception {
        start();
        GameStart.surface(1280, 720, 1);
        // At 10 frames a second each frame gets 100 ms, so the three frames below are checked
        // against 200 ms.
        renderer.SetFrameRate(10.0f);
        long begin = System.currentTimeMillis();
        GameStart.surface(1280, 720, 3);
        long took = System.currentTimeMillis() - begin;
        // The rate is set back to 62.5 before the assert, so it is restored whether or not the
        // check passes.
        renderer.SetFrameRate(62.5f);
        assertTrue("three frames at 10 fps took " + took + " ms", took >= 200);
    }

    @Test
    public void pauseAndResumePauseTheEngineLoopAndThePad() throws Exception {
        start();
        Engine.clear();
        // Pausing sends SetAndroidLoop(4) and drops the pad's input manager; resuming sends
        // SetAndroidLoop(-1) and sets the manager again.
        controller.pause();
        assertEquals(Arrays.asList("SetAndroidLoop(4)"), engine());
        assertEquals(null, renderer.m_GamePad.m_InputManagerService);
        controller.resume();
        assertEquals(Arrays.asList("SetAndroidLoop(4)", "SetAndroidLoop(-1)"), engine());
        assertNotNull(renderer.m_GamePad.m_InputManagerService);
    }

    @Test
    public void messagesRunOnTheGLThreadAndNoneIsLostBeforeTheViewExists() throws Exception {
        start();
        // A one-element array, because the lambda may only capture an effectively final local.
        String[] thread = new String[1];
        ActivityPlay.RunOnEngine(() -> thread[0] = Thread.currentThread().getName());
        settle();
        // GLSurfaceView names its render thread GLThread followed by a number.
        assertTrue(thread[0], thread[0].startsWith("GLThread"));

        // With the activity gone, the three messages cause no engine call; the next start delivers
        // them.
        controller.pause().stop().destroy();
        Engine.clear();
        ActivityPlay.SendToEngine(-1);
        ActivityPlay.SendTriggerToGameUI(-2, 3);
        ActivityPlay.SendStrToGameUI("text", 4);
        assertTrue(Engine.calls().isEmpty());
        start();
        List<String> sent = Arrays.asList("BackFromJava(-1)", "AndroidSendTriggerToGameUI(-2, 3)",
                "AndroidSendStrToGameUI(text, 4)");
        List<String> calls = engine();
        // retainAll drops the calls made by the start itself, leaving the three messages in the
        // order they were sent.
        calls.retainAll(sent);
        assertEquals(sent, calls);
    }

    @Test
    public void showDialogShowsTitleAndMessage() throws Exception {
        start();
        renderer.ShowDialog("Track saved", "Editor");
        // ShowDialog posts its work to the main thread; idling the looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Editor", shadowOf(dialog).getTitle().toString());
        assertEquals("Track saved", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void exitFinishesAndATrueFlagEndsTheProcess() throws Exception {
        start();
        // Exit(false) only finishes the activity; Exit(true) also ends the process, which
        // ShadowProcess records instead of killing the JVM.
        renderer.Exit(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        renderer.Exit(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void systemCrashThrowsOnTheUIThread() throws Exception {
        start();
        renderer.SystemCrash();
        // The crash is posted to the UI thread, so the exception comes out of idle() and not out
        // of SystemCrash().
        assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void deviceCallsAndPurchasesAsDGRendererWritesThem() throws Exception {
        start();
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        Settings.System.putString(activity.getContentResolver(), "name", "Rider");
        assertEquals("Rider", renderer.getUserName());
        assertEquals("US", renderer.LegacyGetCountryCode());
        renderer.UpdateGameCoords(1, 2, 3, 4);
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(DGRenderer.m_GameResolX, DGRenderer.m_GameResolY,
                DGRenderer.m_GameResolDx, DGRenderer.m_GameResolDy));
        Engine.clear();
        renderer.SetGameUITextFromDeviceID(7);
        renderer.InAppProductData("coins", 1, 2);
        renderer.InAppPayment("coins");
        renderer.InAppCheck("coins");
        // The device id goes to game UI 7 as a string; InAppProductData and InAppPayment each send
        // -153, and InAppCheck sends -157.
        assertEquals(Arrays.asList("AndroidSendStrToGameUI(device-42, 7)", "BackFromJava(-153)",
                "BackFromJava(-153)", "BackFromJava(-157)"), engine());
    }
}
