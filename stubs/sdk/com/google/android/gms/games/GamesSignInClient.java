// Stand-in for Play Games Services v2 (see PlayGamesSdk): the player is signed out until a sign-in,
// which succeeds unless a test has set refuseSignIn.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    public static boolean signedIn;
    public static boolean refuseSignIn;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = !refuseSignIn;
        return isAuthenticated();
    }
}
