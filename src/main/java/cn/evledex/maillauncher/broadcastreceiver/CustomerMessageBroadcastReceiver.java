/*
 * Handles push messages delivered by the PNS SDK; plain and complex messages both go to
 * handleMessage, which branches on the topic. The exit topic logs the user out by syncing a LOGOUT
 * status and unbinding the account's two push ids. Any other topic, while the static enabled flag
 * is set, is parsed as mail push XML and shown as a custom new-mail notification that opens
 * WebViewActivity. The application's skip flag is checked only for plain messages, not complex
 * ones.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.evledex.automail.NativeMailActivationSDK;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.session.NotifyTimeStore;
import cn.evledex.maillauncher.utils.ExitStatusSyncUtils;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.MailReceivedPushParserUtils;
import cn.evledex.maillauncher.utils.NotificationUtil;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.data.message.PNSMessage;
import cn.evledex.pns.receiver.MessageReceiver;
import cn.evledex.pns.sdk.PushManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import mail139.launcher.R;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomerMessageBroadcastReceiver extends MessageReceiver {
	private final static String LOG_TAG = CustomerMessageBroadcastReceiver.class.getSimpleName();
	
	/**
	 * Topic compared by exact string match to tell a logout push from a mail push.
	 */
	private static final String DESKTOP_EXIT_TOPIC = "桌面启动器退出";
	
	/**
	 * Shared by all instances and incremented before use, so the first notification id taken is 2.
	 */
	private static int notificationCounter = 1;
	
	/**
	 * Volatile so a change from another thread is seen here; when false, mail pushes are dropped
	 * but the exit topic is still handled.
	 */
	public static volatile boolean enabled = true;

	@Override
	public void onMessageReceived(Context context, PNSMessage message) {
		Log.i("MyReceiver","this is normal message"+ message.getContent());

		if(MailLauncherApplication.skipPushMessages){
			return;
		}
		
		handleMessage(context, message.getTopic(), message.getContent());
	}

	@Override
	public void onMessageClicked(Context context, String message) {
		Intent launchIntent = new Intent(context, MainActivity.class);
		// NEW_TASK is required because a receiver's context is not an activity.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startActivity(launchIntent);
	
	}
	
	@Override
	public void onAuth(Context context, String data, int code) {
		Log.i("MyReceiver","this is onAuth callback");
	}

	@Override
	public void onComplexMessage(Context context, PNSMessage message) {
		Log.i("MyReceiver","this is complex message"+ message.toString());
		handleMessage(context, message.getTopic(), message.getContent());
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleMessage(Context context, String topic, String content) {
		MailLog.i("test", "topic: " + topic);
		if(DESKTOP_EXIT_TOPIC.equals(topic)){
			ExitStatusSyncUtils.LOGIN_STATUS status = ExitStatusSyncUtils.LOGIN_STATUS.LOGOUT;
			ExitStatusSyncUtils.syncExitStatus(UserUtils.getUserAccount(), status);
			
			//取消推送绑定
			String userPhoneNumber = UserUtils.getUserAccount();
			String pstnUid = PushKeys.getPstnUid(userPhoneNumber);
			String gUid = PushKeys.getGUid(userPhoneNumber);
			// Unbinding happens only when both ids are known for the account; if either is empty,
			// nothing is unbound.
			if(!TextUtils.isEmpty(pstnUid) && !TextUtils.isEmpty(gUid)){
				PushManager.getInstance(context).unBindUid(new String[]{pstnUid, gUid});
			}
			
		}
		else{
			if(enabled){
				//用户收到邮件推送信息
				HashMap<String, String> map = null;
				try {
					// A parse failure is caught below and only printed, so no notification is
					// shown for malformed content.
					map = MailReceivedPushParserUtils.xmlParser(content);
					if (map != null) {
						String mid = map.get("mailMsgId");
						String comeFrom = map.get("mailFrom");
						
						Intent launchIntent = new Intent(context, WebViewActivity.class);
						// The intent is handed to the notification rather than started here;
						// NEW_TASK allows a launch from outside an activity, and CLEAR_TOP removes
						// activities above an existing WebViewActivity in the task.
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						launchIntent.putExtra("cfn", true);
						launchIntent.putExtra("nfmid", mid);
						MailLog.i("test", "mid: " + mid);
						
						// The title is the sender value with a fixed suffix; a missing mailFrom
						// key gives the text "null" before the suffix.
						String mailTitle = String.format("%s发来一封邮件", comeFrom);
						MailLog.i("test", "mail title: " + mailTitle);
						MailLog.i("test", "mail topic: " + topic);

						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis());
						String hour_str = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
						String minute_str;
						// Minutes are zero-padded and hours are not, so 9:05 is shown as "9:05"
						// and 14:30 as "14:30".
						if(calendar.get(Calendar.MINUTE) > 9){
							minute_str = String.valueOf(calendar.get(Calendar.MINUTE));
						} else {
							minute_str = "0" + String.valueOf(calendar.get(Calendar.MINUTE));
						}

						RemoteViews customNote = new RemoteViews(context.getPackageName(),
								R.layout.notification_mail);
						customNote.setTextViewText(R.id.txt_mail_comeFrom, mailTitle);
						customNote.setTextViewText(R.id.txt_mailContent, topic);
						customNote.setTextViewText(R.id.txt_mailTime, String.format("%s:%s", hour_str, minute_str));
						
						// The counter runs 2, 3, 4, 5, 6..., and mod 5 turns these into ids 2, 3,
						// 4, 0, 1, so ids repeat every five mail notifications.
						notificationCounter++;
						int id = notificationCounter;
						MailLog.i("test", "notificationId: " + id);
						id = id % 5;

						MailLog.i("test", "new mail notification");
						NotificationUtil notifyUtil = NotificationUtil.getInstance().init(context);
						notifyUtil.showNotification(id, R.mipmap.ic_laucher, null, mailTitle, launchIntent,topic);
						
						//显示配置引导的状态栏通知
						NativeMailActivationSDK.getInstance().showConfigNotify(context);
						
						// Stores the same instant used for the clock text shown in the
						// notification.
						NotifyTimeStore.setLastNotifyTime(calendar.getTimeInMillis());
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					// The map is cleared whether parsing and display succeeded or not.
					if(map != null){
						map.clear();
					}
				}
			}
		}
	}


}
