/*
 * Checks that DK platform requests from the engine reach DkPlatform and that its answers come back
 * as engine callbacks or toasts. It also checks the toast shown for an Alipay result posted to the
 * game's handler. Login, pay and the account centre are driven by notices run on the main looper.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.duoku.platform.DkPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The DK platform's login, pay, account centre and logout, and Alipay's result. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	TD2OL game;

	@Before
	public void setUp() {
		game = Game.launch().get();
		Game.listen();
	}

	/**
	 * Sends the notice with 0 as its second argument and idles the main looper, so the handler has
	 * run before anything is checked.
	 */
	private void notice(int op, String... data) {
		TD2OL.sendNoticeMessage(op, 0, data);
		Game.idle();
	}

	@Test
	public void loginGivesEngineUidAndSessionThenLogoutEndsIt() {
		notice(TD2OL.TP_C2J_DK_LOGIN, "login");
		DkPlatform dk = DkPlatform.getInstance();
		assertNotNull(dk.dkGetLoginUid());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Game.assertEngineGot("TPcallBackMessage 571 [" + dk.dkGetLoginUid() + ", " + dk.dkGetSessionId() + "]");
		// The session id must appear in no Android log entry, and in the captured output only on
		// lines starting with tdolgame:, the engine's own calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(dk.dkGetSessionId()));
		}
		for (String line : Game.output().split("\n")) {
			assertTrue(line, line.startsWith("tdolgame: ") || !line.contains(dk.dkGetSessionId()));
		}

		DKPlatform.Logout();
		Game.idle();
		assertNull(dk.dkGetSessionId());
		Game.assertEngineGot("TPcallBackMessage 575 [DK onUserLogout!]");
	}

	@Test
	public void payAnswersUnpaid() {
		// dkUniPayForCoin answers every order with doOrderCheck(false, ...), so the game only
		// shows a toast and sends the engine nothing.
		notice(TD2OL.TP_C2J_DK_PAY, "order 42");
		assertEquals("无需查询订单状态！", ShadowToast.getTextOfLatestToast());
		assertFalse(Game.output().contains("tdolgame: TPcallBackMessage"));
	}

	@Test
	public void accountCentreOpensPlatformScreen() {
		ShadowLog.clear();
		notice(TD2OL.TP_C2J_DK_CENTER, "center");
		// dkAccountManager only writes a log line under the DkPlatform tag, so that line, after
		// the log is cleared, proves the call was made.
		assertFalse(ShadowLog.getLogsForTag("DkPlatform").isEmpty());
	}

	@Test
	public void alipayResultTellsPlayerWhetherPaid() {
		// Status 9000 must give the paid toast and 6001 the unpaid one.
		Message.obtain(game.mHandler, TD2OL.ALIPAY_RQF_PAY,
				"resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}").sendToTarget();
		Game.idle();
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());

		Message.obtain(game.mHandler, TD2OL.ALIPAY_RQF_PAY,
				"resultStatus={6001};memo={用户中途取消};result={}").sendToTarget();
		Game.idle();
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
	}
}
