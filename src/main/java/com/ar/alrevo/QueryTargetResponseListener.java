/*
 * Handles a network reply to the capturable-sprite query by writing the outcome straight into
 * ArMainActivity's fields and UI. On success it may switch the mode to time sprite, then stores
 * and refreshes the returned target. On failure it clears currentSprite and hides loading. For
 * codes "100" and "101" it also shows a message dialog, the latter with the reply's opening dates.
 */
package com.ar.alrevo;

import android.text.Html;

import com.android.volley.Response;
import com.app.net.bean.CaptureTarget;
import com.app.net.bean.QueryCapturableSpriteResponse;
import com.ar.mivetra.AppLog;
import com.ar.quaroro.sprite.CapturableSpriteRequest;

class QueryTargetResponseListener implements Response.Listener<QueryCapturableSpriteResponse> {

	final ArMainActivity mainActivity;

	QueryTargetResponseListener(ArMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onResponse(QueryCapturableSpriteResponse response) {
		handleResponse(response);
	}

	public void handleResponse(QueryCapturableSpriteResponse response) {
		// The wait dialog is dismissed for time-sprite replies whether they succeed or not.
		if (response.isTimeSprite()) {
			AppLog.debug(ArMainActivity.LOG_TAG, "===gettag:" + response.getTag_append());
			mainActivity.waitDialog.dismiss();
		}
		if (response.isSuccess()) {
			if (response.isTimeSprite()) {
				mainActivity.modeType = CapturableSpriteRequest.SPRITE_TYPE_TIME;
				mainActivity.updateModeImage();
			}
			CaptureTarget target = response.getTarget();
			if (target != null) {
				mainActivity.currentSprite = target;
				mainActivity.refreshSprite();
			} else {
				// A success reply without a target still clears currentSprite, so the previous
				// sprite is not kept.
				mainActivity.currentSprite = null;
				AppLog.info(ArMainActivity.LOG_TAG, "======error100==wrongapi");
			}
		} else {
			mainActivity.currentSprite = null;
			if (ArResultDialog.CODE_NO_MAIL.equals(response.getReturnCode())) {
				mainActivity.showLoading(false);
				mainActivity.showMessageDialog("无可用邮差", null, null);
			} else if ("101".equals(response.getReturnCode())) {
				// 未开放时间
				mainActivity.showLoading(false);
				mainActivity.showMessageDialog(Html.fromHtml("很抱歉，<br>尚未达到开放捕捉时间！<br>"),
						response.getResult().getEffectiveStartDate(), response.getResult().getEffectiveEndDate());
			} else {
				mainActivity.showLoading(false);
				AppLog.info(ArMainActivity.LOG_TAG, "===warn wrong apidoc====querycapturetarget::" + response);
			}
		}
	}

}
