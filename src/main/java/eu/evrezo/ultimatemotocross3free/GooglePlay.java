/*
 * Connects the game engine to Google Play Games for sign-in, achievements and leaderboards. Static
 * fields hold the activity, the sign-in client and the sign-in state, so Init must run before any
 * other call. Results go back through ActivityPlay.SendToEngine: -251 when signed in, -252 when
 * not, and a positive leaderboard rank after a score submit. Achievement and score calls are
 * dropped when signed out, while the two show methods fall back to an interactive Init.
 */
package eu.evrezo.ultimatemotocross3free;

import android.content.Intent;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;

public class GooglePlay {
	private static ActivityPlay m_MainActivity;
	private static boolean m_SdkInitialized;
	/**
	 * Written inside Task completion listeners and read by every public method; volatile makes the
	 * latest write visible to any calling thread.
	 */
	private static volatile boolean m_IsAuthenticated;
	private static GamesSignInClient m_SignInClient;
	private static boolean m_SignInAttemptInProgress;
	private static boolean isSignedIn() {
		return m_IsAuthenticated;
	}


	private static void signIn() {
		// Repeated show requests before the first sign-in finishes would otherwise start
		// overlapping sign-in flows; the listener clears the flag whatever the outcome.
		if (m_SignInAttemptInProgress) {
			return;
		}
		m_SignInAttemptInProgress = true;
		m_SignInClient.signIn()
			.addOnCompleteListener(task -> {
				m_SignInAttemptInProgress = false;
				// A failed task counts as signed out, and the short-circuit means getResult is
				// only called on success.
				m_IsAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
				ActivityPlay.SendToEngine(m_IsAuthenticated ? -251 : -252);  // Connection 0k :-251 ; KO : -252
			});
	}


	// GOOGLE PLAY GAMES ---------------------------------------------------------------------------
	public static void Init(ActivityPlay mainActivity, boolean signinInteractive) {
		m_MainActivity = mainActivity;
		// With no activity nothing is set up and the engine gets no reply.
		if (m_MainActivity == null) {
			return;
		}
		// Init can run again from the show methods, but the SDK is initialized only once.
		if (!m_SdkInitialized) {
			PlayGamesSdk.initialize(mainActivity);
			m_SdkInitialized = true;
		}

		m_SignInClient = PlayGames.getGamesSignInClient(m_MainActivity);
		m_SignInClient.isAuthenticated().addOnCompleteListener(task -> {
			m_IsAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
			if (m_IsAuthenticated) {
				ActivityPlay.SendToEngine(-251);
			} else if (signinInteractive) {
				signIn();
			} else {
				ActivityPlay.SendToEngine(-252);
			}
		});
	}


	public static void CheckConnect() {
		ActivityPlay.SendToEngine(isSignedIn() ? -251 : -252);
	}


	public static void CompleteAchievement(String achievementID) {
		if (!isSignedIn()) { return; }
		PlayGames.getAchievementsClient(m_MainActivity).unlock(achievementID);
	}


	public static void IncrementAchievement(String achievementID, int increment) {
		if (!isSignedIn()) { return; }
		PlayGames.getAchievementsClient(m_MainActivity).increment(achievementID, increment);
	}


	public static void showAchievements() {
		if (!isSignedIn()) {
			// The achievements screen is not opened after this sign-in; the engine must ask again.
			Init(m_MainActivity, true);
		} else {
			PlayGames.getAchievementsClient(m_MainActivity)
				.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						m_MainActivity.GooglePlayGamesLauncher.launch(intent);
					}
				});
		}
	}


	public static void LeaderboardSubmitScore(String leaderboardID, int score) {
		if (!isSignedIn()) {
			return;
		}

		LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(m_MainActivity);
		leaderboardsClient.submitScoreImmediate(leaderboardID, score)
			.onSuccessTask(data ->
				leaderboardsClient.loadCurrentPlayerLeaderboardScore(
					leaderboardID,
					LeaderboardVariant.TIME_SPAN_ALL_TIME,
					LeaderboardVariant.COLLECTION_PUBLIC
				)
			)
			.addOnSuccessListener(data -> {
				LeaderboardScore playerScore = data.get();
				// A missing or unknown rank sends nothing to the engine.
				if (playerScore == null || playerScore.getRank() == LeaderboardScore.LEADERBOARD_RANK_UNKNOWN) {
					return;
				}
				long rank = playerScore.getRank();
				// Only positive ranks are sent, so they never clash with the -251/-252 codes; rank
				// 3 sends 3.
				if (rank >0) {
					ActivityPlay.SendToEngine((int) rank);
				}
			});
	}


	public static void LeaderboardShow(String leaderboardID) {
		if (!isSignedIn()) {
			Init(m_MainActivity, true);
		} else {
			PlayGames.getLeaderboardsClient(m_MainActivity)
				.getLeaderboardIntent(leaderboardID)
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						m_MainActivity.GooglePlayGamesLauncher.launch(intent);
					}
				});
		}
	}
}
