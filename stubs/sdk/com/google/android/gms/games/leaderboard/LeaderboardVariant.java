// Stand-in for Play Games Services v2 (see PlayGamesSdk): which scores a board load covers. The
// stand-in keeps one all-time public collection per board.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}
