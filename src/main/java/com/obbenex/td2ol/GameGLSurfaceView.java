/*
 * Hosts the game's GL view: it installs a GameRenderer at construction and ties the GL thread,
 * music and native side to window focus rather than to the activity lifecycle.
 */
package com.obbenex.td2ol;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;

class GameGLSurfaceView extends GLSurfaceView
{
	GameRenderer 	mRenderer;
	
	public GameGLSurfaceView(Context context) 
	{
		super(context);
		// 创建Game Render
		mRenderer = new GameRenderer(context);  
	    
		// 设置Renderer到GLSurfaceView
		setRenderer(mRenderer); 
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		// Once the app is terminated, focus changes no longer pause or resume anything.
		if(TD2OL.isAppTerminated)
			return;
		
		if (hasWindowFocus) 
		{
			// Records whether another app is playing music before the game's track resumes.
			GLMediaPlayer.mExternalMusicPlaying = ((AudioManager) TD2OL.m_sInstance.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
			
			super.onResume();
			GLMediaPlayer.resumeMusic(GLMediaPlayer.mCurPlayMusiIdx, 1f);
			nativeResume();
		} else 
		{
			super.onPause();
			nativePause();
		}
		
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		System.out.println("GameGLSurfaceView.onSizeChanged() w = " + w + "h = " + h + "oldw = " + oldw + "oldh = " + oldh);
	}
	
	public void destroy()
	{
		mRenderer.destroy();
		mRenderer = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    // Forces the view back to the stored device size, only once both dimensions are known.
	    if( TD2OL.deviceScrWidth != 0 && TD2OL.deviceScrHeight != 0 )
	    {
	    	this.getLayoutParams().width = TD2OL.deviceScrWidth;
	    	this.getLayoutParams().height = TD2OL.deviceScrHeight;
	    }
	}

    private native void nativePause();
    private native void nativeResume();
}
