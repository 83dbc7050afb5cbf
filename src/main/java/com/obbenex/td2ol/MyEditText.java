package com.obbenex.td2ol;

import android.content.Context;
import android.widget.EditText;

/**
 * A text field that carries the engine's input key, so its text can be reported under that key.
 */
public class MyEditText extends EditText {

	private int mKey;

	public MyEditText(Context context) {
		super(context);
	}

	public void SetKey(int key) {
		mKey = key;
	}

	public int GetKey() {
		return mKey;
	}
}
