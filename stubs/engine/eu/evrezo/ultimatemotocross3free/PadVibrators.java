// Stand-in for a gamepad's vibration motors, which Robolectric's input service does not have:
// every pad has two, left (0) and right (1). It takes the place of the framework's
// InputDeviceVibratorManager (registered in src/test/resources/robolectric.properties) and keeps
// each vibration and cancel it receives, in order, for the tests to read.
package eu.evrezo.ultimatemotocross3free;

import android.os.CombinedVibration;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.vibrator.StepSegment;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "android.hardware.input.InputDeviceVibratorManager", isInAndroidSdk = false)
public class PadVibrators {
    /** Each vibration as vibrate(device, motor, milliseconds, amplitude 1-255), and each cancel(device). */
    public static final List<String> received = new ArrayList<>();

    @RealObject
    private Object realManager;

    private int deviceId() {
        return ReflectionHelpers.getField(realManager, "mDeviceId");
    }

    @Implementation
    protected void initializeVibrators() {
    }

    @Implementation
    protected int[] getVibratorIds() {
        return new int[] {0, 1};
    }

    @Implementation
    protected void vibrate(int uid, String opPkg, CombinedVibration effect, String reason, VibrationAttributes attributes) {
        SparseArray<VibrationEffect> motors = ((CombinedVibration.Stereo) effect).getEffects();
        for (int i = 0; i < motors.size(); i++) {
            StepSegment step = (StepSegment) ((VibrationEffect.Composed) motors.valueAt(i)).getSegments().get(0);
            received.add("vibrate(" + deviceId() + ", " + motors.keyAt(i) + ", " + step.getDuration()
                    + ", " + Math.round(step.getAmplitude() * 255) + ")");
        }
    }

    @Implementation
    protected void cancel() {
        received.add("cancel(" + deviceId() + ")");
    }
}
