package com.obbenex.td2ol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

/**
 * Starts TD2OL as the launcher does, makes the engine's calls into Java as the engine makes them,
 * and reads what the engine stand-in received from its "tdolgame: ..." lines on System.out.
 */
final class Game {

	private static final StringBuffer captured = new StringBuffer();

	/** Starts capturing System.out, and forgets what was captured before. */
	static void listen() {
		if (!(System.out instanceof Tee)) {
			System.setOut(new Tee(System.out));
		}
		captured.setLength(0);
	}

	static String output() {
		return captured.toString();
	}

	static boolean engineGot(String call) {
		return captured.indexOf("tdolgame: " + call + "\n") >= 0;
	}

	/** Asserts that the engine received this call, e.g. "nativeTouchPressed 100 200 0". */
	static void assertEngineGot(String call) {
		assertTrue("engine did not get: " + call + "\n" + captured, engineGot(call));
	}

	/**
	 * TD2OL built from the manifest's launcher intent on a device with an accelerometer,
	 * created, started and resumed, as in a new process.
	 */
	static ActivityController<TD2OL> launch() {
		TD2OL.isAppTerminated = false;
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(TD2OL.class, launcher).setup();
	}

	/** The GL view that TD2OL set as its content. */
	static GameGLSurfaceView view(TD2OL game) {
		ViewGroup content = game.findViewById(android.R.id.content);
		return (GameGLSurfaceView) content.getChildAt(0);
	}

	/** Runs what has been posted to the UI thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls a static method, private ones included, as the engine calls it through JNI. */
	static Object call(Class<?> owner, String name, Object... args) throws Exception {
		for (Method method : owner.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The status that job passes to System.exit, without ending this JVM, or null if none. */
	static Integer exitStatusOf(Runnable job) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			job.run();
			return null;
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof Exit) {
					return ((Exit) t).status;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private static final class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	private static final class Tee extends PrintStream {
		Tee(PrintStream original) {
			super(new OutputStream() {
				@Override
				public void write(int b) {
					original.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) {
					original.write(b, off, len);
					captured.append(new String(b, off, len, StandardCharsets.UTF_8));
				}
			}, true, StandardCharsets.UTF_8);
		}
	}
}
