/*
 * Drives the renderer's Google Play Games calls and checks two results: the codes the engine gets
 * through BackFromJava, read with engine(), and what the Play Games client classes gathered in
 * their static fields. Whether sign-in succeeds is chosen beforehand through
 * GamesSignInClient.signedIn and refuseSignIn. In these tests -251 follows a sign-in or check that
 * finds the player signed in, and -252 follows one that does not.
 */
package eu.evrezo.ultimatemotocross3free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** G1-G6: sign-in, achievements and leaderboards through GooglePlay. */
public class PlayGamesTest extends GameTest {
    /**
     * Marks the player as signed in and runs the silent init so the renderer picks that up;
     * settle() comes before Engine.clear() so that this init's -251 is flushed out and does not
     * show in the caller's checks.
     */
    private void signedIn() throws Exception {
        GamesSignInClient.signedIn = true;
        renderer.GooglePlayGamesInit(false);
        settle();
        Engine.clear();
    }

    @Test
    public void initSignsInOnlyWhenInteractive() throws Exception {
        start();
        Engine.clear();
        renderer.GooglePlayGamesInit(false);
        // With no one signed in, the silent init answers -252 at once, without settle().
        assertEquals(Arrays.asList("BackFromJava(-252)"), engine());
        // The interactive init signs in, so -251 follows.
        renderer.GooglePlayGamesInit(true);
        assertEquals(Arrays.asList("BackFromJava(-252)", "BackFromJava(-251)"), engine());
        // Now that the player is signed in, even the silent init reports -251, as the third call.
        renderer.GooglePlayGamesInit(false);
        assertEquals("BackFromJava(-251)", engine().get(2));
    }

    @Test
    public void refusedSignInSendsNotConnected() throws Exception {
        start();
        // The interactive sign-in fails, so both the init and the later check report -252.
        GamesSignInClient.refuseSignIn = true;
        Engine.clear();
        renderer.GooglePlayGamesInit(true);
        settle();
        renderer.GooglePlayGamesCheckConnect();
        assertEquals(Arrays.asList("BackFromJava(-252)", "BackFromJava(-252)"), engine());
    }

    @Test
    public void checkConnectTellsTheSignInState() throws Exception {
        start();
        signedIn();
        renderer.GooglePlayGamesCheckConnect();
        assertEquals(Arrays.asList("BackFromJava(-251)"), engine());
    }

    @Test
    public void achievementsUnlockAndAddStepsOnlyWhileSignedIn() throws Exception {
        start();
        renderer.GooglePlayGamesInit(false);
        settle();
        // Signed out, neither call reaches the achievements client, so both collections stay
        // empty.
        renderer.GooglePlayGamesAchievementComplete("first_win");
        renderer.GooglePlayGamesAchievementIncrement("laps", 3);
        settle();
        assertTrue(AchievementsClient.unlocked.isEmpty());
        assertTrue(AchievementsClient.steps.isEmpty());

        signedIn();
        renderer.GooglePlayGamesAchievementComplete("first_win");
        renderer.GooglePlayGamesAchievementIncrement("laps", 3);
        // Increments add up per id: 3 + 2 gives 5 steps for laps, while the single unlock leaves a
        // set of one id.
        renderer.GooglePlayGamesAchievementIncrement("laps", 2);
        settle();
        assertEquals(Collections.singleton("first_win"), AchievementsClient.unlocked);
        assertEquals(Integer.valueOf(5), AchievementsClient.steps.get("laps"));
    }

    @Test
    public void achievementsScreenStartsOrSignsInFirst() throws Exception {
        start();
        renderer.GooglePlayGamesInit(false);
        settle();
        Engine.clear();
        // Signed out, the first show signs the player in, reports -251 and opens no screen; the
        // second, now signed in, starts the achievements screen for a result.
        renderer.GooglePlayGamesAchievementsShow();
        assertEquals(Arrays.asList("BackFromJava(-251)"), engine());
        assertNull(shadowOf(activity).getNextStartedActivity());

        renderer.GooglePlayGamesAchievementsShow();
        settle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.getAction());
    }

    @Test
    public void leaderboardSubmitSendsThePlayersRank() throws Exception {
        start();
        // With 900 and 700 above it, a score of 500 ranks 3rd, which is the value sent.
        LeaderboardsClient.boards.put("fastest", Arrays.asList(900L, 700L, 300L));
        signedIn();
        renderer.GooglePlayGamesLeaderboardSubmit("fastest", 500);
        assertEquals(Arrays.asList("BackFromJava(3)"), engine());
        // A worse score of 100 leaves the best at 500, so the rank stays 3.
        renderer.GooglePlayGamesLeaderboardSubmit("fastest", 100);
        assertEquals(Arrays.asList("BackFromJava(3)", "BackFromJava(3)"), engine());
        assertEquals(Long.valueOf(500), LeaderboardsClient.playerBest.get("fastest"));
    }

    @Test
    public void leaderboardWithNoScoreOrSignedOutSendsNoRank() throws Exception {
        start();
        LeaderboardsClient.boards.put("fastest", Arrays.asList(900L));
        renderer.GooglePlayGamesInit(false);
        settle();
        Engine.clear();
        // Signed out, a submit sends nothing and stores no score.
        renderer.GooglePlayGamesLeaderboardSubmit("fastest", 500);
        assertTrue(engine().isEmpty());
        assertTrue(LeaderboardsClient.playerBest.isEmpty());

        signedIn();
        // Signed in, a board with no scores gives no rank either.
        renderer.GooglePlayGamesLeaderboardSubmit("unknown", 500);
        assertTrue(engine().isEmpty());
    }

    @Test
    public void leaderboardScreenShowsThatBoard() throws Exception {
        start();
        signedIn();
        renderer.GooglePlayGamesLeaderboardShow("fastest");
        settle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, screen.getAction());
        assertEquals("fastest", screen.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
