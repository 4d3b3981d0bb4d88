/*
 * Request for the signed-in user's card; getUrl appends the sid that is current when it is called,
 * and UserInfoActivity runs the request on a background thread.
 */
package cn.evledex.maillauncher.request;

import android.content.Context;

import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.netlib.core.BaseRequest;
import cn.evledex.netlib.core.RequestCallback;

/**
 * 查询当前帐号的个人信息（AddressCard.parse 读取应答）
 */
public class UserInfoRequest extends BaseRequest {

	public UserInfoRequest(Context context, RequestCallback callback) {
		super(context, callback);
	}

	@Override
	public String getUrl() {
		return UrlConstant.URL_USER_INFO + "?sid=" + PushKeys.getSid();
	}
}
