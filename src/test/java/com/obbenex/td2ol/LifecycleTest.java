/*
 * Drives the launched game activity through Robolectric and checks what each lifecycle step makes
 * it do: the back key's quit dialog and the quit that follows OK, process exit on destroy and on
 * TD2OL.Exit, engine calls and music on pause and focus, and the accelerometer listener across
 * stop and resume. Engine calls are checked by text in the capture Game.listen begins after
 * launch, so only calls made after setUp count.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** Quitting, and pause, resume and focus. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	ActivityController<TD2OL> controller;
	TD2OL game;

	@Before
	public void setUp() {
		controller = Game.launch();
		game = controller.get();
		Game.listen();
	}

	/**
	 * Sends a back key-down straight to onKeyDown and returns the dialog it left in mQuitDialog,
	 * so a second call shows whether back opens the dialog again.
	 */
	private AlertDialog pressBack() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return game.mQuitDialog;
	}

	@Test
	public void backAsksAndOkQuitsGame() {
		AlertDialog dialog = pressBack();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(com.obbenex.td2ol.DK.R.string.tdol_exit),
				shadowOf(dialog).getTitle().toString());
		assertEquals(game.getString(com.obbenex.td2ol.DK.R.string.tdol_confirm_exit),
				shadowOf(dialog).getMessage().toString());

		// Kill records are cleared first, so wasKilled below can only be true because of the OK
		// click.
		ShadowProcess.clearKilledProcesses();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();

		// OK is expected to queue both openURL and quiteGame handler messages, and Game.idle lets
		// them run before the checks.
		assertTrue(Game.output().contains("===handleMessage [0]:  openURL"));
		assertTrue(Game.output().contains("===handleMessage [0]:  quiteGame"));
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void cancelHidesQuitDialogForNextBack() {
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(game.mQuitDialog.isShowing());
		assertFalse(game.isFinishing());
		assertTrue(pressBack().isShowing());
	}

	@Test
	public void exitAndDestroyEndTheProcess() {
		// Destroying the activity and calling TD2OL.Exit must each give status 0; afterwards the
		// static termination flag stays set and GameRenderer holds no context.
		assertEquals(Integer.valueOf(0), Game.exitStatusOf(() -> controller.pause().stop().destroy()));
		assertEquals(Integer.valueOf(0), Game.exitStatusOf(TD2OL::Exit));
		assertTrue(TD2OL.isAppTerminated);
		assertNull(GameRenderer.mContext);
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseWaitsForEngineAndStopsSounds() {
		// Every source gets a 1000 ms duration and no preparation delay, so music can reach the
		// started state within the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GLMediaPlayer.init();
		GLMediaPlayer.playMusic(1, 1f, 1);
		assertEquals(GLMediaPlayer.STATE_STARTED, GLMediaPlayer.mMusicState[1].mState);

		controller.pause();

		// Pause must ask the engine whether it can be interrupted and stop the music in slot 1,
		// the index playMusic was given.
		Game.assertEngineGot("nativeCanInterrupt");
		assertEquals(GLMediaPlayer.STATE_STOPPED, GLMediaPlayer.mMusicState[1].mState);
	}

	@Test
	public void accelerometerIsRegisteredOnResumeAndDroppedOnStop() {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		controller.pause().stop();
		assertFalse(shadowOf(sensors).hasListener(game));
		controller.restart().resume();
		assertTrue(shadowOf(sensors).hasListener(game));
	}

	@Test
	public void focusPausesAndResumesViewAndMusic() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GLMediaPlayer.init();
		// Slot 2 is played and then paused, so focus gain can be seen turning it back to started.
		GLMediaPlayer.playMusic(2, 1f, 0);
		GLMediaPlayer.pauseMusic(2);
		GameGLSurfaceView view = Game.view(game);

		view.onWindowFocusChanged(false);
		Game.assertEngineGot("nativePause");
		view.onWindowFocusChanged(true);
		Game.assertEngineGot("nativeResume");
		assertEquals(GLMediaPlayer.STATE_STARTED, GLMediaPlayer.mMusicState[2].mState);

		// Restarting the capture drops the earlier nativePause; once isAppTerminated is set, focus
		// loss must not reach the engine.
		Game.listen();
		TD2OL.isAppTerminated = true;
		view.onWindowFocusChanged(false);
		assertFalse(Game.engineGot("nativePause"));
	}
}
