package com.free.smspakistan;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown instead of a screen that needs the network while there is none.
 */
public class Internet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet);
	}
}
