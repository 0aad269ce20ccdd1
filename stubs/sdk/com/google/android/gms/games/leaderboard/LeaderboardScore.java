// Stand-in for Play Games Services v2 (see PlayGamesSdk): the player's place on a board.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {
    public static final int LEADERBOARD_RANK_UNKNOWN = -1;

    private final long rank;

    public LeaderboardScore(long rank) {
        this.rank = rank;
    }

    public long getRank() {
        return rank;
    }
}
