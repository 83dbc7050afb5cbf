/*
 * Drives the native game from the GL thread: surface creation initialises the loader, audio and
 * native engine in order, size changes are passed on, and each frame renders natively, then sleeps
 * to cap the frame rate.
 */
package com.obbenex.td2ol;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer
{	
	public static final boolean LIMIT_FPS = true;
	public static final int FPS = 25;

	/**
	 * 1000 / 25 gives 40 ms per frame.
	 */
	public static final int FRAME_TIME = (1000 / FPS);
	
	public static Context 	mContext = null;
	
	public int				m_fpsCount = 0;
	public long				m_lastFpsTick = 0;
	public int					m_fps = 0;
	
	public GameRenderer(Context context)
	{		
		mContext = context;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// GLResLoader.init needs mContext, which the constructor sets, so the renderer must be
		// constructed before its surface is created.
		nativeGetJNIEnv();
		
		// 初始化资源加载器
		GLResLoader.init();
		
		// 创建音频播放器
		GLMediaPlayer.init();
		
		// 当前屏幕信息
		int 	w = TD2OL.deviceScrWidth;
		int 	h = TD2OL.deviceScrHeight;
			
		TD2OL.nativeInit();
			
		nativeInit(
				0, 
				1, 
				w, 
				h, 
				TD2OL.mCurrentLang);
	}

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		nativeResize(w, h);
	}
	

	public void surfaceDestroyed(GL10 gl) 
	{
        // 通知C函数进行游戏的最终析构工作
		nativeDestroy();
	}
	

	private native static void nativeInit(int types, int aspectRatio, int scrW, int scrH, int lang);
	
	private native static void nativeResize(int w, int h);
	
	private native static void nativeRender();
	
	private native void nativeDestroy();
	
	private native void nativeGetJNIEnv();
	
	
	public void onDrawFrame(GL10 gl)
	{
		long cur, rest;
    	long all;// 处理时间
    	cur = System.currentTimeMillis();
		
		// 执行绘制
    	if(!TD2OL.isAppTerminated)
        {
        	nativeRender();
		
			all = System.currentTimeMillis() - cur;
			
			// 限制帧率在25
			if(LIMIT_FPS)
			{
				// Example: a 15 ms render sleeps 25 ms; a render of 40 ms or more does not sleep,
				// and its overrun is not made up later.
				rest = FRAME_TIME - all;
				if( rest > 0 )
				{
					try
					{
						Thread.sleep(rest);
					}
					catch( Exception e )
					{
					}
				}
			}
    	}
	}
	
	public void destroy()
	{
		mContext = null;
	}
}
