/*
 * Drives DGGamePad through ActivityPlay's input dispatch and through the renderer's gamepad,
 * vibration and accelerometer calls, using Robolectric shadows for the input, sensor and vibrator
 * services. Pads are added as input devices, and id 7 matches the device id of every key and
 * motion event built here. Key and motion events only update the pad's state. frame() runs
 * onDrawFrame on the GL thread to see what the pad pushes to the engine for that frame.
 */
package eu.evrezo.ultimatemotocross3free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;

/** D1-D5: the gamepad through DGGamePad, the accelerometer and vibration. */
public class InputTest extends GameTest {
    /**
     * The device has both the gamepad and the joystick source, and IsGamePadSource needs one of
     * them. It is added to the shadow InputManager so that InitGamePad can find it.
     */
    private void plugPad(int id) {
        InputManager input = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        shadowOf(input).addInputDevice(new InputDevice.Builder().setId(id).setName("pad " + id)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
    }

    /**
     * After start, pad 7 is plugged in and initialised. The list is then cleared, so later checks
     * see only the calls the test causes.
     */
    private void startWithPad() throws Exception {
        start();
        plugPad(7);
        renderer.InitGamePad();
        settle();
        Engine.clear();
    }

    /**
     * This is KeyEvent's full constructor: times 0, no repeat or meta state, device 7, no scan
     * code or flags, and the given source. The source decides whether dispatchKeyEvent hands the
     * event to the pad.
     */
    private static KeyEvent key(int action, int code, int source) {
        return new KeyEvent(0, 0, action, code, 0, 0, 7, 0, 0, source);
    }

    /**
     * Arguments come in axis/value pairs, so stick(AXIS_X, 0.25f) sets axis X to 0.25. The axis
     * constants are small integers, exact as floats, so the cast gets them back. An empty call
     * gives a move with every axis at 0.
     */
    private static MotionEvent stick(float... axisValues) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axisValues.length; i += 2) {
            coords.setAxisValue((int) axisValues[i], axisValues[i + 1]);
        }
        long now = SystemClock.uptimeMillis();
        // One pointer, device 7 and the joystick source, so dispatchGenericMotionEvent passes the
        // event to the pad.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /** One frame; what the engine got of the pad's state. */
    private List<String> frame() throws Exception {
        Engine.clear();
        // onDrawFrame runs on the GL thread, where the engine calls are made. onGLThread lets it
        // finish before the list is read.
        GameStart.onGLThread(() -> renderer.onDrawFrame(null));
        return Engine.calls();
    }

    @Test
    public void padFoundAtInitIsReportedAndCheckConnectTellsIt() throws Exception {
        start();
        Engine.clear();
        // Before any pad is plugged in, the check answers -400000.
        renderer.CheckGamePadConnect();
        plugPad(7);
        // Init finds pad 7 and reports it with delayed input message 100. The next check answers
        // -300000.
        renderer.InitGamePad();
        renderer.CheckGamePadConnect();
        assertEquals(Arrays.asList("BackFromJava(-400000)", "AndroidAddDelayedInputMessage(100, 0.0, 0.0, 0)",
                "BackFromJava(-300000)"), engine());
        renderer.UninitGamePad();
        settle();
        assertNull(renderer.m_GamePad.m_InputManagerService);
    }

    @Test
    public void padKeysAndSticksReachTheEngineEachFrame() throws Exception {
        startWithPad();
        // Button A gives pad button 0, hat X -1 gives POV 3 and left trigger 0.6 gives button 10.
        // Axes X and Y go out as the first two AndroidSetGamePadLR values.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
        activity.dispatchGenericMotionEvent(stick(MotionEvent.AXIS_HAT_X, -1f, MotionEvent.AXIS_LTRIGGER, 0.6f,
                MotionEvent.AXIS_X, 0.25f, MotionEvent.AXIS_Y, -0.5f));
        List<String> calls = frame();
        assertTrue(calls.containsAll(Arrays.asList("AndroidSetGamePad(0, true)", "AndroidSetGamePov(3, true)",
                "AndroidSetGamePad(10, true)", "AndroidSetGamePadLR(0.25, -0.5, 0.0, 0.0)", "AndroidLoop()")));
    }

    @Test
    public void triggersNeedMoreThanHalfHatsExactlyOneAndOtherDevicesKeysPassBy() throws Exception {
        startWithPad();
        // A left trigger of exactly 0.5 stays up (button 10 false), while 0.51 presses button 11.
        // Hat X at 1 presses POV 1, but hat Y at 0.5 is neither -1 nor 1, so POV 0 and POV 2 stay
        // off.
        activity.dispatchGenericMotionEvent(stick(MotionEvent.AXIS_LTRIGGER, 0.5f, MotionEvent.AXIS_RTRIGGER, 0.51f,
                MotionEvent.AXIS_HAT_X, 1f, MotionEvent.AXIS_HAT_Y, 0.5f));
        // A keyboard-source B press goes to super.dispatchKeyEvent, so the pad keeps button 1 up.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, InputDevice.SOURCE_KEYBOARD));
        List<String> calls = frame();
        assertTrue(calls.containsAll(Arrays.asList("AndroidSetGamePad(10, false)", "AndroidSetGamePad(11, true)",
                "AndroidSetGamePov(1, true)", "AndroidSetGamePov(0, false)", "AndroidSetGamePov(2, false)",
                "AndroidSetGamePad(1, false)")));
        // the stick's next event without the hat releases it; a button comes up with its key
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2, InputDevice.SOURCE_GAMEPAD));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2, InputDevice.SOURCE_GAMEPAD));
        activity.dispatchGenericMotionEvent(stick());
        calls = frame();
        assertTrue(calls.containsAll(Arrays.asList("AndroidSetGamePad(11, false)", "AndroidSetGamePov(1, false)")));
    }

    @Test
    public void anotherPadTakesOverAndOnlyTheTrackedPadsRemovalDisconnects() throws Exception {
        startWithPad();
        DGGamePad pad = renderer.m_GamePad;
        plugPad(8);
        pad.onInputDeviceAdded(8);
        // Pad 8 took over when it was added, so removing pad 7 sends nothing.
        pad.onInputDeviceRemoved(7);
        assertTrue(engine().isEmpty());
        // Removing the tracked pad 8 zeroes the accelerometer and sends message 101, and the check
        // then answers -400000. Adding pad 8 brought no message 100.
        pad.onInputDeviceRemoved(8);
        renderer.CheckGamePadConnect();
        List<String> calls = engine();
        assertTrue(calls.containsAll(Arrays.asList("AndroidAccelerometer(0.0, 0.0, 0.0)",
                "AndroidAddDelayedInputMessage(101, 0.0, 0.0, 0)", "BackFromJava(-400000)")));
        assertFalse(calls.contains("AndroidAddDelayedInputMessage(100, 0.0, 0.0, 0)"));
    }

    @Test
    public void padVibratesItsMotorsWithTheirLevelsAndStops() throws Exception {
        start();
        // With no pad initialised, no vibration reaches a motor.
        renderer.VibrateGamePad(300, 100, 0);
        settle();
        assertTrue("no pad", PadVibrators.received.isEmpty());
        plugPad(7);
        renderer.InitGamePad();
        // Each nonzero level drives its motor for the time given: motor 0 at 100 for 300 ms, then
        // nothing for the all-zero call. After that both motors run for 150 ms at 50 and 60, and
        // the stop gives one cancel for pad 7.
        renderer.VibrateGamePad(300, 100, 0);
        renderer.VibrateGamePad(200, 0, 0);
        renderer.VibrateGamePad(150, 50, 60);
        renderer.StopVibrateGamePad();
        settle();
        assertEquals(Arrays.asList("vibrate(7, 0, 300, 100)", "vibrate(7, 0, 150, 50)", "vibrate(7, 1, 150, 60)",
                "cancel(7)"), PadVibrators.received);
    }

    @Test
    public void startVibrateVibratesTheDevice200ms() throws Exception {
        start();
        // StartVibrate with no argument vibrates the device for 200 ms through ap_StartVibrate.
        renderer.StartVibrate();
        settle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void accelerometerReadingsReachThePadAndNoListenerStaysWhilePaused() throws Exception {
        start();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow manager, so getDefaultSensor returns it when
        // SetAccelerometer registers the listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        renderer.UseAccelerometer(true);
        settle();
        Engine.clear();
        // The listener hands the three values to the GL thread through RunOnEngine, and engine()
        // settles before reading them.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 2f, 9.5f}).build());
        assertEquals(Arrays.asList("AndroidAccelerometer(1.0, 2.0, 9.5)"), engine());

        // onPause unregisters the listener. onResume registers it again because m_UseAccelerometer
        // is still true.
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Turning the accelerometer off clears the flag and unregisters the listener at once.
        renderer.UseAccelerometer(false);
        settle();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
