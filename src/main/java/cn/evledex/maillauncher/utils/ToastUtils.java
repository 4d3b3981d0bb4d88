/*
 * Shows the given text in a short-duration toast; call it from the main thread.
 */
package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
