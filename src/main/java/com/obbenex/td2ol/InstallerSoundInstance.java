/*
 * Tracks one playback of a sound loaded in GLMediaPlayer's installer SoundPool, keeping the pool's
 * stream ID and whether it is playing, so that stop only stops a stream that started.
 */
package com.obbenex.td2ol;

class InstallerSoundInstance 
{
    public final static int STATE_IDLE   = 0;
    public final static int STATE_STARTED   = 1;
    public final static int STATE_PAUSED    = 2;
    
    int                     mSourceID;
    int                     mInstanceID;
    int                     mState;

    
    public InstallerSoundInstance(int id)
    {
        mSourceID = id;
        mState = STATE_IDLE;
    }

    public int play(float volume)
    {
        mInstanceID = GLMediaPlayer.mInstallerSoundPool.play(GLMediaPlayer.mInstallerSoundSource[mSourceID], 
                                                             volume, volume, 0, 0, 1.0f);

        // SoundPool.play returns 0 on failure; that becomes -1 and the state stays unchanged.
        if (mInstanceID == 0) 
            mInstanceID = -1;
        else
            mState = STATE_STARTED;
        return mInstanceID;
    }

    public void stop()
    {
        if (mState == STATE_STARTED)
            GLMediaPlayer.mInstallerSoundPool.stop(mInstanceID);
        
        mState = STATE_IDLE;
    }
}
