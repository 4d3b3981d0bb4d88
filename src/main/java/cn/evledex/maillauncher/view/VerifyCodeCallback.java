/*
 * Receives picture-load results from VerifyPicLoader and passes them to the dialog: fields are
 * written directly, and the image update goes through the dialog's handler so it runs on that
 * handler's thread.
 */
package cn.evledex.maillauncher.view;

import android.graphics.Bitmap;
import android.util.Log;

import cn.evledex.maillauncher.session.VerifyPicLoader;

/**
 * 验证码图片加载结果回调
 */
class VerifyCodeCallback implements VerifyPicLoader.VerifyPicCallback {

	VerifyCodeCallback(MsgPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String agentId, Bitmap code) {
		// Both fields are set before the message is sent, so showCodeImage reads this bitmap.
		owner.agentId = agentId;
		owner.codeBitmap = code;
		owner.handler.sendEmptyMessage(MsgPasswordDialog.MSG_CODE_LOADED);

		Log.d(MsgPasswordDialog.TAG, "agentid:" + agentId);
	}

	@Override
	public void onError(String errorMsg) {
		// On error agentId and codeBitmap keep their earlier values, and only the default picture
		// is shown.
		owner.handler.sendEmptyMessage(MsgPasswordDialog.MSG_CODE_ERROR);

		Log.d(MsgPasswordDialog.TAG, "errorMsg:" + errorMsg);
	}

	final MsgPasswordDialog owner;
}
