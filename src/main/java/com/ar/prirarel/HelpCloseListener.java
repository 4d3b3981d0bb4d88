/*
 * Click listener that closes the help popup it holds when clicked.
 */
package com.ar.prirarel;

import android.view.View;

class HelpCloseListener implements View.OnClickListener{
	final ArHelpPopup popup;
	HelpCloseListener(ArHelpPopup p){
		this.popup = p;
	}
	@Override
	public void onClick(View v) {
		popup.dismiss() ;
	}
}
