// Stand-in for the device, to start the game under Robolectric (the README's start command runs
// it): Android's launcher starts ActivityPlay from the manifest's launcher intent, the GL thread's
// part is played (surface created, changed to 1280x720, a few frames), then what the screen holds
// and what the engine received are printed.
package eu.evrezo.ultimatemotocross3free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /** Runs the work on the GL thread, as GLSurfaceView would, and waits until it has run. */
    public static void onGLThread(Runnable work) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ActivityPlay.m_GLView.queueEvent(() -> {
            work.run();
            done.countDown();
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the GL thread did not run the work");
        }
    }

    /** Android's launcher starts the game from the manifest's launcher intent. */
    public static ActivityController<ActivityPlay> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(ActivityPlay.class, launcher).setup();
    }

    /** The GL thread makes the surface, changes it to width x height, and draws some frames. */
    public static void surface(int width, int height, int frames) throws InterruptedException {
        DGRenderer renderer = ActivityPlay.m_Renderer;
        onGLThread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
            for (int i = 0; i < frames; i++) {
                renderer.onDrawFrame(null);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws InterruptedException {
        launch();
        surface(1280, 720, 3);
        System.out.println("== The screen (layout play) ==");
        print(ActivityPlay.m_Layout, "");
        System.out.println("== What the engine received ==");
        for (String call : Engine.calls()) {
            System.out.println(call);
        }
    }
}
