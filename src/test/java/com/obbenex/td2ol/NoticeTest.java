/*
 * Checks how notices from the engine, sent through TD2OL.sendNoticeMessage and run once the main
 * looper idles, become Android screens and then engine callbacks. The logo notice starts
 * TPLogoActivity for a result; that activity finishes itself after LOGO_TIME, and its result is
 * fed back to the game. The web notice starts GameWeb on a URL, and the music notice sets
 * GLMediaPlayer.s_PlayBGMusic.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obbenex.td2ol.DK.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The engine's notices, the logo screen and the web page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	TD2OL game;

	@Before
	public void setUp() {
		game = Game.launch().get();
		Game.listen();
	}

	@Test
	public void logoShowsOnceAndItsEndReachesEngine() {
		// Two identical logo notices with needPaintLogo set must start the logo screen only once;
		// the null from the second lookup below proves there was no second start.
		TD2OL.needPaintLogo = true;
		TD2OL.sendNoticeMessage(TD2OL.LOGO_C2J2C_BF_LOGO, 0, new String[] { "logo" });
		TD2OL.sendNoticeMessage(TD2OL.LOGO_C2J2C_BF_LOGO, 0, new String[] { "logo" });
		Game.idle();

		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(TPLogoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(TD2OL.LOGO_REQUEST_CODE, started.requestCode);
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		ActivityController<TPLogoActivity> logo = Robolectric.buildActivity(TPLogoActivity.class, started.intent).setup();
		ImageView image = logo.get().findViewById(R.id.tdol_imageView1);
		assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(logo.get().isFinishing());
		// Advancing the main looper's clock by exactly LOGO_TIME is enough for the logo screen to
		// finish itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(TPLogoActivity.LOGO_TIME));
		assertTrue(logo.get().isFinishing());

		// The logo's own result code is handed back under the original request, as the system
		// would on return.
		shadowOf(game).receiveResult(started.intent, shadowOf(logo.get()).getResultCode(), null);
		Game.assertEngineGot("TPcallBackMessage 1000 [BF_LOGO paint finish !]");
	}

	@Test
	public void onlyLogoResultsOfLogoRequestReachEngine() {
		// Only a logo result code under LOGO_REQUEST_CODE is forwarded; a canceled result, or a
		// logo code arriving under the web request code, must produce no callback.
		shadowOf(game).callOnActivityResult(TD2OL.LOGO_REQUEST_CODE, TD2OL.LOGO_C2J2C_AF_LOGO, null);
		Game.assertEngineGot("TPcallBackMessage 1001 [BF_LOGO paint finish !]");
		Game.listen();
		shadowOf(game).callOnActivityResult(TD2OL.LOGO_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		shadowOf(game).callOnActivityResult(TD2OL.OPEN_WEB_ACTIVITY, TD2OL.LOGO_C2J2C_BF_LOGO, null);
		assertFalse(Game.output().contains("tdolgame: TPcallBackMessage"));
	}

	@Test
	public void musicSwitchIsOnOnlyForTrue() {
		// s_PlayBGMusic is static, so the finally block restores it to on whatever the assertions
		// do, and later tests start from that value.
		try {
			TD2OL.sendNoticeMessage(TD2OL.SYSTEM_C2J2C_BGMUSIC_CONTROL, 0, new String[] { "false" });
			Game.idle();
			assertFalse(GLMediaPlayer.s_PlayBGMusic);
			TD2OL.sendNoticeMessage(TD2OL.SYSTEM_C2J2C_BGMUSIC_CONTROL, 0, new String[] { "true" });
			Game.idle();
			assertTrue(GLMediaPlayer.s_PlayBGMusic);
			// The match is case-sensitive: TRUE switches music off just as false does.
			TD2OL.sendNoticeMessage(TD2OL.SYSTEM_C2J2C_BGMUSIC_CONTROL, 0, new String[] { "TRUE" });
			Game.idle();
			assertFalse(GLMediaPlayer.s_PlayBGMusic);
		} finally {
			GLMediaPlayer.s_PlayBGMusic = true;
		}
	}

	@Test
	public void webPageOpensInGameWebAndBackReturns() {
		String url = "http://127.0.0.1/news.html";
		TD2OL.sendNoticeMessage(TD2OL.OPEN_WEB_ACTIVITY, 0, new String[] { url });
		Game.idle();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(GameWeb.class.getName(), started.getComponent().getClassName());

		ActivityController<GameWeb> controller = Robolectric.buildActivity(GameWeb.class, started).setup();
		GameWeb web = controller.get();
		assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
		assertTrue(web.webView.getSettings().getJavaScriptEnabled());
		ImageButton back = web.findViewById(R.id.imagebutton);
		assertEquals(R.drawable.icon, shadowOf(back.getDrawable()).getCreatedFromResId());

		// After another page is loaded, a pause and resume must bring the notice's URL back into
		// the view.
		web.webView.loadUrl("about:blank");
		controller.pause().resume();
		assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());

		back.performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void backKeyFinishesGameWeb() {
		// With no launching intent, the URL is set statically before the activity is built.
		GameWeb.setUrl("http://127.0.0.1/");
		GameWeb web = Robolectric.buildActivity(GameWeb.class).setup().get();
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}
}
