/*
 * Builds an untitled share sheet from dialog_setting_share, anchored to the bottom of the screen,
 * and routes every button tap back through this object's onClick. setCallBack must be called
 * before the sheet is shown. onClick calls callBack for the three platform buttons without a null
 * check, while cancel only closes the sheet.
 */
package cn.evledex.maillauncher.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.umeng.socialize.bean.SHARE_MEDIA;

import mail139.launcher.R;

/**
 * The share-the-app sheet: one button per platform; a tap closes the sheet and hands that platform
 * to the CallBack.
 */
public class SettingShareDialogUtil implements View.OnClickListener {

	public interface CallBack {
		void share(SHARE_MEDIA platform);
	}

	private final Dialog dialog;
	private CallBack callBack;

	public SettingShareDialogUtil(Context context) {
		dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_setting_share);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.findViewById(R.id.btn_share_wx).setOnClickListener(this);
		dialog.findViewById(R.id.btn_share_wx_circle).setOnClickListener(this);
		dialog.findViewById(R.id.btn_share_qq).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the sheet for every button, including cancel, which then falls
		// to the default branch.
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.btn_share_wx:
			callBack.share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.btn_share_wx_circle:
			callBack.share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.btn_share_qq:
			callBack.share(SHARE_MEDIA.QQ);
			break;
		default:
			break;
		}
	}
}
