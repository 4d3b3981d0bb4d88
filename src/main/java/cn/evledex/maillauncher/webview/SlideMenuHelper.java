/*
 * Builds and runs the left sliding menu of the web view activity. initSlideMenu sets up the
 * SlidingMenu, inflates a folder list with header and footer rows, and wires the open, opened and
 * close listeners. Each time the menu finishes opening, folder and user-info requests are
 * throttled through the shared static timestamps and run on new threads. Their results go into
 * FolderCache and WebViewActivity static fields. The UI hears of them through messages posted to
 * the handler given to the constructor. initSlideMenu must run before any method that touches the
 * adapter or the header views.
 */
package cn.evledex.maillauncher.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.netlib.core.BaseRequest;
import cn.evledex.netlib.core.RequestCallback;
import cn.evledex.netlib.core.impl.HttpCommunication;
import cn.evledex.maillauncher.adapter.FolderMenuAdapter;
import cn.evledex.maillauncher.activity.FoldersManageActivity;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.activity.WebShareActivity;
import cn.evledex.maillauncher.model.AddressCard;
import cn.evledex.maillauncher.cache.FolderCache;
import cn.evledex.maillauncher.request.FolderListRequest;
import cn.evledex.maillauncher.request.UserInfoRequest;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.NetManager;
import cn.evledex.maillauncher.utils.StringUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evledex.providers.downloads.ui.DownloadListActivity;

import mail139.launcher.R;

/**
 * 滑动菜单管理
 */
public class SlideMenuHelper implements View.OnClickListener{

    WebViewActivity mWebViewActivity;
    private RelativeLayout download_manage, card_manage, folders_manage;
    private TextView foldersManage;
    private ListView foldersListView;
    private FolderMenuAdapter mAdapter;
    private SlidingMenu mSlidingMenu;
    /**
     * Receives the messages posted once folders are parsed and once a user icon URL is known.
     */
    Handler mHandler;
    
    // 上次拉取个人信息和邮件夹列表的时间
    public static long queryUserInfoTime = 0;
    /**
     * Both start at 0, so the first opening after process start always queries: now minus 0 is far
     * above 90000 ms.
     */
    public static long queryFolderTime = 0;
    
    public SlideMenuHelper(WebViewActivity webViewActivity, SlidingMenu slidingMenu, Handler handler){
        mWebViewActivity = webViewActivity;
        mSlidingMenu = slidingMenu;
        mHandler = handler;
    }
    
	/**
	 * Call this once, before the menu is shown. It hides the title bar first, then builds the menu
	 * views and listeners.
	 */
	public void initSlideMenu(){

		 //隐藏标题栏
		mWebViewActivity.hideTop();
		
		// 左边出来，右边出来，还是左右都出来
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// 阴影宽度
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 手势模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 有边框的部分的宽度
		int currentEdge = MainActivity.windowWidth * 15 / 100;
		// The offset is 15% of the window width, computed in integer math with the multiply done
		// first. With windowWidth 1080, 162 px of the content stays visible beside the open menu.
		mSlidingMenu.setBehindOffset(currentEdge);
		mSlidingMenu.setMenu(R.layout.leftmenu);
		foldersListView = (ListView) mSlidingMenu.getMenu().findViewById(R.id.listview_file_folder);
		View headerView = LayoutInflater.from(mWebViewActivity).inflate(R.layout.view_leftmenu_header, null, false);
		View footerView = LayoutInflater.from(mWebViewActivity).inflate(R.layout.view_leftmenu_foot, null, false);
		foldersManage = (TextView) headerView.findViewById(R.id.text_manage);
		folders_manage = (RelativeLayout) headerView.findViewById(R.id.rlyt_manage);
		folders_manage.setOnClickListener(this);
		download_manage = (RelativeLayout) footerView.findViewById(R.id.rlyt_download);
		download_manage.setOnClickListener(this);
		card_manage = (RelativeLayout) footerView.findViewById(R.id.rlyt_card);
		card_manage.setOnClickListener(this);
		foldersListView.setVerticalScrollBarEnabled(false);
		// Header and footer are added before setAdapter, which older ListView versions require.
		// Their rows hold the manage, download and card targets handled in onClick.
		foldersListView.addHeaderView(headerView, null, true);
		foldersListView.addFooterView(footerView, null, true);
		mAdapter = new FolderMenuAdapter(mWebViewActivity, mWebViewActivity);
		foldersListView.setAdapter(mAdapter);
		// On open the title bar is shown. A pending skin change is applied once and its flag is
		// cleared, so later openings skip the rebuild.
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				mWebViewActivity.showTop();
				if(MailWebViewClient.isSkinChange){
					mWebViewActivity.updateLeftMenu();
					MailWebViewClient.isSkinChange = false;
				}
			}
		});
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
			    
			    // Within 90 s of the last request, a new one is sent only if none is in flight and
			    // more than 5 s have passed; after 90 s it is sent anyway. Example: last sent at 0
			    // ms, an opening at 3000 skips, at 10000 sends if idle, and at 95000 always sends.
			    // The timestamp is updated even when queryAllFolders finds no network.
			    long now = System.currentTimeMillis();
			    if(now - queryFolderTime <= 90000L){
			        if(!WebViewActivity.isFoldersRequesting && (now - queryFolderTime > 5000L)){
		                queryAllFolders(mWebViewActivity);
		                queryFolderTime = now;
	                }
	            } else {
	                queryAllFolders(mWebViewActivity);
	                queryFolderTime = now;
	            }
				// User info is throttled the same way inside queryUserInfo().
				queryUserInfo();
			}
		});

		// The empty transformer leaves the behind canvas unchanged while the menu slides.
		mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
			}
		});
		mSlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
				mWebViewActivity.hideTop();
				// The bottom menu returns only when the H5 page was opened from the bottom menu,
				// the slide menu or the login screen. Other origins keep it hidden.
				if(mWebViewActivity.h5PageFrom == WebViewConstant.FROM_BOTTOMMENU ||
						mWebViewActivity.h5PageFrom == WebViewConstant.FROM_SLICEMENU || 
						mWebViewActivity.h5PageFrom == WebViewConstant.FROM_LOGIN_ACTIVITY){
					mWebViewActivity.showBottomMenu();
				}
				
			}
		});
	
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rlyt_download:
            Intent downloadmanage_inten = new Intent();
            downloadmanage_inten.setClass(mWebViewActivity, DownloadListActivity.class);
            mWebViewActivity.startActivity(downloadmanage_inten);
            break;
        case R.id.rlyt_card:
            Intent cardmanage_inten = new Intent();
            cardmanage_inten.setClass(mWebViewActivity, WebShareActivity.class);
            mWebViewActivity.startActivity(cardmanage_inten);
            break;
        case R.id.rlyt_manage:
            Intent intent = new Intent(mWebViewActivity, FoldersManageActivity.class);
            // The folder manager's result comes back to the activity's onActivityResult under
            // request code 55555.
            mWebViewActivity.startActivityForResult(intent, 55555);
            break;
        default:
            break;
        }
    }

    /*
     * 查询所有邮件夹列表
     */
    public void queryAllFolders(final Context context) {
        MailLog.i("test", "queryAllFolders");
        // Without network, nothing is sent and isFoldersRequesting keeps its old value.
        if(NetManager.isNetAvailable(context)){
            WebViewActivity.isFoldersRequesting = true;
            FolderListRequest req = new FolderListRequest(context, new RequestCallback() {
                @Override
                public void onReceive(BaseRequest respons) {
                    // 获取用户的所有邮件夹
                    FolderCache.folderList.clear();
                    // All three cache lists are emptied together, so parseFolders rebuilds them
                    // from this response instead of appending to old entries.
                    FolderCache.folderIdList.clear();
                    FolderCache.folderNameList.clear();
                    // The flag is cleared before parsing so a later opening may request again. The
                    // handler is notified with what 196614 only after the cache is rebuilt.
                    WebViewActivity.isFoldersRequesting = false;
                    FolderCache.parseFolders(respons.responseData);
                    Message msg = Message.obtain();
                    msg.what = 196614;
                    mHandler.sendMessage(msg);
                }
            });
            final HttpCommunication communication = new HttpCommunication(req);
            // execute() runs on a new thread so the network call does not block the calling
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    communication.execute();
                }
            }).start();
        }
    }

    /*
     * 查询个人信息
     */
    public void queryUserInfo() {
                // Uses the same 90 s / 5 s throttle as folder loading, keyed on queryUserInfoTime
                // and isUserInfoRequesting.
                long now = System.currentTimeMillis();
                if(now - queryUserInfoTime <= 90000L){
                    if(!WebViewActivity.isUserInfoRequesting && (now - queryUserInfoTime > 5000L)){
                        queryUserInfo(mWebViewActivity);
                        queryUserInfoTime = now;
                    }
                } else {
                    queryUserInfo(mWebViewActivity);
                    queryUserInfoTime = now;
                }
    }

    /**
     * Sends the request with no throttling; callers that want the time window go through
     * queryUserInfo().
     */
    public void queryUserInfo(final Context context) {
        MailLog.i("test", "queryUserInfo");
        if(NetManager.isNetAvailable(context)){
            WebViewActivity.isUserInfoRequesting = true;
            UserInfoRequest req = new UserInfoRequest(context, new RequestCallback() {

                @Override
                public void onReceive(BaseRequest respons) {
                    String data = respons.responseData;
                    MailLog.i("test", "receiverData: " + data);
                    // A null response leaves isUserInfoRequesting set and mUserInfo unchanged.
                    // Otherwise the flag and mUserInfo are updated while holding the callback
                    // instance's lock.
                    if (data != null) {
                        synchronized (this) {
                            WebViewActivity.isUserInfoRequesting = false;
                            WebViewActivity.mUserInfo = AddressCard.parse(data);
                            // The avatar is only passed on when the parsed card has a non-empty
                            // image URL.
                            if (!StringUtil.isNullOrEmpty(WebViewActivity.mUserInfo.getImageUrl())) {
                                showUserIcon(WebViewActivity.mUserInfo.getImageUrl());
                            }

                        }
                    }
                }
            });
            final HttpCommunication communication = new HttpCommunication(req);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    communication.execute();
                }
            }).start();
        }
    }

    /*
     * 显示用户头像并设置到leftmenu相应位置
     */
    public void showUserIcon(String imgUrl) {
        MailLog.i("test", "showUserIcon imgUrl: " + imgUrl);
        // The URL travels in msg.obj with what 196613, so the request thread's callback hands it
        // to the handler's thread for display.
        Message msg = Message.obtain();
        msg.what = 196613;
        msg.obj = imgUrl;
        mHandler.sendMessage(msg);
    }

    /**
     * Refreshes the shared folder cache before notifying the adapter, so the list is redrawn from
     * current data.
     */
    public void notifyDataSetChanged() {
        FolderCache.refresh();
        mAdapter.notifyDataSetChanged();
       
    }

    /**
     * Applies the current skin text color to the header label and replaces its text with the
     * "more" string. It then redraws the header and the list.
     */
    public void updateLeftMenuColor() {
        foldersManage.setTextColor(MailWebViewClient.skinTextColor);
        //更新为“更多”
        foldersManage.setText(mWebViewActivity.getString(R.string.more));
        foldersManage.invalidate();
        mAdapter.notifyDataSetChanged();
    }

}
