/*
 * Dismisses the guide popup it was given when the clicked view is tapped.
 */
package com.ar.prirarel;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {
	final ArGuidePopup popup;

	GuideCloseListener(ArGuidePopup p) {
		this.popup = p;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
