package com.obbenex.td2ol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbenex.td2ol.DK.R;

/**
 * The logo screen shown before the game starts. After LOGO_TIME ms it finishes with result
 * LOGO_C2J2C_BF_LOGO, which TD2OL.onActivityResult hands on to the engine.
 */
public class TPLogoActivity extends Activity {

	public static final int LOGO_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tdol_tplogo);
		((ImageView) findViewById(R.id.tdol_imageView1)).setImageResource(R.drawable.logo);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				setResult(TD2OL.LOGO_C2J2C_BF_LOGO);
				finish();
			}
		}, LOGO_TIME);
	}
}
