/*
 * Feeds touch, key and sensor events to the launched activity and checks the engine calls they
 * produce in the captured output. A touch coordinate within five pixels of the press point is
 * reported as the press coordinate. Keys are passed on by scan code, and only accelerometer
 * readings are forwarded.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Touches, keys and the accelerometer reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

	TD2OL game;

	@Before
	public void setUp() {
		game = Game.launch().get();
		Game.listen();
	}

	private void touch(int action, int x, int y) {
		// Builds a one-pointer event at (x, y) with no meta state; the times are 0 because they
		// are not checked.
		game.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touchesReachEngineWithFivePixelSnap() {
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// From the press at (100, 200): x 104 is 4 away and snaps to 100, while y 210 is 10 away
		// and stays. On the next move x 106 stays, and y 195 is 5 away and snaps to 200, so the
		// limit is inclusive. The release at (95, 205) snaps on both axes.
		touch(MotionEvent.ACTION_MOVE, 104, 210);
		touch(MotionEvent.ACTION_MOVE, 106, 195);
		touch(MotionEvent.ACTION_UP, 95, 205);

		Game.assertEngineGot("nativeTouchPressed 100 200 0");
		Game.assertEngineGot("nativeTouchMoved 100 210 0");
		Game.assertEngineGot("nativeTouchMoved 106 200 0");
		Game.assertEngineGot("nativeTouchReleased 100 200 0");
	}

	@Test
	public void moveAfterReleaseSnapsToClearedPressPoint() {
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_UP, 50, 50);
		// The release clears the press point. This move is reported with x -1 because 3 lies
		// within 5 of the cleared -1, while y 300 is far away and kept.
		touch(MotionEvent.ACTION_MOVE, 3, 300);
		Game.assertEngineGot("nativeTouchMoved -1 300 0");
	}

	@Test
	public void keysReachEngineByScanCode() {
		KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0, 0, 103);
		KeyEvent up = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0, 0, 0, 103);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, down));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, up));
		// The engine receives the scan code 103, not the key code.
		Game.assertEngineGot("nativeSetOnKeyDown 103");
		Game.assertEngineGot("nativeSetOnKeyUp 103");
	}

	@Test
	public void cameraAndVolumeKeysAreLeftToSystem() {
		for (int code : new int[] { KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP }) {
			KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 0, 115);
			// These keys return false so the system handles them, but the scan code is still sent
			// on key down.
			assertFalse(game.onKeyDown(code, down));
			assertFalse(game.onKeyUp(code, new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 0, 115)));
		}
		Game.assertEngineGot("nativeSetOnKeyDown 115");
	}

	@Test
	public void onlyAccelerometerReadingsReachEngine() {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0.5f, -9.81f, 1.25f }).build());
		// A gyroscope event delivered directly must not be forwarded.
		game.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).setValues(new float[] { 1, 2, 3 }).build());

		// Readings are sent with two decimal places.
		Game.assertEngineGot("nativeAccelerometer 0.50 -9.81 1.25");
		assertFalse(Game.output().contains("nativeAccelerometer 1.00"));
	}
}
