package com.obbenex.td2ol;

/**
 * State of one music slot: one of GLMediaPlayer's STATE_ values, whether it loops, and whether its
 * player plays the bundled resource track.
 */
class cMusicStatus {
	int mState;
	boolean IsLooping;
	boolean IsResource;
}
