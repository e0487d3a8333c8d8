/*
 * Shows a splash screen by placing a SplashFragment in the layout container, and keeps the back
 * button from closing it.
 */
package com.dornevik.kdt.activity.login;

import android.app.Activity;
import android.os.Bundle;

import com.dornevik.kdt.R;

public class FlashScreenActivity extends Activity {

	private SplashFragment splashFragment;

	/**
	 * The empty body consumes the back press, so the splash cannot be dismissed with it.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashscreen);

		splashFragment = SplashFragment.newInstance();
		getFragmentManager().beginTransaction().replace(R.id.flashscreen_container, splashFragment).commit();
	}

}
