/*
 * Checks the in-game text fields and the input form the engine opens through TD2OL's static
 * methods. Each field is a MyEditText inside a RelativeLayout, kept in the static map
 * s_inpueTextList under the engine's key. Text changes reach the engine as GetAndroidInputString
 * with that key. CInputForm keeps its form, editor and buttons in static fields.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbenex.td2ol.DK.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-game text fields, the input form and SetInputDoFor. */
@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

	TD2OL game;

	@Before
	public void setUp() {
		// The map is static, so it is emptied before launch to keep fields from earlier tests off
		// the same keys.
		TD2OL.s_inpueTextList.clear();
		game = Game.launch().get();
		Game.listen();
	}

	private MyEditText field(int key) {
		// The field itself is the first child of the layout stored under its key.
		return (MyEditText) TD2OL.s_inpueTextList.get(key).getChildAt(0);
	}

	@Test
	public void textFieldReportsItsTextToEngine() {
		TD2OL.InitAndroidInput("abc", TD2OL.InputTypeNone, 8, 10, 20, 200, 60, 3);
		Game.idle();
		MyEditText field = field(3);
		assertEquals(3, field.GetKey());
		assertEquals("abc", field.getText().toString());

		// Eleven characters against a maximum of 8, the third argument to InitAndroidInput, reach
		// the engine cut to abcdefgh.
		field.setText("abcdefghijk");
		Game.assertEngineGot("GetAndroidInputString 3 abcdefgh");

		TD2OL.RefreshAndroidInput("xyz", 3);
		Game.idle();
		Game.assertEngineGot("GetAndroidInputString 3 xyz");
		// DelLastText drops one character, xyz to xy, and AddBiaoQing appends @; each change is
		// reported again.
		TD2OL.DelLastText(3);
		Game.idle();
		Game.assertEngineGot("GetAndroidInputString 3 xy");
		TD2OL.AddBiaoQing(3);
		Game.idle();
		Game.assertEngineGot("GetAndroidInputString 3 xy@");
	}

	@Test
	public void textFieldTypesAndMinimumHeight() {
		// The seventh argument is the height: 20 is raised to the minimum checked below, while 50
		// is kept.
		TD2OL.InitAndroidInput("", TD2OL.InputTypePassWord, 16, 0, 0, 100, 20, 4);
		TD2OL.InitAndroidInput("", TD2OL.InputTypeNumber, 16, 0, 0, 100, 50, 5);
		Game.idle();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field(4).getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, field(5).getInputType());
		// 34 dip at Robolectric's density 1.0.
		assertEquals(34, field(4).getLayoutParams().height);
		assertEquals(50, field(5).getLayoutParams().height);
		assertEquals(16, ((InputFilter.LengthFilter) field(4).getFilters()[0]).getMax());
	}

	@Test
	public void textFieldsHideShowAndRemove() {
		TD2OL.InitAndroidInput("", TD2OL.InputTypeNone, 8, 0, 0, 100, 40, 6);
		TD2OL.InitAndroidInput("", TD2OL.InputTypeNone, 8, 0, 0, 100, 40, 7);
		Game.idle();
		RelativeLayout six = TD2OL.s_inpueTextList.get(6);
		RelativeLayout seven = TD2OL.s_inpueTextList.get(7);

		// hiddeAndroidInput and showAndroidInput act on one key; HiddeAndroidInput and
		// ShowAndroidInput act on both fields here.
		TD2OL.hiddeAndroidInput(6);
		Game.idle();
		assertEquals(View.INVISIBLE, six.getVisibility());
		assertEquals(View.VISIBLE, seven.getVisibility());
		TD2OL.showAndroidInput(6);
		Game.idle();
		assertEquals(View.VISIBLE, six.getVisibility());

		TD2OL.HiddeAndroidInput();
		Game.idle();
		assertEquals(View.INVISIBLE, six.getVisibility());
		assertEquals(View.INVISIBLE, seven.getVisibility());
		TD2OL.ShowAndroidInput();
		Game.idle();
		assertEquals(View.VISIBLE, seven.getVisibility());

		// Removal drops the key from the map and detaches the layout from its parent.
		TD2OL.RemoveAndroidInput(6);
		Game.idle();
		assertNull(TD2OL.s_inpueTextList.get(6));
		assertNull(six.getParent());
	}

	@Test
	public void unknownKeyDoesNothing() {
		// None of these calls throws on an unknown key, and none reports text.
		TD2OL.RefreshAndroidInput("x", 99);
		TD2OL.DelLastText(99);
		TD2OL.AddBiaoQing(99);
		TD2OL.hiddeAndroidInput(99);
		TD2OL.RemoveAndroidInput(99);
		TD2OL.SetInputDoFor(99, 2);
		Game.idle();
		assertFalse(Game.output().contains("tdolgame: GetAndroidInputString"));
	}

	@Test
	public void inputFormReportsTrimmedTextOnOk() {
		TD2OL.InitAndroidCInputForm("", CInputForm.TYPE_LOGIN_ACC, 12, 32);
		Game.idle();
		assertEquals(game.getString(R.string.tdol_accnum_title), CInputForm.m_Form.m_title.getText().toString());
		assertEquals(game.getString(R.string.tdol_accnum), CInputForm.m_editor.getHint().toString());
		assertTrue(CInputForm.m_Form.m_title.isAttachedToWindow());

		// Surrounding spaces are trimmed before the text goes to the engine under key 12, and OK
		// removes the form from the window.
		CInputForm.m_editor.setText("  player one  ");
		CInputForm.m_LeftButton.performClick();
		Game.assertEngineGot("GetAndroidInputString 12 player one");
		assertFalse(CInputForm.m_Form.m_title.isAttachedToWindow());
	}

	@Test
	public void loginPasswordFormIsMaskedTextField() {
		CInputForm.Start(CInputForm.TYPE_LOGIN_PASS, 30, 10);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				CInputForm.m_editor.getInputType());
		assertTrue(CInputForm.m_editor.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void inputFormCancelDropsText() {
		TD2OL.InitAndroidCInputForm("", CInputForm.TYPE_CHAT, 13, 20);
		Game.idle();
		CInputForm.m_editor.setText("hello");
		CInputForm.m_RightButton.performClick();
		assertFalse(Game.output().contains("tdolgame: GetAndroidInputString"));
		assertFalse(CInputForm.m_Form.m_title.isAttachedToWindow());
	}

	@Test
	public void inputFormPassesOnOnlyAccountPasswordAndChat() {
		for (int type = CInputForm.TYPE_LOGIN_ACC; type <= CInputForm.TYPE_REWARD_CODE; type++) {
			Game.listen();
			CInputForm.Start(type, 40 + type, 10);
			// Types from TYPE_GUID_NOTICE to TYPE_CREAT_GUID_SKILL, inclusive, have neither title
			// nor hint; the others in the loop have both.
			boolean titled = type < CInputForm.TYPE_GUID_NOTICE || type > CInputForm.TYPE_CREAT_GUID_SKILL;
			assertEquals("type " + type, titled, CInputForm.m_Form.m_title.getText().length() > 0);
			assertEquals("type " + type, titled, CInputForm.m_editor.getHint().length() > 0);
			CInputForm.m_editor.setText("t");
			CInputForm.m_LeftButton.performClick();
			// Only the account, password and chat forms pass their text on. Each pass uses key 40
			// plus the type, so its expected line is distinct, and Game.listen restarts the
			// capture before each pass.
			boolean passed = type == CInputForm.TYPE_LOGIN_ACC || type == CInputForm.TYPE_LOGIN_PASS
					|| type == CInputForm.TYPE_CHAT;
				assertEquals("type " + type, passed, Game.engineGot("GetAndroidInputString " + (40 + type) + " t"));
		}
	}

	@Test
	public void depotGoldDialogReportsTypingAndOk() {
		// For DO_FOR_DEPOT_GOLD the key opens a dialog holding a numeric MyEditText; typing
		// reports the text, and OK reports InputReturnBtnClick with the key.
		TD2OL.SetInputDoFor(21, game.DO_FOR_DEPOT_GOLD);
		Game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		MyEditText gold = (MyEditText) org.robolectric.Shadows.shadowOf(dialog).getView();
		assertEquals(InputType.TYPE_CLASS_NUMBER, gold.getInputType());

		gold.setText("500");
		Game.assertEngineGot("GetAndroidInputString 21 500");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		Game.assertEngineGot("InputReturnBtnClick 21");
	}

	@Test
	public void chatDoForKeepsFieldTextTransparent() {
		TD2OL.InitAndroidInput("", TD2OL.InputTypeNone, 8, 0, 0, 100, 40, 22);
		Game.idle();
		// Chat mode sets the text color to 0, fully transparent, replacing the white set just
		// before.
		field(22).setTextColor(0xFFFFFFFF);
		TD2OL.SetInputDoFor(22, game.DO_FOR_CHAT);
		Game.idle();
		assertEquals(0, field(22).getCurrentTextColor());
	}
}
