/*
 * Click listener that opens LBSActivity from the given TestArActivity through an explicit intent
 * that names the class.
 */
package com.ar.alrevo;

import android.content.Intent;
import android.view.View;

import com.example.smile.baidulbs.LBSActivity;

class LbsLaunchListener implements View.OnClickListener {

	final TestArActivity activity;

	LbsLaunchListener(TestArActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LBSActivity.class);
		activity.startActivity(intent);
	}
}
