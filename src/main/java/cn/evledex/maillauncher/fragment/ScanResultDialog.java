/*
 * Shows a scan result text in a titleless dialog with copy and close buttons, each handled by its
 * own listener class that receives this dialog. The text must be set through setText before the
 * view is created, since onCreateView copies it into the message view only once.
 */
package cn.evledex.maillauncher.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import mail139.launcher.R;

public class ScanResultDialog extends DialogFragment {

	/**
	 * 关闭事件
	 */
	private TextView cancelView;
	/**
	 * 复制事件
	 */
	private TextView copyView;
	private TextView messageView;
	/**
	 * Package-private field holding the result text; onCreateView is the only place here that
	 * reads it.
	 */
	String text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置空的背景颜色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题（方法必须在setContentView之前调用）
		View v = inflater.inflate(R.layout.fragment_scan_result, container, false);

		messageView = (TextView) v
				.findViewById(R.id.text_message);

		copyView = (TextView) v
				.findViewById(R.id.text_copy);

		cancelView = (TextView) v
				.findViewById(R.id.text_cancle);

		messageView.setText(text);
		// Copy and close behaviour lives in ScanResultCopyListener and ScanResultCloseListener,
		// not in this class.
		copyView.setOnClickListener(new ScanResultCopyListener(this));
		cancelView.setOnClickListener(new ScanResultCloseListener(this));
		return v;
	}

	public void setText(String message) {
		this.text = message;
	}


	/**
	 * 回调
	 *
	 */
	public interface ScanResultCallback {
		/**
		 * 复制
		 */
		void onCopyClick();

		/**
		 * 关闭
		 */
		void onCancelClick();
	}

}
