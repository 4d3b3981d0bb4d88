package cn.evledex.maillauncher.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one button, built in a chain and shown by showDialog.
 */
public class QustomDialogBuilder {
	private final AlertDialog.Builder builder;

	/**
	 * @param cancelable whether back may close the dialog without its button
	 */
	public QustomDialogBuilder(Context context, boolean cancelable) {
		builder = new AlertDialog.Builder(context).setCancelable(cancelable);
	}

	public QustomDialogBuilder setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public QustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	public Dialog showDialog() {
		return builder.show();
	}
}
