/*
 * Shows a modal text-entry form over the game's main activity and hands the typed text back to the
 * engine. Start chooses a title and hint by type and builds a Form holding a label, a
 * length-limited editor, and confirm and cancel buttons. It then adds the shared form layout to
 * the activity. All state is static, so only one form can be live at a time, and Start must run
 * before any other method. Confirm trims the text, sets sNeedDoAction and closes the form. Closing
 * then calls DoConfirmAction, which forwards key and text to TD2OL.GetAndroidInputString for the
 * account, password and chat types only.
 */
package com.obbenex.td2ol;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenex.td2ol.DK.R;

public class CInputForm implements OnClickListener {

	/**
	 * Form kinds; Start uses them to pick the title and hint strings, and DoConfirmAction uses
	 * them to decide whether the input is forwarded.
	 */
	public static final int TYPE_LOGIN_ACC = 0;
	public static final int TYPE_LOGIN_PASS = 1;
	public static final int TYPE_LOGIN_REPASS = 2;
	public static final int TYPE_OLD_PASS = 3;
	public static final int TYPE_NEW_PASS = 4;
	public static final int TYPE_CHAT = 5;
	public static final int TYPE_CREAT_GUID = 6;
	public static final int TYPE_GUID_NOTICE = 7;
	public static final int TYPE_GUID_MAIL = 8;
	public static final int TYPE_GUID_MONEY = 9;
	public static final int TYPE_CREAT_GUID_SKILL = 10;
	public static final int TYPE_MAIL_RECIVER = 11;
	public static final int TYPE_MAIL_CONTENT = 12;
	public static final int TYPE_MAIL_LARGESS = 13;
	public static final int TYPE_MAIL_COST = 14;
	public static final int TYPE_SYSTEM_QUESTION = 15;
	public static final int TYPE_EXCHANGE_USERNAME = 16;
	public static final int TYPE_EXCHANGE_CARDNUM = 17;
	public static final int TYPE_EXCHANGE_CARDPASS = 18;
	public static final int TYPE_CREATEROLENAME = 19;
	public static final int TYPE_REWARD_CODE = 20;

	public static Form m_Form;
	public static CInputForm s_InputFormInstance;
	public static int m_Type; // 输入框类型
	/**
	 * Caller-chosen identifier, passed back unchanged with the text to
	 * TD2OL.GetAndroidInputString.
	 */
	public static int m_Key; // 输入框标识
	public static Button m_LeftButton;
	public static Button m_RightButton;
	public static String m_InputString; // 输入框内容
	public static TextView m_textView; // 文本提示
	public static MyEditText m_editor; // 输入框

	/**
	 * Set only by confirm and reset by every Start; ShutDownCInputForm reads it to tell confirm
	 * from cancel.
	 */
	public static boolean sNeedDoAction = false;

	public static boolean m_DoConfirmAction = false; // 是否要执行确认事件
	/**
	 * Maximum number of characters the editor accepts, taken from Start's length argument.
	 */
	public static int maxLen;
	
	/**
	 * Each call replaces every static field, so a second Start without a shutdown in between
	 * discards the first form's state.
	 */
	public static void Start(int type, int key, int length){
		maxLen = length;
		m_Type = type;
		m_Key = key;
		sNeedDoAction = false;
		String title = "";
		String hint = "";
		if(type == TYPE_LOGIN_ACC){
			title = TD2OL.m_sInstance.getString(R.string.tdol_accnum_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_accnum);
		} else if(type == TYPE_LOGIN_PASS){
			title = TD2OL.m_sInstance.getString(R.string.tdol_password_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_password);
		} else if(type == TYPE_LOGIN_REPASS){
			title = TD2OL.m_sInstance.getString(R.string.tdol_repassword_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_repassword);
		} else if(type == TYPE_OLD_PASS){
			title = TD2OL.m_sInstance.getString(R.string.tdol_oldpassword_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_oldpassword);
		} else if(type == TYPE_NEW_PASS){
			title = TD2OL.m_sInstance.getString(R.string.tdol_newpassword_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_newpassword);
		} else if(type == TYPE_CHAT){
			title = TD2OL.m_sInstance.getString(R.string.tdol_chat_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_chat);
		} else if(type == TYPE_CREAT_GUID){
			title = TD2OL.m_sInstance.getString(R.string.tdol_guid_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_guid);
		} else if(type == TYPE_MAIL_RECIVER){
			title = TD2OL.m_sInstance.getString(R.string.tdol_receiver_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_receiver);
		} else if(type == TYPE_MAIL_CONTENT){
			title = TD2OL.m_sInstance.getString(R.string.tdol_content_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_content);
		} else if(type == TYPE_MAIL_LARGESS){
			title = TD2OL.m_sInstance.getString(R.string.tdol_largess_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_largess);
		} else if(type == TYPE_MAIL_COST){
			title = TD2OL.m_sInstance.getString(R.string.tdol_cost_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_cost);
		} else if(type == TYPE_SYSTEM_QUESTION){
			title = TD2OL.m_sInstance.getString(R.string.tdol_question_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_question);
		} else if(type == TYPE_EXCHANGE_USERNAME){
			title = TD2OL.m_sInstance.getString(R.string.tdol_ex_username_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_ex_username);
		} else if(type == TYPE_EXCHANGE_CARDNUM){
			title = TD2OL.m_sInstance.getString(R.string.tdol_ex_cardnum_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_ex_cardnum);
		} else if(type == TYPE_EXCHANGE_CARDPASS){
			title = TD2OL.m_sInstance.getString(R.string.tdol_ex_cardpass_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_ex_cardpass);
		} else if(type == TYPE_CREATEROLENAME){
			title = TD2OL.m_sInstance.getString(R.string.tdol_rolename_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_rolename);
		} else if(type == TYPE_REWARD_CODE){
			title = TD2OL.m_sInstance.getString(R.string.tdol_reward_title);
			hint = TD2OL.m_sInstance.getString(R.string.tdol_reward);
		}
		
		// Types without a branch above, such as guild notice, guild mail, guild money, guild skill
		// and mail largess, get an empty title and hint.
		m_Form = new Form(title);
		m_textView = new TextView(TD2OL.m_sInstance);
		m_textView.setText(hint);
		m_editor = new MyEditText(TD2OL.m_sInstance);
		m_editor.setHint(hint);
		// Set before the input type, so that the password type's masking replaces it.
		m_editor.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		// Only TYPE_LOGIN_PASS gets masked password input; every other type, including the other
		// password types, uses plain text.
		if(type == TYPE_LOGIN_PASS){
			m_editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			m_editor.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		// Caps input by character count: with maxLen 16 the 17th typed character is dropped, and
		// with 0 nothing can be entered.
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLen)};
		m_editor.setFilters(filters);
		
		m_Form.append(m_textView);
		m_Form.append(m_editor);
		// Cleared so that an earlier form's text can't leak into this one.
		m_InputString = "";

		CInputForm.m_LeftButton = new Button(TD2OL.m_sInstance);

		CInputForm.m_LeftButton.setText(TD2OL.m_sInstance.getString(R.string.tdol_sure)); 

		CInputForm.m_RightButton = new Button(TD2OL.m_sInstance);

		CInputForm.m_RightButton.setText(TD2OL.m_sInstance.getString(R.string.tdol_cancle));

		// A fresh listener is made for each form and registered on both buttons; commandAction
		// identifies the button by comparing it with the static fields.
		s_InputFormInstance = new CInputForm();

		CInputForm.m_Form.addCommand(CInputForm.m_LeftButton, s_InputFormInstance);
		CInputForm.m_Form.addCommand(CInputForm.m_RightButton, s_InputFormInstance);

		// Attaches the shared form layout to fill the activity; ShutDownCInputForm must detach it
		// before the next Start, because Android won't add a view that already has a parent.
		TD2OL.m_sInstance.addContentView(TD2OL.m_sInstance.m_FormLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * @brief 按键事件接口
	 *
	 * @param button
	 */
	public void commandAction(Button button) {
		// 按了左键
		if (button == m_LeftButton) {
			if (m_editor.getText().toString().trim() != null) {
				// The stored text is trimmed, so "  abc " is reported as "abc".
				m_InputString = m_editor.getText().toString().trim();
			} else {
				m_InputString = "";
			}
			
			// The flag must be set before shutdown, because ShutDownCInputForm reads it to decide
			// whether to report the text.
			sNeedDoAction = true;
			s_InputFormInstance.ShutDownCInputForm();
		} else if (button == m_RightButton) {
			// Cancel leaves sNeedDoAction false, as Start reset it, so closing reports nothing.
			DoBackAction();
		}
	}

	/**
	 * @brief 返回键事件
	 */
	public static void DoBackAction() {
		// A type of -1 skips closing.
		if (m_Type != -1) {
			s_InputFormInstance.ShutDownCInputForm();
		}
	}

	public void ShutDownCInputForm() {
		// Requires the layout to still be attached; once it is detached, getParent() returns null
		// and the cast call fails.
		TD2OL.m_sInstance.m_FormLayout.removeAllViews();
		((ViewManager) TD2OL.m_sInstance.m_FormLayout.getParent())
				.removeView(TD2OL.m_sInstance.m_FormLayout);
		// Reporting happens after the views are removed, so the engine receives the text with the
		// form already gone.
		if (sNeedDoAction) {
			CInputForm.DoConfirmAction();
		}
	}

	public static void DoConfirmAction() {
		if (m_Type != -1) {
			String str ="";
			// A null string is sent as "".
			if (m_InputString != null) {
				str = m_InputString;
			}
			// Only the account, password and chat types forward their text; for all other types
			// the input is dropped.
			switch (m_Type) {
			case TYPE_LOGIN_ACC:
				TD2OL.GetAndroidInputString(m_Key, str);
				break;
			case TYPE_LOGIN_PASS:
				TD2OL.GetAndroidInputString(m_Key, str);
				break;
			case TYPE_CHAT:
				TD2OL.GetAndroidInputString(m_Key, str);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views with an id below 100 are ignored; any other view is cast to Button, so it must be
		// one.
		if (v.getId() >= 100) {
			commandAction((Button) v);
		}
	}
}
