package com.obbenex.td2ol;

/**
 * State of one music slot: one of GLMediaPlayer's STATE_ values, and whether it loops.
 */
class cMusicStatus {
	int mState;
	boolean IsLooping;
}
