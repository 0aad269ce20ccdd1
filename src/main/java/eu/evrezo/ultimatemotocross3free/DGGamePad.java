/*
 * Tracks one Android game controller for the engine: the activity feeds key and motion events into
 * volatile button, d-pad, trigger and stick fields, and Update pushes that snapshot to native
 * code. Init scans existing devices for a gamepad or joystick, and the InputManager add and remove
 * callbacks follow it afterwards. A transition to connected is reported as input message 100 and a
 * transition to disconnected as 101, each posted to the GL view's queue so that it runs there.
 * Vibrate and StopVibrate drive the held device's motors according to the API level. Pause drops
 * the device listener, and Resume clears state and rescans.
 */
package eu.evrezo.ultimatemotocross3free;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class DGGamePad implements InputManager.InputDeviceListener
{
	/**
	 * The device currently treated as the controller, set by the scan or by a device being added
	 * and cleared on its removal or on Resume; while it is null, vibration calls do nothing.
	 */
	InputDevice   m_Controller;
	InputManager  m_InputManagerService;
	/**
	 * Records whether the engine has been told a controller is present, so 100 and 101 are sent
	 * only when this flag flips.
	 */
	volatile boolean m_Connected;

	/**
	 * Volatile because event handlers write these flags while Update, which may run on the GL
	 * thread through PostToEngine, reads them.
	 */
	volatile boolean m_ButA;
	volatile boolean m_ButB;
	volatile boolean m_ButX;
	volatile boolean m_ButY;
	volatile boolean m_ButL1;
	volatile boolean m_ButR1;
	volatile boolean m_ButL2;
	volatile boolean m_ButR2;
	volatile boolean m_ButStart;
	volatile boolean m_ButSelect;
	volatile boolean m_ButThumbL;
	volatile boolean m_ButThumbR;

	/**
	 * D-pad state from key events.
	 */
	volatile boolean m_KeyPovTop;
	volatile boolean m_KeyPovRight;
	volatile boolean m_KeyPovBottom;
	volatile boolean m_KeyPovLeft;

	/**
	 * The same directions and the triggers as read from hat and trigger axes, kept apart so Update
	 * can OR both sources and a press from either one counts.
	 */
	volatile boolean m_HatL2;
	volatile boolean m_HatR2;
	volatile boolean m_HatPovTop;
	volatile boolean m_HatPovRight;
	volatile boolean m_HatPovBottom;
	volatile boolean m_HatPovLeft;
	/**
	 * Raw stick values as reported by the device, with no clamping or dead zone applied.
	 */
	volatile float   m_AxisX;
	volatile float   m_AxisY;
	volatile float   m_AxisZ;
	volatile float   m_AxisRZ;


	public DGGamePad()
	{
		m_Controller             = null;
		m_InputManagerService    = null;
		m_Connected              = false;

		m_ButA              = false;
		m_ButB              = false;
		m_ButX              = false;
		m_ButY              = false;
		m_ButL1             = false;
		m_ButR1             = false;
		m_ButL2             = false;
		m_ButR2             = false;
		m_ButStart          = false;
		m_ButSelect         = false;
		m_ButThumbL         = false;
		m_ButThumbR         = false;
		m_KeyPovTop         = false;
		m_KeyPovRight       = false;
		m_KeyPovBottom      = false;
		m_KeyPovLeft        = false;
		m_HatL2             = false;
		m_HatR2             = false;
		m_HatPovTop         = false;
		m_HatPovRight       = false;
		m_HatPovBottom      = false;
		m_HatPovLeft        = false;

		m_AxisX             = 0.0f;
		m_AxisY             = 0.0f;
		m_AxisZ             = 0.0f;
		m_AxisRZ            = 0.0f;
	}

	/**
	 * Hands the work to the GL thread via queueEvent; if the static view is null, the message is
	 * dropped without notice.
	 */
	private void PostToEngine (Runnable msg)
	{
		if (ActivityPlay.m_GLView != null)
		    ActivityPlay.m_GLView.queueEvent (msg);
	}

	public void Init (ActivityPlay activity)
	{
		// Scans only when no controller is held; otherwise it just ensures the listener is
		// registered.
		if (m_Controller == null)
		{
			// The first device in id order that supports a gamepad or joystick source wins, and
			// the method returns right after taking it.
			for (int deviceId : InputDevice.getDeviceIds())
			{
				InputDevice dev = InputDevice.getDevice (deviceId);

				if (dev != null &&
				   (dev.supportsSource (InputDevice.SOURCE_GAMEPAD) ||
				    dev.supportsSource (InputDevice.SOURCE_JOYSTICK)))
				{
					m_Controller = dev;

					// Reports 100 only on the change from disconnected; state is not reset here,
					// because Resume has already done that before it calls Init.
					if (!m_Connected)
					{
						m_Connected = true;

						PostToEngine (() -> {
				            DGRenderer.AndroidAddDelayedInputMessage (100, 0.0f, 0.0f, 0);
					        } );
					}

					RegisterInputListener (activity);
					return;
				}
			}

			// No suitable device was found, but one was connected before, so the state is cleared
			// and Update sends the released values ahead of message 101.
			if (m_Connected)
			{
				m_Connected = false;
				ResetState();

				PostToEngine (() -> {
	                Update();

					DGRenderer.AndroidAddDelayedInputMessage (101, 0.0f, 0.0f, 0);
				    } );
			}
		}

		// Reached when a controller is already held or when none was found; registering a second
		// time does nothing.
		RegisterInputListener (activity);
	}

	public void UnInit()
	{
		UnregisterInputListener();
	}

	public void CheckConnect()
	{
		// Reports the current connection status to the engine as one of two codes.
		ActivityPlay.SendToEngine (m_Connected ? -300000 : -400000);
	}

	public void RegisterInputListener (ActivityPlay activity)
	{
		// The guard keeps the listener registered once; with a null handler, callbacks arrive on
		// the calling thread's looper.
		if (m_InputManagerService != null)
			return;

		m_InputManagerService = (InputManager)activity.getSystemService (Context.INPUT_SERVICE);
		m_InputManagerService.registerInputDeviceListener (this, null);
	}

	public void UnregisterInputListener()
	{
		if (m_InputManagerService == null)
		    return;

		// Clearing the field lets a later RegisterInputListener register again.
		m_InputManagerService.unregisterInputDeviceListener (this);
		m_InputManagerService = null;
	}

	@Override
	public void onInputDeviceAdded (int deviceId)
	{
		InputDevice dev = InputDevice.getDevice (deviceId);

		if (dev != null &&
		   (dev.supportsSource (InputDevice.SOURCE_GAMEPAD) ||
		    dev.supportsSource (InputDevice.SOURCE_JOYSTICK)))
		{
			// A newly added controller replaces the held one even while connected, but no message
			// is sent in that case.
			m_Controller = dev;

			if (!m_Connected)
			{
				m_Connected = true;
				// State is reset before posting, so Update sends all inputs released and the
				// accelerometer input is zeroed before message 100 goes out.
				ResetState();

				PostToEngine (() -> {
	                Update();
		               AndroidAccelerometer (0.0f, 0.0f, 0.0f);
			           DGRenderer.AndroidAddDelayedInputMessage (100, 0.0f, 0.0f, 0);
				    } );
			}
		}
	}

	@Override
	public void onInputDeviceChanged (int deviceId)
	{
	}

	@Override
	public void onInputDeviceRemoved (int deviceId)
	{
		// Removal of any device other than the held controller is ignored.
		if (m_Controller != null && m_Controller.getId() == deviceId)
		{
			m_Controller = null;

			if (m_Connected)
			{
				m_Connected = false;
				ResetState();

				PostToEngine (() -> {
	                Update();
		               AndroidAccelerometer (0.0f, 0.0f, 0.0f);
			           DGRenderer.AndroidAddDelayedInputMessage (101, 0.0f, 0.0f, 0);
				    } );
			}
		}
	}

	/**
	 * Clears every input to released or zero; callers then post Update so the engine sees the
	 * change.
	 */
	private void ResetState()
	{
		m_ButA              = false;
		m_ButB              = false;
		m_ButX              = false;
		m_ButY              = false;
		m_ButL1             = false;
		m_ButR1             = false;
		m_ButL2             = false;
		m_ButR2             = false;
		m_ButStart          = false;
		m_ButSelect         = false;
		m_ButThumbL         = false;
		m_ButThumbR         = false;
		m_KeyPovTop         = false;
		m_KeyPovRight       = false;
		m_KeyPovBottom      = false;
		m_KeyPovLeft        = false;
		m_HatL2             = false;
		m_HatR2             = false;
		m_HatPovTop         = false;
		m_HatPovRight       = false;
		m_HatPovBottom      = false;
		m_HatPovLeft        = false;

		m_AxisX             = 0.0f;
		m_AxisY             = 0.0f;
		m_AxisZ             = 0.0f;
		m_AxisRZ            = 0.0f;
	}

	public void Pause()
	{
		UnregisterInputListener();
	}

	public void Resume (ActivityPlay activity)
	{
		// Dropping the device makes Init rescan from scratch, so a controller that was unplugged
		// while paused is noticed.
		ResetState();
	    m_Controller = null;

		Init (activity);
	}

	/**
	 * Buttons map to native indices 0 to 11, with 10 and 11 for L2 and R2; POV directions use 0
	 * for top, 1 for right, 2 for bottom and 3 for left.
	 */
	public void Update()
	{
		AndroidSetGamePad     (0,     m_ButA);
		AndroidSetGamePad     (1,     m_ButB);
		AndroidSetGamePad     (2,     m_ButX);
		AndroidSetGamePad     (3,     m_ButY);

		AndroidSetGamePad     (4,     m_ButL1);
		AndroidSetGamePad     (5,     m_ButR1);
		AndroidSetGamePad     (6,     m_ButSelect);
		AndroidSetGamePad     (7,     m_ButStart);
		AndroidSetGamePad     (8,     m_ButThumbL);
		AndroidSetGamePad     (9,     m_ButThumbR);

		// A trigger axis at 0.7 sets m_HatL2, so button 10 reads pressed even with no L2 key
		// event.
		AndroidSetGamePad     (10,    m_ButL2 || m_HatL2);
		AndroidSetGamePad     (11,    m_ButR2 || m_HatR2);

		AndroidSetGamePov     (0,     m_KeyPovTop    || m_HatPovTop);
		AndroidSetGamePov     (1,     m_KeyPovRight  || m_HatPovRight);
		AndroidSetGamePov     (2,     m_KeyPovBottom || m_HatPovBottom);
		AndroidSetGamePov     (3,     m_KeyPovLeft   || m_HatPovLeft);

		AndroidSetGamePadLR   (m_AxisX, m_AxisY, m_AxisZ, m_AxisRZ);
	}

	public void onKeyEvent (KeyEvent event)
	{
		// Only ACTION_DOWN and ACTION_UP change a flag, so repeated DOWN events keep it true;
		// unlisted key codes are ignored.
		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_BUTTON_A:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButA = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButA = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_B:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButB = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButB = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_X:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButX = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButX = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_Y:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButY = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButY = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_L1:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButL1 = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButL1 = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_R1:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButR1 = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButR1 = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_L2:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButL2 = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButL2 = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_R2:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButR2 = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButR2 = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_THUMBL:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButThumbL = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButThumbL = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_THUMBR:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButThumbR = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButThumbR = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_START:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButStart = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButStart = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_BUTTON_SELECT:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_ButSelect = true;
						break;

					case KeyEvent.ACTION_UP:
						m_ButSelect = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_DPAD_UP:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_KeyPovTop = true;
						break;

					case KeyEvent.ACTION_UP:
						m_KeyPovTop = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_KeyPovRight = true;
						break;

					case KeyEvent.ACTION_UP:
						m_KeyPovRight = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_KeyPovBottom = true;
						break;

					case KeyEvent.ACTION_UP:
						m_KeyPovBottom = false;
						break;
				}
				break;
			}

			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				switch (event.getAction())
				{
					case KeyEvent.ACTION_DOWN:
						m_KeyPovLeft = true;
						break;

					case KeyEvent.ACTION_UP:
						m_KeyPovLeft = false;
						break;
				}
				break;
			}
		}
	}

	public void onMotionEvent (MotionEvent event)
	{
		// Hat values are compared exactly against -1 and 1, and anything else counts as released.
		// Every motion event rewrites all of these fields.
		m_HatPovLeft   = event.getAxisValue (MotionEvent.AXIS_HAT_X) == -1;
		m_HatPovRight  = event.getAxisValue (MotionEvent.AXIS_HAT_X) ==  1;
		m_HatPovTop    = event.getAxisValue (MotionEvent.AXIS_HAT_Y) == -1;
		m_HatPovBottom = event.getAxisValue (MotionEvent.AXIS_HAT_Y) ==  1;

		// A trigger counts as pressed only above half travel; for example, 0.5 exactly is
		// released.
		m_HatL2        = event.getAxisValue (MotionEvent.AXIS_LTRIGGER   ) > 0.5f;
		m_HatR2        = event.getAxisValue (MotionEvent.AXIS_RTRIGGER   ) > 0.5f;

		// Stick values are stored as-is and passed to AndroidSetGamePadLR on the next Update.
		m_AxisX        = event.getAxisValue (MotionEvent.AXIS_X   );
		m_AxisY        = event.getAxisValue (MotionEvent.AXIS_Y   );
		m_AxisZ        = event.getAxisValue (MotionEvent.AXIS_Z   );
		m_AxisRZ       = event.getAxisValue (MotionEvent.AXIS_RZ  );
	}

	/**
	 * Duration is passed to createOneShot unchanged; an amplitude of zero or less leaves that
	 * motor idle.
	 */
	public void Vibrate (int duration, int amplitudeLeft, int amplitudeRight)
	{
		if (m_Controller == null)
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{ // Android 12+
			// On API 31 and later, the first vibrator takes amplitudeLeft and every later one
			// takes amplitudeRight. For example, ids [3, 7] with left 0 and right 128 make only
			// motor 7 run.
			VibratorManager vm = m_Controller.getVibratorManager();
			int[] vibratorIds = vm.getVibratorIds();

			if (vibratorIds.length == 0)
				return;

			CombinedVibration.ParallelCombination combined = CombinedVibration.startParallel();

			int count = 0;

			for (int i = 0; i < vibratorIds.length; i++)
			{
				int amplitude = (i == 0) ? amplitudeLeft : amplitudeRight;

				if (amplitude > 0)
				{
					combined.addVibrator (vibratorIds[i],
					                      VibrationEffect.createOneShot (duration, amplitude));
					count++;
				}
			}

			// When every amplitude is zero or less, no vibration request is made.
			if (count > 0)
				vm.vibrate (combined.combine());
		}
		else
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{ // Android 8 - 11, single vibrator uses the left amplitude only
      // On API 26 to 30, only the left amplitude is used; below API 26, Vibrate does nothing.
      if (amplitudeLeft > 0)
      {
  			Vibrator v = m_Controller.getVibrator();

  			if (v == null || !v.hasVibrator())
  				return;

  			v.vibrate (VibrationEffect.createOneShot (duration, amplitudeLeft));
      }
		}
	}

	public void StopVibrate()
	{
		if (m_Controller == null)
			return;

		// Cancels every motor of the held device at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{ // Android 12+
			VibratorManager vm = m_Controller.getVibratorManager();
			vm.cancel();
		}
		else
		{ // Android 1-11
			// This branch also covers levels below API 26, where Vibrate never starts anything.
			Vibrator v = m_Controller.getVibrator();

			if (v != null)
				v.cancel();
		}
	}

	/**
	 * Implemented in native code; Update calls the three setters below, and the connect and
	 * disconnect paths zero this input.
	 */
	public native void AndroidAccelerometer   (float x, float y, float z);

	public native void AndroidSetGamePad      (int button, boolean pressed);
	public native void AndroidSetGamePov      (int dir, boolean pressed);
	public native void AndroidSetGamePadLR    (float x, float y, float z, float rz);
}
