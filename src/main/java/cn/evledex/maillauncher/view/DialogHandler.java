/*
 * Takes the result codes posted by the verification-picture loader and updates the owning dialog's
 * picture on the looper of the thread that built the dialog.
 */
package cn.evledex.maillauncher.view;

import android.os.Handler;
import android.os.Message;

/**
 * 在主线程中刷新验证码图片
 */
class DialogHandler extends Handler {

	DialogHandler(MsgPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes other than the two handled here change nothing before reaching the base handler.
		switch (msg.what) {
		case MsgPasswordDialog.MSG_CODE_LOADED:// 验证码图片加载成功
			owner.showCodeImage();
			break;
		case MsgPasswordDialog.MSG_CODE_ERROR:// 验证码图片加载失败
			owner.showDefaultCodeImage();
			break;
		}

		super.handleMessage(msg);
	}

	final MsgPasswordDialog owner;
}
