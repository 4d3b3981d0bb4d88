/*
 * Click listener that starts, from the given TestArActivity, whichever activity answers the
 * implicit action cn.evledex.action.artest.
 */
package com.ar.alrevo;

import android.content.Intent;
import android.view.View;

class ArTestLaunchListener implements View.OnClickListener {

	final TestArActivity activity;

	ArTestLaunchListener(TestArActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("cn.evledex.action.artest");
		activity.startActivity(intent);
	}
}
