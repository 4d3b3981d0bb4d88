/*
 * Click listener that starts ArMainActivity from the given TestArActivity, which serves as both
 * the intent's context and its launcher.
 */
package com.ar.alrevo;

import android.content.Intent;
import android.view.View;

class ArMainLaunchListener implements View.OnClickListener {

	final TestArActivity activity;

	ArMainLaunchListener(TestArActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, ArMainActivity.class);
		activity.startActivity(intent);

	}
}
