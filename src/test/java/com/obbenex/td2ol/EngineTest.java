/*
 * Checks the GL renderer's calls into the engine and the static helpers the engine calls back.
 * These cover the login server address, host name, Wi-Fi state, browser, store and movie launches,
 * and dip/pixel conversion. Engine calls are read from the captured output.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The renderer, and the utilities the engine calls. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	TD2OL game;

	@Before
	public void setUp() {
		game = Game.launch().get();
		Game.listen();
	}

	@Test
	public void surfaceCreatedStartsLoaderPlayerAndEngine() {
		GLMediaPlayer.m_bInit = false;
		GameRenderer renderer = Game.view(game).mRenderer;
		// The GL object and config are passed as null. The engine calls arrive in a set order, and
		// the media player's nativeInit must come before TD2OL's.
		renderer.onSurfaceCreated(null, null);

		Game.assertEngineGot("nativeGetJNIEnv");
		Game.assertEngineGot("GLResLoader.nativeInit");
		assertNotNull(GLResLoader.mAssets);
		Game.assertEngineGot("GLMediaPlayer.nativeInit");
		// After its nativeInit the player holds 9 effect sources with 3 playing instances each.
		assertEquals(9, GLMediaPlayer.mSourceMAX);
		assertEquals(3, GLMediaPlayer.mInstanceMAX);
		Game.assertEngineGot("TD2OL.nativeInit");
		// 470 320 is the landscape screen size from the launch, and the last value is the current
		// language.
		Game.assertEngineGot("GameRenderer.nativeInit 0 1 470 320 " + TD2OL.LANG_EN);
		assertTrue(Game.output().indexOf("GLMediaPlayer.nativeInit") < Game.output().indexOf("TD2OL.nativeInit"));

		renderer.onSurfaceChanged(null, 960, 640);
		Game.assertEngineGot("nativeResize 960 640");
	}

	@Test
	public void drawFrameKeeps25FpsAndStopsOnceTerminated() {
		GameRenderer renderer = Game.view(game).mRenderer;
		long start = System.nanoTime();
		renderer.onDrawFrame(null);
		// A normal frame lasts at least FRAME_TIME - 1 ms, measured in nanoseconds; once the app
		// is terminated, a frame returns in less than one FRAME_TIME.
		assertTrue(System.nanoTime() - start >= (GameRenderer.FRAME_TIME - 1) * 1000000L);

		TD2OL.isAppTerminated = true;
		start = System.nanoTime();
		renderer.onDrawFrame(null);
		assertTrue(System.nanoTime() - start < GameRenderer.FRAME_TIME * 1000000L);
	}

	@Test
	public void loginServerIsNullUntilResolved() {
		TD2OL.str_loginserverIP = null;
		// An unresolved address is sent as the bytes of "NULL", not as null.
		assertArrayEquals("NULL".getBytes(), TD2OL.GetLoginServerIP());
		TD2OL.str_loginserverIP = "127.0.0.1";
		assertArrayEquals("127.0.0.1".getBytes(), TD2OL.GetLoginServerIP());
		assertEquals(58000, TD2OL.GetLoginServerPort());
		// The field is reset because it is static and would otherwise carry over into later tests.
		TD2OL.str_loginserverIP = null;
	}

	@Test
	public void deviceQueries() {
		// The host name is the model and product joined by an underscore, sent as bytes.
		assertArrayEquals((android.os.Build.MODEL + "_" + android.os.Build.PRODUCT).getBytes(), TD2OL.getHostName());
		WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		assertEquals(1, TD2OL.IsWifiEnabled());
		wifi.setWifiEnabled(false);
		assertEquals(0, TD2OL.IsWifiEnabled());
	}

	@Test
	public void browserStoreAndMovieOpenViewers() throws Exception {
		// Empty and null URLs start no activity.
		TD2OL.OpenBrowser("");
		TD2OL.OpenBrowser(null);
		assertNull(shadowOf(game).getNextStartedActivity());

		TD2OL.OpenBrowser("http://127.0.0.1/event.html");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/event.html", browser.getDataString());

		TD2OL.launchGetGames();
		assertEquals("market://search?q=example_publisher", shadowOf(game).getNextStartedActivity().getDataString());

		game.loadMovie("intro.mp4");
		Intent movie = shadowOf(game).getNextStartedActivity();
		assertEquals("/sdcard/dkm/td2ol/intro.mp4", movie.getDataString());
		assertEquals("video/mp4", movie.getType());

		Game.call(GLMediaPlayer.class, "loadMovie", "intro.mp4");
		movie = shadowOf(game).getNextStartedActivity();
		assertEquals("/sdcard/dkm/td2ol/intro.mp4", movie.getDataString());
		assertEquals("video/*", movie.getType());
	}

	@Test
	public void dipAndPixelsRoundHalfUp() {
		// At density 1.5, 51 px is 51 / 1.5 = 34 dip, and 34 dip is 34 × 1.5 = 51 px.
		assertEquals(34, TD2OL.px2dip(1.5f, 51));
		assertEquals(51, TD2OL.dip2px(1.5f, 34));
	}
}
