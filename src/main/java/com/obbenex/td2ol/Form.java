/*
 * Builds a screen on the single vertical layout stored in TD2OL.m_sInstance.m_FormLayout. The
 * constructor replaces that layout with a new black one that holds only the title. addCommand and
 * append then add buttons and views below the title, in call order.
 */
package com.obbenex.td2ol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Creating another Form replaces the shared layout, so later add calls from any Form go to the
 * newest layout.
 */
public class Form {

	public int m_cmdIndex = 100;
	public int m_Type;
	public TextView m_title = new TextView(TD2OL.m_sInstance);

	public void addCommand(Button item, CInputForm cmds) {

		item.setOnClickListener(cmds);

		TD2OL.m_sInstance.m_FormLayout.addView(item);
		// Each button gets the next id from this Form's counter: the first gets 100 and the second
		// gets 101.
		item.setId(m_cmdIndex++);

	}

	public void append(View view) {

		TD2OL.m_sInstance.m_FormLayout.addView(view);

	}

	public Form(String pTitle) {

		m_title.setHeight(50);
		m_title.setWidth(250);

		m_title.setText(pTitle);

		TD2OL.m_sInstance.m_FormLayout = new LinearLayout(TD2OL.m_sInstance);
		TD2OL.m_sInstance.m_FormLayout.setOrientation(LinearLayout.VERTICAL);
		TD2OL.m_sInstance.m_FormLayout.setBackgroundColor(0xFF000000);
		TD2OL.m_sInstance.m_FormLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		TD2OL.m_sInstance.m_FormLayout.removeAllViews();
		TD2OL.m_sInstance.m_FormLayout.addView(m_title);
	}
}
