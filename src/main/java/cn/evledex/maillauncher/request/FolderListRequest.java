/*
 * Request for the current account's folder list; the sid in the query is read each time getUrl is
 * called, not when the request is made.
 */
package cn.evledex.maillauncher.request;

import android.content.Context;

import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.netlib.core.BaseRequest;
import cn.evledex.netlib.core.RequestCallback;

/**
 * 查询当前帐号的邮件夹列表
 */
public class FolderListRequest extends BaseRequest {

	public FolderListRequest(Context context, RequestCallback callback) {
		super(context, callback);
	}

	@Override
	public String getUrl() {
		return UrlConstant.URL_FOLDER_LIST + "?sid=" + PushKeys.getSid();
	}
}
