/*
 * Manages the game's audio: short effects go through a SoundPool, background tracks go through one
 * MediaPlayer per slot, and spoken clips go through an asynchronous player. A single slot index
 * space of size mSourceMAX is shared by all the parallel static arrays, and mSoundType records
 * whether a slot holds music or an effect. init must run once before anything else, because every
 * other method indexes arrays that init allocates. suspend tears down the pool and the playing
 * tracks while remembering what was loaded, and resume rebuilds them. A separate, smaller set of
 * pool and player arrays serves the installer and is set up by initInstallerMediaPlayer.
 */
package com.obbenex.td2ol;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.io.File;

class GLMediaPlayer {
	
	/**
	 * Sound files sit on storage under the source extension; the players always open the base path
	 * plus the destination extension.
	 */
	public static final String SRC_FILE_EXTENSION = ".glsnd";
	public static final String DST_FILE_EXTENSION = ".ogg";
	
	/**
	 * Tag stored per slot in mSoundType; suspend and resume branch on it, and a slot that was
	 * never loaded stays UNKNOW and is skipped by both.
	 */
	public static final int SOUND_TYPE_UNKNOW	= -1;
	public static final int SOUND_TYPE_MUSIC	= 0;
	public static final int SOUND_TYPE_SFX		= 1;
	
	public static final int SP_LOAD_INDEX              = 0;
	public static final int SP_PLAY_INDEX              = 1;
	public static final int SP_PROPERTIES              = 2;
	/**
	 * The stream both pools play on.
	 */
	public static final int SP_STEAM_TYPE              = AudioManager.STREAM_MUSIC;
	/**
	 * Passed as the SoundPool constructor's srcQuality argument.
	 */
	public static final int SP_SOUND_QUALITY           = 0;
	/**
	 * Used for both pools, so at most five pool streams sound at once.
	 */
	public static final int SP_MAX_STEAMS              = 5;
	public static final float SP_LEFT_VOLUME            = 1.0f;
	public static final float SP_RIGHT_VOLUME           = 1.0f;
	public static final float SP_SOUND_RATE             = 1.0f;
	
	public static SoundPool mSoundPool = null;
	public static int mSourceMAX = 0;
	public static int mInstanceMAX = 0;
	
	/**
	 * Grid of [slot][instance]; the play and pitch calls only touch instance 0, while the pause,
	 * resume, stop and volume calls loop over every instance of a slot.
	 */
	static SoundInstance[][] mSoundInstance;
	/**
	 * Per-slot rotating cursor advanced by getSoundReady; suspend sets it back to 0.
	 */
	static int[] mSoundInstanceReady = null;
	/**
	 * SoundPool sound ID per slot, or -1 when nothing is loaded in the current pool; every pool
	 * operation checks for a value of at least 0 first.
	 */
	static int[] mSoundSource = null;
	static int[] mSoundType = null;
	public static String[] mSoundFile = null;
	/**
	 * Snapshot of mSoundSource taken by suspend so that resume knows which effects to load again
	 * into the new pool.
	 */
	static int[] mSuspendLoadSound = null;
	
	public static MediaPlayer[] mMusic = null;
	
	/**
	 * Mirrors each MediaPlayer's lifecycle using the STATE_ constants, because the code decides
	 * which MediaPlayer calls are legal from this field rather than by querying the player.
	 */
	public static cMusicStatus[] mMusicState = null;
	/**
	 * Effect length in milliseconds, or -1 until cacheSoundDuration has measured it.
	 */
	public static int[] mSoundDuration = null;
	
	static boolean[] mIsSuspendMusic = null;
	static int[] mSuspendMusicPosition = null;
	static boolean[] mSuspendMusicLoop = null;
	static float[] mSuspendMusicVolume = null;

	public static MediaPlayer[] mInstallerMusic = null;
	public static int[] mInstallerMusicState = null;
	static InstallerSoundInstance[] mInstallerSoundInstance = null;
	static int installerMaxNumberOfSound = 0;
	public static SoundPool mInstallerSoundPool = null;
	static int[] mInstallerSoundSource = null;
		
	/**
	 * Base paths without extension; music slot i opens entry i plus DST_FILE_EXTENSION, so any
	 * music index must lie within this array.
	 */
	public static String[] MUSICS_ID = {
		"/sdcard/dkm/td2ol/bgmusic_fb",
		"/sdcard/dkm/td2ol/bgmusic_city",
		"/sdcard/dkm/td2ol/bgmusic_battlefield",
		"/sdcard/dkm/td2ol/bgmusic_login",
		"/sdcard/dkm/td2ol/bgmusic_cold",
		"/sdcard/dkm/td2ol/bgmusic_desolation",
		"/sdcard/dkm/td2ol/bgmusic_fantasy",
		"/sdcard/dkm/td2ol/bgmusic_green",
	};
	
	/**
	 * Base paths for effect slots, indexed the same way as the music paths but through loadSound,
	 * cacheSoundDuration and playSoundAsync.
	 */
	public static String[] SOUNDS_ID = {
		"/sdcard/dkm/td2ol/effect_click",
		"/sdcard/dkm/td2ol/effect_lvup",
		"/sdcard/dkm/td2ol/effect_die_w",
		"/sdcard/dkm/td2ol/effect_die_m",
		"/sdcard/dkm/td2ol/effect_attack1",
		"/sdcard/dkm/td2ol/effect_attack2",
		"/sdcard/dkm/td2ol/effect_attack3",
		"/sdcard/dkm/td2ol/effect_chat",
		"/sdcard/dkm/td2ol/effect_mail",
	};
	public static final String installer_sounds_name[] = {
		"installer_000.ogg",
		"installer_001.ogg",
		"installer_002.ogg"
	};

	/* Music Status */
	public static final int STATE_IDLE                 = 0;
	public static final int STATE_END                  = 1;
	public static final int STATE_ERROR                = 2;
	public static final int STATE_PREPARING            = 3;
	public static final int STATE_INITIALIZED          = 4;
	public static final int STATE_PREPARED             = 5;
	public static final int STATE_STARTED              = 6;
	public static final int STATE_STOPPED              = 7;
	public static final int STATE_PAUSED               = 8;	
	public static final int STATE_PLAYBACK_COMPLETED   = 9;
	
	/**
	 * While true, each play call only re-queries the AudioManager and plays nothing; the first
	 * call after outside music stops clears the flag, and later calls play again.
	 */
	public static boolean mExternalMusicPlaying = false;
	
	/**
	 * Last slot that playMusic actually started; it stays -1 until then.
	 */
	public static int mCurPlayMusiIdx = -1;
	
	static int currentIndex = 0;
	
	/**
	 * True while mSoundPool exists; initSoundPoolArray sets it and destroySoundPool clears it, so
	 * pool methods do nothing in between.
	 */
	static boolean m_bAudioSession = false;
	static boolean m_bInit = false;
	/**
	 * When false, playMusic returns before loading or starting anything.
	 */
	public static boolean s_PlayBGMusic = true;

	/**
	 * Shared scratch player used only to measure effect durations; it is reset before and after
	 * each use.
	 */
	public static MediaPlayer s_mp = new MediaPlayer();
	static GLAsyncPlayer mAsyncPlayer = new GLAsyncPlayer("GLMediaPlayerAsync");
	public static String mMovieName = null;
	
	private static native int nativeGetTotalSounds();
	private static native int nativeGetTotalSoundsOfSameInstance();
	private static native void nativeInit();
	private static native void nativeSetStopOnMusic(int index);

	/**
	 * Sizes come from the native side.
	 */
	static void init() {
		init(nativeGetTotalSounds(), nativeGetTotalSoundsOfSameInstance());
	}
	
	/**
	 * Runs only once because of m_bInit; a second call with other sizes is ignored.
	 */
	public static void init(int maxNumberOfSound,
			int maxNumberOfSoundOfSameInstance) {
		if (m_bInit == false) {
			nativeInit();
			mSourceMAX = maxNumberOfSound;
			mInstanceMAX = maxNumberOfSoundOfSameInstance;

			mSoundFile = new String[mSourceMAX];
			mSoundDuration = new int[mSourceMAX];
			mSoundType = new int[mSourceMAX];
			mSoundSource = new int[mSourceMAX];
			mSoundInstance = new SoundInstance[mSourceMAX][mInstanceMAX];
			mSoundInstanceReady = new int[mSourceMAX];

			for (int i = 0; i < mSourceMAX; i++) {
				mSoundType[i] = SOUND_TYPE_UNKNOW;
				for (int j = 0; j < mInstanceMAX; j++) {
					// Each instance is told its slot index so that it can reach that slot's pool
					// data.
					mSoundInstance[i][j] = new SoundInstance(i);
				}
				mSoundInstanceReady[i] = 0;
				mSoundDuration[i] = -1;
			}

			mMusic = new MediaPlayer[mSourceMAX];
			mMusicState = new cMusicStatus[mSourceMAX];
			for (int i = 0; i < mSourceMAX; i++) {
				mMusicState[i] = new cMusicStatus();
				mMusicState[i].mState = STATE_IDLE;
				mMusicState[i].IsLooping = false;
			}

			mIsSuspendMusic = new boolean[mSourceMAX];
			mSuspendMusicPosition = new int[mSourceMAX];
			mSuspendMusicLoop = new boolean[mSourceMAX];
			mSuspendMusicVolume = new float[mSourceMAX];
			mSuspendLoadSound = new int[mSourceMAX];
			
			// On the first call no session exists, so this is a no-op; mSoundSource has to be
			// allocated before initSoundPoolArray fills it with -1.
			destroySoundPool();
			initSoundPoolArray();

			m_bInit = true;
		}
	}

	public static void update() {
		return;
	}

	/**
	 * Unloads every effect, releases the pool and clears the session flag; once the flag is
	 * cleared, a second call does nothing.
	 */
	public static void destroySoundPool() {
		if (m_bAudioSession) {
			m_bAudioSession = false;
			if (mSoundPool != null) {
				releaseSoundPool();
				mSoundPool.release();
				mSoundPool = null;
			}
		}
	}

	/**
	 * Effects are unloaded before the instances stop; since unloadSound sets each source to -1,
	 * the second loop's unload finds nothing left for slots that the first loop already freed.
	 */
	static void releaseSoundPool() {
		/* Unload sfx */
		for (int i = 0; i < mSourceMAX; i++) {
			if (mSoundSource[i] > -1) {
				unloadSound(i, 0);
			}
		}

		/* Stop all sound instances and unload what is still loaded */
		for (int i = 0; i < mSourceMAX; i++) {
			for (int j = 0; j < mInstanceMAX; j++) {
				mSoundInstance[i][j].stop();
			}
			if (mSoundSource[i] > -1) {
				unloadSound(i, 0);
			}
		}
	}

	/**
	 * Order matters: slot state is saved first, then everything is stopped, and only then is the
	 * pool destroyed, because destroying it resets mSoundSource.
	 */
	static void suspend() {
		if (m_bAudioSession == false) {
			return;
		}

		int i;
		for (i = 0; i < mSourceMAX; i++) {

			mSoundInstanceReady[i] = 0;
			if (mSoundType[i] == SOUND_TYPE_MUSIC) {
				if (mMusic[i] != null) {
					// Tracks that are not playing keep their player and state; only playing ones
					// are stopped, marked PAUSED and released.
					if (mMusic[i].isPlaying()) {
						mMusicState[i].IsLooping = mMusic[i].isLooping();
						stopMusic(i);
						mMusicState[i].mState = STATE_PAUSED;
						// Only players that were playing are released and dropped here. Resume
						// rebuilds them because their state was left PAUSED.
						mMusic[i].release();
						mMusic[i] = null;

					}
				}
			} else if (mSoundType[i] == SOUND_TYPE_SFX) {
				// Keeps the sound ID only as a loaded or not-loaded marker; the ID itself is dead
				// once the pool is released.
				mSuspendLoadSound[i] = mSoundSource[i];
			}
		}

		stopAllSFX();
		mAsyncPlayer.stop();
		destroySoundPool();
	}

	/**
	 * Creates a new pool, then reloads what suspend recorded; paused music is prepared again but
	 * not started, and the effects are queued for loading.
	 */
	static void resume() {
		int i;

		// Rechecks outside playback so that the flag clears once other music has stopped.
		if (mExternalMusicPlaying == true) {
			AudioManager audioManager = (AudioManager) TD2OL.m_sInstance
					.getSystemService(Context.AUDIO_SERVICE);
			mExternalMusicPlaying = audioManager.isMusicActive();
		}

		initSoundPoolArray();

		for (i = 0; i < mSourceMAX; i++) {
			if (mSoundType[i] == SOUND_TYPE_MUSIC) {
				if (mMusicState[i].mState == STATE_PAUSED) {
					loadMusic(i, mMusicState[i].IsResource);
					// loadMusic leaves a successful reload in PREPARED; forcing PAUSED lets
					// resumeMusic and resumeAllMusic find the track and restart it.
					mMusicState[i].mState = STATE_PAUSED;
				}
			} else if (mSoundType[i] == SOUND_TYPE_SFX) {
				if (mSuspendLoadSound[i] > -1)
					loadSound(i);
			}
			// Clears the snapshot so that a later resume without a suspend does not reload the
			// same effects.
			mSuspendLoadSound[i] = -1;
			mIsSuspendMusic[i] = false;
		}
	}

	/**
	 * Creates the pool only when none exists and marks every slot unloaded, because sound IDs from
	 * any earlier pool mean nothing in the new one.
	 */
	static void initSoundPoolArray() {
		int i = 0;

		if (m_bAudioSession == false) {
			mSoundPool = new SoundPool(SP_MAX_STEAMS, SP_STEAM_TYPE,
					SP_SOUND_QUALITY);
			for (i = 0; i < mSourceMAX; i++) {
				mSoundSource[i] = -1;
			}
			m_bAudioSession = true;
		}
	}

	private static void stopVoice() {
		mAsyncPlayer.stop();
	}

	/**
	 * Returns 0 when loaded and -1 otherwise; the second argument is not read.
	 */
	private static int isSoundLoaded(int iSound, int iMusic) {
		int ret = 0;
		if (m_bAudioSession && mSoundSource[iSound] >= 0) {
			ret = 0;
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Returns 0 only for a non-null player in PREPARING, PREPARED, STARTED, PAUSED or
	 * PLAYBACK_COMPLETED, and -1 otherwise.
	 */
	private static int isMusicLoaded(int iSound) {
		int ret = -1;

		if (mMusic[iSound] != null && (mMusicState[iSound].mState != STATE_IDLE)
				&& (mMusicState[iSound].mState != STATE_END)
				&& (mMusicState[iSound].mState != STATE_INITIALIZED)
				&& (mMusicState[iSound].mState != STATE_STOPPED)
				&& (mMusicState[iSound].mState != STATE_ERROR)) {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * The first registration for an index wins; later names for the same index are ignored.
	 */
	private static void registerSoundFile(int index, String fileName) {
		if (mSoundFile[index] == null) {
			mSoundFile[index] = "/sdcard/dkm/td2ol/" + fileName;
		}
	}

	/**
	 * Renames the stored file from the source extension to the playable extension; renameTo
	 * reports failure only through its return value, which is discarded here.
	 */
	private static void prepareSoundFile(int index) {
		String s_dat = mSoundFile[index] + SRC_FILE_EXTENSION;
		String s_ogg = mSoundFile[index] + DST_FILE_EXTENSION;
		File f_dat = new File(s_dat);
		File f_ogg = new File (s_ogg);
		f_dat.renameTo(f_ogg);
	}	
	
	/**
	 * Reverses prepareSoundFile by renaming the playable file back to the source extension.
	 */
	private static void restoreSoundFile(int index) {
		String s_dat = mSoundFile[index] + DST_FILE_EXTENSION;
		String s_ogg = mSoundFile[index] + SRC_FILE_EXTENSION;
		File f_dat = new File(s_dat);
		File f_ogg = new File (s_ogg);
		f_dat.renameTo(f_ogg);	
	}
	
	/**
	 * Builds the installer pool and arrays apart from the game's, with every source marked -1 as
	 * unloaded.
	 */
	public static void initInstallerMediaPlayer(int maximum) {
		installerMaxNumberOfSound = maximum;

		mInstallerMusic = new MediaPlayer[installerMaxNumberOfSound];
		mInstallerMusicState = new int[installerMaxNumberOfSound];

		mInstallerSoundSource = new int[installerMaxNumberOfSound];

		mInstallerSoundPool = new SoundPool(SP_MAX_STEAMS,
				SP_STEAM_TYPE, SP_SOUND_QUALITY);

		for (int i = 0; i < installerMaxNumberOfSound; i++) {
			mInstallerSoundSource[i] = -1;
		}

		mInstallerSoundInstance = new InstallerSoundInstance[installerMaxNumberOfSound];
		for (int i = 0; i < installerMaxNumberOfSound; i++) {
			mInstallerSoundInstance[i] = new InstallerSoundInstance(i);
		}
	}

	public static void loadInstallerMusic(int index, Context context) {
		System.out.println("USE_SOUND_SDCARD loadInstallerMusic is useless!!!");
	}

	public static void loadInstallerSound(int index, Context context) {
		System.out.println("USE_SOUND_SDCARD loadInstallerSound is useless!!!");
	}

	/**
	 * With no sound loaded this only calls the loader; otherwise instance index is restarted from
	 * the beginning at the given volume.
	 */
	public static void playInstallerSound(int index, int loops, float volume,
			Context context) {
		try {
			if (mInstallerSoundSource[index] < 0) {
				loadInstallerSound(index, context);
			} else {
				mInstallerSoundInstance[index].stop();
				mInstallerSoundInstance[index].play(volume);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same state gate as playMusic, but it does not check outside music or the
	 * background-music switch.
	 */
	public static void playInstallerMusic(int index, float volume, int loop,
			Context context) {
		try {

			if (mInstallerMusic[index] == null
					|| mInstallerMusicState[index] == STATE_STOPPED) {
				loadInstallerMusic(index, context);
			}

			if (mInstallerMusicState[index] == STATE_PREPARED
					|| mInstallerMusicState[index] == STATE_STARTED
					|| mInstallerMusicState[index] == STATE_PAUSED
					|| mInstallerMusicState[index] == STATE_PLAYBACK_COMPLETED) {
				mInstallerMusic[index].setVolume(volume, volume);
				mInstallerMusic[index].setLooping(loop > 0);
				mInstallerMusic[index].start();
				mInstallerMusicState[index] = STATE_STARTED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops only the installer music players; the installer effect instances are stopped
	 * separately by stopAllInstallerSFX.
	 */
	public static void stopAllInstallerSounds() {
		stopAllInstallerMusic();
	}

	private static void stopAllInstallerSFX() {
		for (int i = 0; i < installerMaxNumberOfSound; i++) {
			mInstallerSoundInstance[i].stop();
		}
	}

	/**
	 * stop is called only from the states where MediaPlayer allows it, and an IDLE or STOPPED
	 * entry is skipped.
	 */
	private static void stopAllInstallerMusic() {
		if (mInstallerMusic != null) {
			for (int i = 0; i < installerMaxNumberOfSound; i++) {
				if (mInstallerMusicState[i] != STATE_IDLE
						&& mInstallerMusicState[i] != STATE_STOPPED) {
					if (mInstallerMusic[i] != null) {
						if ((mInstallerMusicState[i] == STATE_PREPARED)
								|| (mInstallerMusicState[i] == STATE_STARTED)
								|| (mInstallerMusicState[i] == STATE_PAUSED)
								|| (mInstallerMusicState[i] == STATE_PLAYBACK_COMPLETED)) {
							mInstallerMusic[i].stop();
							mInstallerMusicState[i] = STATE_STOPPED;
						}
					}
				}
			}
		}
	}

	/**
	 * Counts as playing only while instance 0 is STARTED and the current time has not passed that
	 * instance's mEndTime.
	 */
	private static boolean isSoundPlaying(int index) {		
		if (isSoundLoaded(index, 0) >= 0) {						
			return mSoundInstance[index][0].mState == SoundInstance.STATE_STARTED
					&& System.currentTimeMillis() <= mSoundInstance[index][0].mEndTime;		
		}
		return false;
	}
	
	private static int getVoiceDuration(int iSound) {
		return mSoundDuration[iSound];
	}

	/**
	 * The prepare here is synchronous, so the first load of each effect blocks until the file has
	 * been parsed.
	 */
	private static void cacheSoundDuration(int i) throws Exception {
    	s_mp.reset();
		s_mp.setDataSource(GameRenderer.mContext, Uri.parse(SOUNDS_ID[i] + DST_FILE_EXTENSION));
		s_mp.prepare();		
		mSoundDuration[i] = s_mp.getDuration();	
		s_mp.reset();
	}

	public static void loadSound(int i) {
		try {
			if (m_bAudioSession) {				
				if (mSoundSource[i] < 0) {
					// If measuring the duration throws, the catch below is reached before the pool
					// load, so the slot stays unloaded at -1.
					if(mSoundDuration[i] == -1) {
						cacheSoundDuration(i);
					}					
					// Priority 1 is passed to SoundPool.load; the returned ID marks the slot as
					// loaded.
					mSoundSource[i] = mSoundPool.load(SOUNDS_ID[i] + DST_FILE_EXTENSION, 1);
					mSoundType[i] = SOUND_TYPE_SFX;
				}
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}

	public static void loadMusic(int iSound) {
		loadMusic(iSound, false);
	}

	/**
	 * A new player goes IDLE, then INITIALIZED, then PREPARED; if setDataSource or prepare throws,
	 * the player stays non-null in IDLE or INITIALIZED, so playMusic will not start it and this
	 * method will not retry it.
	 */
	public static void loadMusic(int iSound, boolean bMusicResouce) {
		try {
			if (mMusic[iSound] == null) {
				mMusic[iSound] = new MediaPlayer();
				mMusicState[iSound].mState = STATE_IDLE;
				mMusicState[iSound].IsResource = bMusicResouce;
				// The resource form always opens the same raw resource, whatever the index.
				if (bMusicResouce) {
					mMusic[iSound].setDataSource(GameRenderer.mContext,
							Uri.parse("android.resource://"
									+ TD2OL.s_strPackageName + "/"
									+ R.raw.loading));
				} else {
					mMusic[iSound].setDataSource(GameRenderer.mContext,
							Uri.parse(MUSICS_ID[iSound] + DST_FILE_EXTENSION));
				}
				mMusicState[iSound].mState = STATE_INITIALIZED;
				mMusic[iSound].prepare();
				
				if (mMusic[iSound] != null) {
					currentIndex = iSound;
					// On completion the native side is told this slot stopped, and the state moves
					// to PLAYBACK_COMPLETED, which playMusic accepts for a restart.
					mMusic[iSound].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
								nativeSetStopOnMusic(iSound);				
								mMusicState[iSound].mState = STATE_PLAYBACK_COMPLETED;						               
						}
					});
					mMusicState[iSound].mState = STATE_PREPARED;
				}
				mSoundType[iSound] = SOUND_TYPE_MUSIC;
			} else if (mMusicState[iSound].mState == STATE_STOPPED) {
				mMusic[iSound].prepare();
				mMusicState[iSound].mState = STATE_PREPARED;
				mSoundType[iSound] = SOUND_TYPE_MUSIC;
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}

	/**
	 * Returns the next instance index in round-robin order; for example, with mInstanceMAX of 3
	 * the results run 1, 2, 0, 1. An mInstanceMAX of 0 makes the modulo throw ArithmeticException.
	 */
	public static int getSoundReady(int iSound) {
		mSoundInstanceReady[iSound] = ((mSoundInstanceReady[iSound] + 1) % mInstanceMAX);
		return mSoundInstanceReady[iSound];
	}

	/**
	 * Plays through mAsyncPlayer rather than the pool, so stopVoice and suspend are what stop it.
	 */
	public static void playSoundAsync(int i, float volume) {
		if (mExternalMusicPlaying == true) {
			AudioManager audioManager = (AudioManager) TD2OL.m_sInstance
					.getSystemService(Context.AUDIO_SERVICE);
			mExternalMusicPlaying = audioManager.isMusicActive();
		} else {
			mAsyncPlayer.play(GameRenderer.mContext,
					Uri.parse(SOUNDS_ID[i] + DST_FILE_EXTENSION), false, i, volume);
		}
	}

	/**
	 * Loads the slot on demand, then restarts only instance 0, so a new call cuts off the previous
	 * one.
	 */
	public static void playSound(int i, float volume, float pitch) {
		if (mExternalMusicPlaying == true) {
			AudioManager audioManager = (AudioManager) TD2OL.m_sInstance
					.getSystemService(Context.AUDIO_SERVICE);
			mExternalMusicPlaying = audioManager.isMusicActive();
		} else {

			if (m_bAudioSession) {
								
				if (mSoundSource[i] < 0) {
					loadSound(i);
				}
				
				try {
					mSoundInstance[i][0].stop();
					mSoundInstance[i][0].setPitch(pitch);
					mSoundInstance[i][0].play(volume);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void playMusic(int iSound, float volume, int loop) {
		boolean bRes = false;
		// An index of at least 10000 selects the bundled resource; for example, 10003 becomes slot
		// 3 with bRes set to true.
		if (iSound >= 10000) {
			iSound = iSound - 10000;
			bRes = true;
		}

		if (s_PlayBGMusic == false) {
			return;
		}

		if (m_bAudioSession) {
			try {
				if (mExternalMusicPlaying == true) {
					AudioManager audioManager = (AudioManager) TD2OL.m_sInstance
							.getSystemService(Context.AUDIO_SERVICE);
					mExternalMusicPlaying = audioManager.isMusicActive();
				} else {
					if (mMusic[iSound] == null
							|| mMusicState[iSound].mState == STATE_STOPPED) {
						loadMusic(iSound, bRes);
					}

					// Only these states allow start; after a failed load the state is still IDLE
					// or INITIALIZED, and nothing plays.
					if (mMusicState[iSound].mState == STATE_PREPARED
							|| mMusicState[iSound].mState == STATE_STARTED
							|| mMusicState[iSound].mState == STATE_PAUSED
							|| mMusicState[iSound].mState == STATE_PLAYBACK_COMPLETED) {
						mMusic[iSound].setVolume(volume, volume);
						mMusic[iSound].setLooping(loop > 0);
						mMusic[iSound].start();
						mMusicState[iSound].mState = STATE_STARTED;
						mMusicState[iSound].IsLooping = loop > 0;
						// The looping flag and volume are stored here so that resumeMusic and
						// resumeAllMusic can replay the track the same way.
						mSuspendMusicVolume[iSound] = volume;
						mCurPlayMusiIdx = iSound;
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void pauseSound(int iSound) {
		if (m_bAudioSession) {
			try {
				for (int i = mInstanceMAX - 1; i >= 0; i--) {
					mSoundInstance[iSound][i].pause();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records the player's looping flag so that resumeMusic can restore it.
	 */
	public static void pauseMusic(int iSound) {
		try {			
			if (mMusic[iSound] != null
					&& (mMusicState[iSound].mState == STATE_STARTED
					|| mMusicState[iSound].mState == STATE_PAUSED)) {
				mMusic[iSound].pause();
				mMusicState[iSound].mState = STATE_PAUSED;
				mMusicState[iSound].IsLooping = mMusic[iSound].isLooping();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resumeSound(int iSound) {
		if (m_bAudioSession) {
			try {
				for (int i = mInstanceMAX - 1; i >= 0; i--) {
					mSoundInstance[iSound][i].resume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A negative index is ignored, so passing mCurPlayMusiIdx before any music has played does
	 * nothing.
	 */
	public static void resumeMusic(int iSound, float volume) {
		if (iSound >= 0) {
			try {
				playMusic(iSound, volume,
						mMusicState[iSound].IsLooping ? 1 : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the slots from the highest index to the lowest and replays those in PAUSED or STARTED,
	 * using each slot's saved looping flag.
	 */
	private static void resumeAllMusic(float volume) {
		try {
			for (int i = mSourceMAX - 1; i >= 0; i--) {
				if (mMusicState[i].mState == STATE_PAUSED
						|| mMusicState[i].mState == STATE_STARTED) {
					playMusic(i, volume, mMusicState[i].IsLooping ? 1 : 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void stopSound(int iSound) {
		if (m_bAudioSession) {
			try {
				for (int i = mInstanceMAX - 1; i >= 0; i--) {
					mSoundInstance[iSound][i].stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts the same 10000 offset as playMusic and calls stop only from the states where
	 * MediaPlayer allows it.
	 */
	private static void stopMusic(int iSound) {
		if (iSound >= 10000) {
			iSound = iSound - 10000;
		}
		try {
			if (iSound >= 0 && mMusic[iSound] != null) {
				if ((mMusicState[iSound].mState == STATE_PREPARED)
						|| (mMusicState[iSound].mState == STATE_STARTED)
						|| (mMusicState[iSound].mState == STATE_PAUSED)
						|| (mMusicState[iSound].mState == STATE_PLAYBACK_COMPLETED)) {
					mMusic[iSound].stop();
					mMusicState[iSound].mState = STATE_STOPPED;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopAllSounds() {
		stopAllSFX();
		stopAllMusic();
	}

	private static void stopAllSFX() {
		if (m_bAudioSession) {
			for (int j = 0; j < mSourceMAX; j++) {
				for (int i = mInstanceMAX - 1; i >= 0; i--) {
					mSoundInstance[j][i].stop();
				}
			}
		}
	}

	/**
	 * The null check keeps this from failing when it is called before init.
	 */
	private static void stopAllMusic() {
		if (mMusic != null) {
			for (int i = 0; i < mSourceMAX; i++) {
				if (mMusicState[i].mState != STATE_IDLE
						&& mMusicState[i].mState != STATE_STOPPED) {
					stopMusic(i);
				}
			}
		}
	}

	/**
	 * The slot is marked -1 only after the pool unload returns, so a throwing unload leaves it
	 * marked loaded.
	 */
	private static void unloadSound(int iSound, int iMusic) {
		if (m_bAudioSession) {
			if (mSoundSource[iSound] >= 0) {
				try {
					mSoundPool.unload(mSoundSource[iSound]);
					mSoundSource[iSound] = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Marks the slot END, which isMusicLoaded reports as unloaded and playMusic treats as needing
	 * a fresh player, because the player is now null.
	 */
	private static void unloadMusic(int iSound) {
		try {
			if (mMusic[iSound] != null) {
				mMusic[iSound].release();
				mMusic[iSound] = null;
			}
			mMusicState[iSound].mState = STATE_END;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void setVolume(float volume) {
		if (m_bAudioSession) {
			try {
				for (int j = mSourceMAX - 1; j >= 0; j--) {
					for (int i = mInstanceMAX - 1; i >= 0; i--) {
						mSoundInstance[j][i].setVolume(volume);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void setVolumeMusic(float volume) {
		try {
			for (int i = mSourceMAX - 1; i >= 0; i--) {
				if (mMusic[i] != null) {
					mMusic[i].setVolume(volume, volume);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewinds to the start without changing play state; this works only in states that allow
	 * seeking.
	 */
	private static void resetSound(int iSound) {
		if (mMusic[iSound] != null) {
			try {
				if ((mMusicState[iSound].mState == STATE_PREPARED)
						|| (mMusicState[iSound].mState == STATE_STARTED)
						|| (mMusicState[iSound].mState == STATE_PAUSED)
						|| (mMusicState[iSound].mState == STATE_PLAYBACK_COMPLETED)) {
					mMusic[iSound].seekTo(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void setPitch(int iSound, int iMusic, float pitch) {
		try {
			if (m_bAudioSession) {
				mSoundInstance[iSound][iMusic].setPitch(pitch);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void destroy() {

	}

	private static void loadMovie(String filename) {
		try {
			mMovieName = "/sdcard/dkm/td2ol/" + filename;
			Intent movie = new Intent(Intent.ACTION_VIEW);
			movie.setDataAndType(Uri.parse(mMovieName), "video/*");

			movie.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			GameRenderer.mContext.startActivity(movie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 or 0 rather than a boolean, and a slot in ERROR always counts as not playing.
	 */
	private static int isMediaPlaying(int index) {		
		return (mMusic[index] != null 
					&& mMusicState[index].mState != STATE_ERROR
					&& mMusic[index].isPlaying()) ? 1 : 0;		
	}

}
