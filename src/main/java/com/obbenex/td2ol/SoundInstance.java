package com.obbenex.td2ol;

/**
 * One playing instance of an effect loaded on GLMediaPlayer.mSoundPool, as InstallerSoundInstance
 * is for the installer pool.
 */
class SoundInstance 
{
    public final static int STATE_IDLE   = 0;
    public final static int STATE_STARTED   = 1;
    public final static int STATE_PAUSED    = 2;
    
    int                     mSourceID;
    int                     mInstanceID;
    int                     mState;
    float                   mPitch = 1.0f;
    /**
     * When the sound ends, in System.currentTimeMillis() terms.
     */
    long                    mEndTime;

    
    public SoundInstance(int id)
    {
        mSourceID = id;
        mState = STATE_IDLE;
    }

    /**
     * SoundPool.play returns 0 on failure. That is turned into -1, and the state stays idle.
     */
    public int play(float volume)
    {
        mInstanceID = GLMediaPlayer.mSoundPool.play(GLMediaPlayer.mSoundSource[mSourceID], 
                                                    volume, volume, 0, 0, mPitch);

        if (mInstanceID == 0) 
            mInstanceID = -1;
        else
        {
            mState = STATE_STARTED;
            mEndTime = System.currentTimeMillis() + GLMediaPlayer.mSoundDuration[mSourceID];
        }
        return mInstanceID;
    }

    /**
     * The pool is asked to stop only a started or paused stream. The state always goes back to
     * idle.
     */
    public void stop()
    {
        if (mState != STATE_IDLE)
            GLMediaPlayer.mSoundPool.stop(mInstanceID);
        
        mState = STATE_IDLE;
    }

    public void pause()
    {
        if (mState == STATE_STARTED)
        {
            GLMediaPlayer.mSoundPool.pause(mInstanceID);
            mState = STATE_PAUSED;
        }
    }

    public void resume()
    {
        if (mState == STATE_PAUSED)
        {
            GLMediaPlayer.mSoundPool.resume(mInstanceID);
            mState = STATE_STARTED;
        }
    }

    public void setVolume(float volume)
    {
        if (mState != STATE_IDLE)
            GLMediaPlayer.mSoundPool.setVolume(mInstanceID, volume, volume);
    }

    /**
     * Kept for the next play, and applied at once to a stream that is sounding.
     */
    public void setPitch(float pitch)
    {
        mPitch = pitch;
        if (mState != STATE_IDLE)
            GLMediaPlayer.mSoundPool.setRate(mInstanceID, pitch);
    }
}
