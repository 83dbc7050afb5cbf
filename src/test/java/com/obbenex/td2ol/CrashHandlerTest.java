/*
 * Exercises the crash screen: its text and title, and the Report button, which saves a log under
 * external storage and then ends the process. It also covers the cases where logcat cannot start
 * or the report is late, the Close button, the version lookup and the uncaught-exception route
 * into the screen. The report runs as an AsyncTask. Each test replaces its executor to control
 * when, and on which thread, the background part runs; Game.idle then runs whatever that part
 * posts back.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import com.obbenex.td2ol.DK.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The crash screen, its log report and the uncaught-exception path that opens it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	CrashHandler crash;

	@Before
	public void setUp() {
		// The kill record is cleared so that wasKilled reflects only kills made during this test.
		ShadowProcess.clearKilledProcesses();
		crash = Robolectric.buildActivity(CrashHandler.class).setup().get();
	}

	private File[] savedLogs() {
		File[] logs = new File(Environment.getExternalStorageDirectory(), "dkmtd2_logs").listFiles();
		// listFiles gives null while the directory does not exist, and in that case the count
		// starts from 0.
		return logs == null ? new File[0] : logs;
	}

	@Test
	public void reportSavesLogUnderExternalStorage() throws Exception {
		assertTrue(((TextView) crash.findViewById(R.id.td2_crashreport_crashText)).getText().toString()
				.contains(crash.getString(R.string.game_name)));
		assertEquals(crash.getString(R.string.td2_crashreport_crash_title), crash.getTitle().toString());
		int before = savedLogs().length;
		// The background work runs inline on the calling thread, so it has finished by the time
		// performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		crash.findViewById(R.id.td2_crashreport_report).performClick();
		Game.idle();

		File[] logs = savedLogs();
		assertEquals(before + 1, logs.length);
		String saved = new String(Files.readAllBytes(logs[logs.length - 1].toPath()), "UTF-8");
		// The saved text is the preamble, four line breaks and a Log: heading with nothing after
		// it.
		assertEquals(crash.getString(R.string.td2_crashreport_crash_preamble) + "\n\n\n\nLog:\n", saved);
		assertTrue(crash.isFinishing());
		// A finished report closes the screen and kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void logcatThatCannotStartIsToldAndReportStillSaved() {
		// The task runs on a thread without a looper, as AsyncTask's workers on a device.
		ShadowPausedAsyncTask.overrideExecutor(job -> {
			Thread worker = new Thread(job);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// Making the logcat file non-executable for all users makes starting it fail with an
		// IOException; the finally block restores it for later tests.
		File logcat = new File("stubs/bin/logcat");
		assertTrue(logcat.setExecutable(false, false));
		try {
			crash.findViewById(R.id.td2_crashreport_report).performClick();
		} finally {
			logcat.setExecutable(true, false);
		}
		Game.idle();

		// The failure is shown in a toast that includes the exception's name, and the screen still
		// finishes.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
		assertTrue(crash.isFinishing());
	}

	@Test
	public void reportNotDoneIn3sShowsFailureWithContactAddress() {
		List<Runnable> pending = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(pending::add);

		crash.findViewById(R.id.td2_crashreport_report).performClick();
		// The clock moves 3 s ahead before the queued job runs, so the job counts as too late.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		pending.get(0).run();
		Game.idle();

		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		// The failure dialog's message includes the author_email string, and the screen stays
		// open.
		assertTrue(shadowOf(failed).getMessage().toString().contains(crash.getString(R.string.author_email)));
		assertFalse(crash.isFinishing());
	}

	@Test
	public void closeEndsTheProcess() {
		crash.findViewById(R.id.td2_crashreport_close).performClick();
		assertTrue(crash.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void versionComesFromPackageOrIsUnknown() {
		// 1.6.0 is the version name of this package; a package name the package manager does not
		// know yields the unknown-version string.
		assertEquals("1.6.0", CrashHandler.getVersion(crash));
		Context unknown = new ContextWrapper(crash) {
			@Override
			public String getPackageName() {
				return "com.obbenex.missing";
			}
		};
		assertEquals(crash.getString(R.string.td2_crashreport_unknown_version), CrashHandler.getVersion(unknown));
	}

	@Test
	public void uncaughtExceptionOpensCrashScreen() throws Exception {
		Game.launch();
		Thread failing = new Thread(() -> {
			throw new IllegalStateException("test crash");
		});
		failing.start();
		// join waits until the thread has died and its uncaught exception has been handled, so the
		// started intent can be read.
		failing.join();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CrashHandler.class.getName(), started.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
