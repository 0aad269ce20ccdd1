package eu.evrezo.ultimatemotocross3free;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Each test starts the game as Android does, with a fresh engine and fresh stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<ActivityPlay> controller;
    ActivityPlay activity;
    DGRenderer renderer;

    /** The consent stand-in's state, to set before the start where a test needs it. */
    static ConsentInformation consent() {
        return UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
    }

    @Before
    public void resetStandIns() {
        ActivityPlay.m_EngineInitialized = false;
        Engine.clear();
        PadVibrators.received.clear();
        AdRequest.noFill = false;
        ConsentInformation consent = consent();
        consent.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        consent.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        consent.canRequestAds = true;
        consent.formsShown = 0;
        GamesSignInClient.signedIn = false;
        GamesSignInClient.refuseSignIn = false;
        AchievementsClient.unlocked.clear();
        AchievementsClient.steps.clear();
        LeaderboardsClient.boards.clear();
        LeaderboardsClient.playerBest.clear();
    }

    /** Android starts ActivityPlay; the engine's surface comes where a test plays the GL thread. */
    void start() throws InterruptedException {
        controller = GameStart.launch();
        activity = controller.get();
        renderer = ActivityPlay.m_Renderer;
        settle();
    }

    @After
    public void finish() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The one view of that type in mainLayout, or null. */
    static <T extends View> T child(Class<T> type) {
        T found = null;
        for (int i = 0; i < ActivityPlay.m_Layout.getChildCount(); i++) {
            View view = ActivityPlay.m_Layout.getChildAt(i);
            if (type.isInstance(view)) {
                assertNull("one " + type.getSimpleName(), found);
                found = type.cast(view);
            }
        }
        return found;
    }

    /** Runs what the UI thread has been handed, then waits until the GL thread ran its queue. */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        GameStart.onGLThread(() -> { });
    }

    /** What the engine has received, after the UI and GL threads have settled. */
    static List<String> engine() throws InterruptedException {
        settle();
        return Engine.calls();
    }

    /** Waits for a call from another thread (the network's) to reach the engine. */
    static void awaitEngine(String call) throws InterruptedException {
        for (int i = 0; i < 500 && !Engine.calls().contains(call); i++) {
            Thread.sleep(20);
        }
        assertTrue(call + " not in " + Engine.calls(), Engine.calls().contains(call));
    }
}
