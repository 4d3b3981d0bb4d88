package cn.evledex.maillauncher.view;

import android.graphics.Bitmap;
import android.util.Log;

import cn.evledex.maillauncher.session.VerifyPicLoader;

/**
 * 验证码图片加载结果回调
 */
class VerifyCodeCallback implements VerifyPicLoader.VerifyPicCallback {

	VerifyCodeCallback(MsgPasswordDialog msgpsDialog) {
		this.owner = msgpsDialog;
	}

	@Override
	public void onSuccess(String agentId, Bitmap code) {
		// Both fields are stored before the message is sent, so the handler shows the new bitmap.
		owner.agentId = agentId;
		owner.codeBitmap = code;
		owner.handler.sendEmptyMessage(9437185);

		Log.d("MsgPasswordDialog", "agentid:" + agentId);
	}

	@Override
	public void onError(String errorMsg) {
		// agentId and codeBitmap keep their earlier values; only the picture is reset to the
		// default.
		owner.handler.sendEmptyMessage(9437186);

		Log.d("MsgPasswordDialog", "errorMsg:" + errorMsg);
	}

	final MsgPasswordDialog owner;
}
