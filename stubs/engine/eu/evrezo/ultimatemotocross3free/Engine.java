// Stand-in for the native engine, which is not in this repository. Under Robolectric these shadows
// take the place of the native methods of DGRenderer, DGGamePad and EUConsent (registered in
// src/test/resources/robolectric.properties): each call is kept, in order, with its arguments,
// for the start and the tests to read. It draws nothing and plays no game.
package eu.evrezo.ultimatemotocross3free;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
    private static final List<String> calls = new ArrayList<>();

    private Engine() {
    }

    /** Keeps one call, written as Name(arg, arg, ...). */
    static synchronized void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    /** The calls received so far, in order. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    @Implements(DGRenderer.class)
    public static class Renderer {
        @Implementation
        protected void AndroidInit(int width, int height, char country1, char country2, String name) {
            record("AndroidInit", width, height, "" + country1 + country2, name);
        }

        @Implementation
        protected void AndroidLoop() {
            record("AndroidLoop");
        }

        @Implementation
        protected void AndroidOnSurfaceChanged(int width, int height) {
            record("AndroidOnSurfaceChanged", width, height);
        }

        @Implementation
        protected void AndroidReLoadAllTextures() {
            record("AndroidReLoadAllTextures");
        }

        @Implementation
        protected static void SetAndroidLoop(int mode) {
            record("SetAndroidLoop", mode);
        }

        @Implementation
        protected static void BackFromJava(int id) {
            record("BackFromJava", id);
        }

        @Implementation
        protected static void AndroidSendTriggerToGameUI(int id, int gameUIRef) {
            record("AndroidSendTriggerToGameUI", id, gameUIRef);
        }

        @Implementation
        protected static void AndroidSendStrToGameUI(String str, int gameUIRef) {
            record("AndroidSendStrToGameUI", str, gameUIRef);
        }

        @Implementation
        protected static void AndroidAddDelayedInputMessage(int message, float value1, float value2, int instanceRef) {
            record("AndroidAddDelayedInputMessage", message, value1, value2, instanceRef);
        }
    }

    @Implements(DGGamePad.class)
    public static class GamePad {
        @Implementation
        protected void AndroidAccelerometer(float x, float y, float z) {
            record("AndroidAccelerometer", x, y, z);
        }

        @Implementation
        protected void AndroidSetGamePad(int button, boolean pressed) {
            record("AndroidSetGamePad", button, pressed);
        }

        @Implementation
        protected void AndroidSetGamePov(int dir, boolean pressed) {
            record("AndroidSetGamePov", dir, pressed);
        }

        @Implementation
        protected void AndroidSetGamePadLR(float x, float y, float z, float rz) {
            record("AndroidSetGamePadLR", x, y, z, rz);
        }
    }

    @Implements(EUConsent.class)
    public static class Consent {
        @Implementation
        protected static void SetPrivacyOptions(int mode) {
            record("SetPrivacyOptions", mode);
        }
    }
}
