// Stand-in for Play Games Services v2 (see PlayGamesSdk): each board a test has set up in boards
// holds the other players' scores; a submit keeps the player's best score per board, which is
// ranked among them. A board that was never set up refuses scores; its screen is an Intent naming
// the board.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.stub.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /** Board id to the other players' scores. */
    public static final Map<String, List<Long>> boards = new HashMap<>();
    /** Board id to the player's best score. */
    public static final Map<String, Long> playerBest = new HashMap<>();

    LeaderboardsClient() {
    }

    public Task<Void> submitScoreImmediate(String boardId, long score) {
        if (!boards.containsKey(boardId)) {
            return Tasks.forException(new IllegalArgumentException("no leaderboard " + boardId));
        }
        playerBest.merge(boardId, score, Math::max);
        return Tasks.forResult(null);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String boardId, int timeSpan, int collection) {
        Long best = playerBest.get(boardId);
        if (best == null) {
            return Tasks.forResult(new AnnotatedData<>(null));
        }
        long rank = 1;
        for (long other : boards.get(boardId)) {
            if (other > best) {
                rank++;
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScore(rank)));
    }

    public Task<Intent> getLeaderboardIntent(String boardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, boardId));
    }
}
