/*
 * Click listener tied to one ConfirmDialogFragment; a click on the view it is set on dismisses
 * that dialog.
 */
package cn.evledex.maillauncher.fragment;

import android.view.View;

/**
 * Closes the confirm dialog.
 */
class ConfirmClickListener implements View.OnClickListener {
	final ConfirmDialogFragment dialog;

	ConfirmClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
