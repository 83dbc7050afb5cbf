/*
 * Drives the game's audio code the way the engine does: music slots on MediaPlayer, effects on a
 * SoundPool with several playing instances per source, an async effect player and the installer
 * pool. Each test relaunches the game and reinitialises the player. Every media source reports a
 * duration of 1000 ms, so any duration read back is known in advance. Private entry points are
 * reached through Game.call. What the engine is told is read from output captured after
 * Game.listen.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** Music on MediaPlayer, and effects on the SoundPool and the async player. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/**
	 * This is the path the pool is asked to play for effect 0, and ShadowSoundPool records
	 * playbacks under it.
	 */
	static final String CLICK = "/sdcard/dkm/td2ol/effect_click.ogg";

	TD2OL game;

	@Before
	public void setUp() {
		game = Game.launch().get();
		// MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation delay; that
		// 1000 is what mSoundDuration later holds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GLMediaPlayer.m_bInit = false;
		GLMediaPlayer.init();
		// These are static fields, so each test sets them again instead of inheriting values from
		// an earlier test.
		GLMediaPlayer.s_PlayBGMusic = true;
		GLMediaPlayer.mExternalMusicPlaying = false;
		// Listening starts after launch, so the output checks see only what the test itself
		// causes.
		Game.listen();
	}

	private static int state(int slot) {
		return GLMediaPlayer.mMusicState[slot].mState;
	}

	@Test
	public void musicPlaysPausesResumesAndStops() throws Exception {
		// Slot 1 maps to bgmusic_city.ogg under /sdcard/dkm/td2ol; a last argument of 1 asks for
		// looping and 0 for a single pass.
		GLMediaPlayer.playMusic(1, 0.8f, 1);
		assertEquals(DataSource.toDataSource(game, Uri.parse("/sdcard/dkm/td2ol/bgmusic_city.ogg")),
				shadowOf(GLMediaPlayer.mMusic[1]).getDataSource());
		assertTrue(GLMediaPlayer.mMusic[1].isPlaying());
		assertTrue(GLMediaPlayer.mMusic[1].isLooping());
		assertEquals(1, GLMediaPlayer.mCurPlayMusiIdx);

		GLMediaPlayer.pauseMusic(1);
		assertEquals(GLMediaPlayer.STATE_PAUSED, state(1));
		assertFalse(GLMediaPlayer.mMusic[1].isPlaying());
		GLMediaPlayer.resumeMusic(1, 1f);
		assertEquals(GLMediaPlayer.STATE_STARTED, state(1));
		assertTrue(GLMediaPlayer.mMusic[1].isLooping());

		// stopMusic and isMediaPlaying are private and are called by reflection; isMediaPlaying
		// answers 1 or 0, not a boolean.
		Game.call(GLMediaPlayer.class, "stopMusic", 1);
		assertEquals(GLMediaPlayer.STATE_STOPPED, state(1));
		assertEquals(0, Game.call(GLMediaPlayer.class, "isMediaPlaying", 1));
		GLMediaPlayer.playMusic(1, 0.8f, 0);
		assertEquals(1, Game.call(GLMediaPlayer.class, "isMediaPlaying", 1));
	}

	@Test
	public void indexFrom10000PlaysBundledLoadingTrack() throws Exception {
		// An index of 10000 or more selects the bundled raw loading track, and 10003 - 10000 = 3
		// is the slot it uses, the same slot stopMusic(10003) acts on.
		GLMediaPlayer.playMusic(10003, 1f, 0);
		Uri loading = Uri.parse("android.resource://com.obbenex.td2ol/" + R.raw.loading);
		assertEquals(DataSource.toDataSource(game, loading), shadowOf(GLMediaPlayer.mMusic[3]).getDataSource());
		assertEquals(GLMediaPlayer.STATE_STARTED, state(3));
		// After suspend and resume, the slot is rebuilt from the same resource URI rather than
		// from a file path.
		Game.call(GLMediaPlayer.class, "suspend");
		Game.call(GLMediaPlayer.class, "resume");
		assertEquals(DataSource.toDataSource(game, loading), shadowOf(GLMediaPlayer.mMusic[3]).getDataSource());
		Game.call(GLMediaPlayer.class, "stopMusic", 10003);
		assertEquals(GLMediaPlayer.STATE_STOPPED, state(3));
	}

	@Test
	public void musicSwitchOffPlaysNothing() {
		GLMediaPlayer.s_PlayBGMusic = false;
		GLMediaPlayer.playMusic(10004, 1f, 0);
		GLMediaPlayer.s_PlayBGMusic = true;
		// With background music off, no player is created for the slot at all, and its state stays
		// idle.
		assertNull(GLMediaPlayer.mMusic[4]);
		assertEquals(GLMediaPlayer.STATE_IDLE, state(4));
	}

	@Test
	public void finishedTrackIsReportedToEngine() {
		GLMediaPlayer.playMusic(2, 1f, 0);
		// A second slot is loaded after slot 2, so the check shows that the completion report
		// names the slot that finished.
		GLMediaPlayer.loadMusic(3);
		shadowOf(GLMediaPlayer.mMusic[2]).invokeCompletionListener();
		Game.assertEngineGot("nativeSetStopOnMusic 2");
		assertEquals(GLMediaPlayer.STATE_PLAYBACK_COMPLETED, state(2));
	}

	@Test
	public void suspendDropsPlayingMusicAndResumeReloadsIt() throws Exception {
		GLMediaPlayer.playMusic(5, 1f, 1);
		GLMediaPlayer.playSound(0, 1f, 1f);
		MediaPlayer playing = GLMediaPlayer.mMusic[5];
		Game.call(GLMediaPlayer.class, "suspend");
		// Suspend releases the player (state END), removes it from its slot and marks the slot
		// paused, so resume rebuilds it without starting it; the sound pool is dropped as well.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertNull(GLMediaPlayer.mMusic[5]);
		assertEquals(GLMediaPlayer.STATE_PAUSED, state(5));
		assertNull(GLMediaPlayer.mSoundPool);

		Game.call(GLMediaPlayer.class, "resume");
		assertEquals(GLMediaPlayer.STATE_PAUSED, state(5));
		assertFalse(GLMediaPlayer.mMusic[5].isPlaying());
		// A positive id shows that effect 0 was loaded again into the new pool.
		assertTrue(GLMediaPlayer.mSoundSource[0] > 0);
		GLMediaPlayer.resumeMusic(5, 1f);
		assertTrue(GLMediaPlayer.mMusic[5].isPlaying());
		assertTrue(GLMediaPlayer.mMusic[5].isLooping());
	}

	@Test
	public void soundPlaysOnPoolWithPitchAndVolume() throws Exception {
		// The volume of 0.5 goes to both channels, and the pitch of 1.5 becomes the playback rate.
		GLMediaPlayer.playSound(0, 0.5f, 1.5f);

		List<ShadowSoundPool.Playback> played = shadowOf(GLMediaPlayer.mSoundPool).getPathPlaybacks(CLICK);
		assertEquals(1, played.size());
		assertEquals(0.5f, played.get(0).leftVolume, 0f);
		assertEquals(1.5f, played.get(0).rate, 0f);
		assertEquals(1000, GLMediaPlayer.mSoundDuration[0]);
		// isSoundPlaying returns a boolean, which is compared here in boxed form.
		assertEquals(true, Game.call(GLMediaPlayer.class, "isSoundPlaying", 0));

		Game.call(GLMediaPlayer.class, "pauseSound", 0);
		assertEquals(SoundInstance.STATE_PAUSED, GLMediaPlayer.mSoundInstance[0][0].mState);
		assertEquals(false, Game.call(GLMediaPlayer.class, "isSoundPlaying", 0));
		GLMediaPlayer.resumeSound(0);
		assertEquals(true, Game.call(GLMediaPlayer.class, "isSoundPlaying", 0));
		Game.call(GLMediaPlayer.class, "stopSound", 0);
		assertEquals(false, Game.call(GLMediaPlayer.class, "isSoundPlaying", 0));
	}

	@Test
	public void effectVolumeReachesEffectsInTheLiveSession() throws Exception {
		// The value starts at -1, so the assertion can tell whether setVolume was called at all.
		float[] applied = { -1f };
		GLMediaPlayer.mSoundInstance[0][0] = new SoundInstance(0) {
			@Override
			public void setVolume(float volume) {
				applied[0] = volume;
			}
		};
		// The effect volume reaches the instance at [0][0] through its own setVolume, which is
		// replaced here to record the value.
		Game.call(GLMediaPlayer.class, "setVolume", 0.25f);
		assertEquals(0.25f, applied[0], 0f);
	}

	@Test
	public void soundIsNotPlayedOverOtherAppsMusic() {
		GLMediaPlayer.mExternalMusicPlaying = true;
		// While another app's music is flagged, the effect is not played and the flag is cleared,
		// so the next call does play.
		GLMediaPlayer.playSound(0, 1f, 1f);
		assertFalse(shadowOf(GLMediaPlayer.mSoundPool).wasPathPlayed(CLICK));
		assertFalse(GLMediaPlayer.mExternalMusicPlaying);
		GLMediaPlayer.playSound(0, 1f, 1f);
		assertTrue(shadowOf(GLMediaPlayer.mSoundPool).wasPathPlayed(CLICK));
	}

	@Test
	public void soundReadyCyclesInstances() {
		// Instances of a source are handed out in turn and wrap around: 1, then 2, then back to 0
		// after the third.
		assertEquals(1, GLMediaPlayer.getSoundReady(6));
		assertEquals(2, GLMediaPlayer.getSoundReady(6));
		assertEquals(0, GLMediaPlayer.getSoundReady(6));
		assertEquals(1, GLMediaPlayer.getSoundReady(6));
	}

	@Test
	public void asyncSoundPlaysOnItsOwnThread() throws Exception {
		GLMediaPlayer.playSoundAsync(7, 1f);
		// mSoundDuration stays -1 until the async player has loaded the source; polling waits up
		// to 250 × 20 ms = 5 s.
		for (int i = 0; i < 250 && GLMediaPlayer.mSoundDuration[7] == -1; i++) {
			Thread.sleep(20);
		}
		assertEquals(1000, GLMediaPlayer.mSoundDuration[7]);
	}

	@Test
	public void installerSoundPlaysOnceLoaded() {
		GLMediaPlayer.initInstallerMediaPlayer(GLMediaPlayer.installer_sounds_name.length);
		// Before any source is loaded into the installer pool, this call plays nothing and the
		// instance stays idle.
		GLMediaPlayer.playInstallerSound(0, 0, 1f, game);
		assertEquals(InstallerSoundInstance.STATE_IDLE, GLMediaPlayer.mInstallerSoundInstance[0].mState);

		// Loading a file into source 0 is what lets the same call start it.
		GLMediaPlayer.mInstallerSoundSource[0] = GLMediaPlayer.mInstallerSoundPool.load("/sdcard/installer_000.ogg", 1);
		GLMediaPlayer.playInstallerSound(0, 0, 1f, game);
		assertEquals(InstallerSoundInstance.STATE_STARTED, GLMediaPlayer.mInstallerSoundInstance[0].mState);
		assertTrue(shadowOf(GLMediaPlayer.mInstallerSoundPool).wasPathPlayed("/sdcard/installer_000.ogg"));
	}
}
