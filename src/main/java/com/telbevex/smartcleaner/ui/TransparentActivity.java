/*
 * Acts only when the "from" extra equals 11, with a missing extra read as 0. It then finishes
 * itself and calls switchFlash on the FlashController singleton; otherwise it stays open and does
 * nothing.
 */
package com.telbevex.smartcleaner.ui;

import android.content.Intent;
import android.os.Bundle;

import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.engine.FlashController;

public class TransparentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent.getIntExtra("from", 0) == 11) {
			finish();
			FlashController.getInstance(mContext).switchFlash();
		}
	}
}
