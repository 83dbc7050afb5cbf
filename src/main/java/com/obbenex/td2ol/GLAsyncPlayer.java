/*
 * Plays sounds on a background worker thread. play and stop append Command nodes to a linked queue
 * guarded by mLock. The worker is started by the first enqueue; it waits on the lock and takes
 * commands from the head. For PLAY it prepares a new MediaPlayer and places it in one of twelve
 * slots, and for STOP it stops and releases every slot. If setUsesWakeLock is called, a partial
 * wake lock is acquired at each enqueue and released after that command runs.
 */
package com.obbenex.td2ol;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;

public class GLAsyncPlayer {

	private static final int PLAY = 1;
	private static final int STOP = 2;

	private Thread mThread;
	private Command mHead;
	private Command mTail;
	private String mTag;
	private Object mLock = new Object();
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Records the last queued command rather than what is playing, so repeated stop calls queue
	 * only one STOP.
	 */
	private int mState = STOP;
	private MediaPlayer[] mPlayer = new MediaPlayer[12];

	private final class Thread extends java.lang.Thread {
		Thread() {
			super("GLAsyncPlayer-" + mTag);
		}

		public void run() {
			while (true) {
				Command cmd = null;

				synchronized (mLock) {
					// If the wait throws, the worker sleeps 100 ms while still holding the lock,
					// then checks the queue again.
					while (mHead == null) {
						try {
							mLock.wait();
						} catch (Exception e) {
							try {
								sleep(100);
							} catch (Exception e2) {
								;
							}
						}
					}

					cmd = mHead;
					mHead = cmd.next;
					// Clearing mTail when the last node is taken makes the next enqueue start a
					// fresh list at mHead.
					if (mTail == cmd) {
						mTail = null;
					}
				}

				// Commands run outside the lock, so callers of play and stop don't block while a
				// sound is prepared.
				switch (cmd.code) {
				case PLAY:

					MediaPlayer player = new MediaPlayer();
					try {
						player.setDataSource(cmd.context, cmd.uri);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);

						player.setLooping(cmd.looping);

						player.setVolume(cmd.volume, cmd.volume);

						// Preparation is synchronous; an IOException from setDataSource or prepare
						// goes to the catch below.
						player.prepare();

						// Release players that have finished
						for (int i = 0; i < 12; i++) {
							if (mPlayer[i] != null) {
								// A looping player stays playing, so it keeps its slot until a
								// STOP.
								if (!mPlayer[i].isPlaying()) {
									mPlayer[i].release();
									mPlayer[i] = null;
								}
							}
						}

						//if sound length is unknown
						if ( GLMediaPlayer.mSoundDuration[cmd.stream] == -1){
							// A value of -1 means the length is unknown; the first successful
							// prepare for that stream index stores the duration in milliseconds.
							GLMediaPlayer.mSoundDuration[cmd.stream] = player.getDuration();
						}
							
						
						int i;
						for (i = 0; i < 12; i++) {
							if (mPlayer[i] == null) {								
								mPlayer[i] = player;
								break;
							}
						}
						// With every slot taken, STOP could not reach the player, so it is
						// released unplayed.
						if (i < 12) {
							player.start();
						} else {
							player.release();
						}

					} catch (IOException e) {
						Log.w(mTag, "error loading sound for " + cmd.uri, e);
						player.release();
						// A failed load also stops every playing sound
						for (int i = 0; i < 12; i++) {
							if (mPlayer[i] != null) {
								mPlayer[i].stop();
								mPlayer[i].release();
								mPlayer[i] = null;
							} else {
								Log.w(mTag, "STOP command without a player");
							}
						}
					}

					break;
				case STOP:
					for (int i = 0; i < 12; i++) {
						if (mPlayer[i] != null) {
							mPlayer[i].stop();
							mPlayer[i].release();
							mPlayer[i] = null;
						} else {
							Log.w(mTag, "STOP command without a player");
						}
					}
					break;
				}
				// One release per command balances the acquire made when it was enqueued.
				releaseWakeLock();
			}
		}
	}

	private static final class Command {
		int code;
		Context context;
		Uri uri;
		boolean looping;
		int stream;
		float volume;
		Command next;

		@Override
		public String toString() {
			return "{ code=" + code + " looping=" + looping + " stream="
					+ stream + " uri=" + uri + " }";
		}
	}

	public GLAsyncPlayer(String tag) {
		if (tag != null) {
			mTag = tag;
		} else {
			mTag = "GLAsyncPlayer";
		}
	}

	public void play(Context context, Uri uri, boolean looping, int stream,
			float volume) {

		Command cmd = new Command();
		cmd.code = PLAY;
		cmd.context = context;
		cmd.uri = uri;
		cmd.looping = looping;
		cmd.stream = stream;
		cmd.volume = volume;

		synchronized (mLock) {
			enqueueLocked(cmd);
			mState = PLAY;
		}
	}

	public void stop() {
		synchronized (mLock) {
			if (mState != STOP) {
				Command cmd = new Command();
				cmd.code = STOP;
				enqueueLocked(cmd);
				mState = STOP;
			}
		}
	}

	private void enqueueLocked(Command cmd) {
		// The wake lock, where one is set, is held from each command's enqueue until the worker has
		// run it.
		acquireWakeLock();
		if (mTail == null) {
			mHead = cmd;
		} else {
			mTail.next = cmd;
		}

		mTail = cmd;
		// Later enqueues wake the waiting worker with notify, which is allowed because every
		// caller holds mLock.
		if (mThread == null) {
			mThread = new Thread();
			mThread.start();
		} else {
			mLock.notify();
		}
	}

	public void setUsesWakeLock(Context context) {
		// May be called only once, and only before any command has been queued; otherwise it
		// throws.
		if (mWakeLock != null || mThread != null) {
			// if either of these has happened, we've already played something.
			// and our releases will be out of balance.
			throw new RuntimeException(
					"assertion failed mWakeLock=" + mWakeLock + " mThread="
							+ mThread);
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mTag);
	}

	private void acquireWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}
}
