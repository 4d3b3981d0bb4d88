/*
 * Binds one row per entry of FolderCache.folderNameList, read live at each call, so after
 * FolderCache.refresh a notifyDataSetChanged shows the new order.
 */
package cn.evledex.maillauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.maillauncher.cache.FolderCache;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.webview.MailWebViewClient;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.maillauncher.webview.WebViewConstant;

import mail139.launcher.R;

/**
 * The slide menu's folder rows, in FolderCache's display order and the skin's text colour; a tap
 * opens that folder on the mail screen and closes the menu.
 */
public class FolderMenuAdapter extends BaseAdapter {
	private final Context mContext;
	private final WebViewActivity mActivity;

	public FolderMenuAdapter(Context context, WebViewActivity activity) {
		mContext = context;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return FolderCache.folderNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return FolderCache.folderNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_leftmenu_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.text_folder_name);
		name.setText(FolderCache.folderNameList.get(position));
		// The skin colour is read at each bind, so the rows follow a skin change once the list
		// redraws.
		name.setTextColor(MailWebViewClient.skinTextColor);
		// folderIdList runs parallel to folderNameList, both filled together by
		// FolderCache.refresh, so the same index gives this row's folder id.
		final String fid = FolderCache.folderIdList.get(position);
		// The listener is set again at every bind so that a recycled row opens its current folder,
		// not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.h5PageFrom = WebViewConstant.FROM_SLICEMENU;
				// For example, fid "5" gives URL_MAIL_FOLDER + "?sid=" + the sid at tap time +
				// "&fid=5".
				mActivity.loadNewUrl(UrlConstant.URL_MAIL_FOLDER + "?sid=" + PushKeys.getSid() + "&fid=" + fid);
				mActivity.closeDrawer();
			}
		});
		return convertView;
	}
}
