// Stand-in for Play Games Services v2 (com.google.android.gms:play-services-games-v2), which Maven
// Central does not serve. Sign-in is not rebuilt: the player, achievements and leaderboards live
// in this process, and every answer is a real Task from play-services-tasks.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
