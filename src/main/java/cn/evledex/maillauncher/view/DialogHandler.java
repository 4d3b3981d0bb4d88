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
		// These codes must equal MSG_CODE_LOADED and MSG_CODE_ERROR in MsgPasswordDialog; any
		// other code is ignored.
		switch (msg.what) {
		case 9437185:// 验证码图片加载成功
			owner.showCodeImage();
			break;
		case 9437186:// 验证码图片加载失败
			owner.showDefaultCodeImage();
			break;
		}

		super.handleMessage(msg);
	}

	final MsgPasswordDialog owner;
}
