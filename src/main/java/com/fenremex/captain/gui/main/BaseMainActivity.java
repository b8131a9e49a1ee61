package com.fenremex.captain.gui.main;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. isDestory lets late background results skip a destroyed screen.
 */
public class BaseMainActivity extends FragmentActivity {
	protected boolean isDestory = false;

	@Override
	protected void onDestroy() {
		isDestory = true;
		super.onDestroy();
	}
}
