/*
 * Shows the contact card carried in the "vcard" intent extra and lets the user act on each field.
 * onCreate reads the card, initView wires the views to this activity's click handler, and initPara
 * fills the rows and the popup option lists. A tap on a field stores its text in clickContent and
 * opens an OptionPopupWindow with a matching option list and listener. That listener then calls,
 * copies, opens WebViewActivity, or hands the card to the system contacts editor.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.model.VCardInfo;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.StringUtil;
import cn.evledex.maillauncher.view.OptionPopupWindow;
import cn.evledex.maillauncher.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import mail139.launcher.R;

public class CardActicity extends Activity implements OnClickListener {

	private TextView linkMan, tv_org, tv_title, tv_telphone, tv_fax,
			tv_telwork, tv_telhome, tv_mail, tv_address, tv_homepage;
	
	private ImageView img_back;
	private Button save_btn;
	private RelativeLayout rlyt_org, rlyt_title, rlyt_telphone, rlyt_fax,
			rlyt_telwork, rlyt_telhome, rlyt_mail, rlyt_address, rlyt_homepage;
	
	/**
	 * The default instance is replaced in onCreate by the intent extra, so it can become null when
	 * the extra is absent.
	 */
	VCardInfo linkManInfo = new VCardInfo();
	OptionPopupWindow linkManWindow;
	/**
	 * Shared between onClick and the popup listeners: it is set just before a popup is shown and
	 * read when one of its options is tapped.
	 */
	String clickContent;
	/**
	 * Filled once per onCreate by initPopupList; the lists are reused for every popup, so
	 * appending to them again would show duplicate options.
	 */
	private List<String> vcardPopupList = new ArrayList<String>(); 
	private List<String> phonePopupList = new ArrayList<String>();
	private List<String> mailPopupList = new ArrayList<String>();
	private List<String> homePagePopupList = new ArrayList<String>();
	private List<String> copyPopupList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_layout);
		// A missing "vcard" extra yields null here, which initPara guards against before touching
		// any field.
		linkManInfo = (VCardInfo) getIntent().getSerializableExtra("vcard");
		initView();
		// Must run after initView, because it writes into the views that initView looks up.
		initPara();
		
	}
	
	private void initView()
	{
		img_back = (ImageView) findViewById(R.id.img_left);
		linkMan = (TextView) findViewById(R.id.textview_card_linkman);
		tv_org = (TextView) findViewById(R.id.textview_org);
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_telphone = (TextView) findViewById(R.id.textview_telphone);
		tv_fax = (TextView) findViewById(R.id.textview_fax);
		tv_telwork = (TextView) findViewById(R.id.textview_telwork);
		tv_telhome = (TextView) findViewById(R.id.textview_telhome);
		tv_mail = (TextView) findViewById(R.id.textview_mail_address);
		tv_address = (TextView) findViewById(R.id.textview_address);
		tv_homepage = (TextView) findViewById(R.id.textview_homepage);
		save_btn = (Button) findViewById(R.id.btn_save_vcard);
		
		rlyt_org = (RelativeLayout) findViewById(R.id.rlyt_org);
		rlyt_title = (RelativeLayout) findViewById(R.id.rlyt_title);
		rlyt_telphone = (RelativeLayout) findViewById(R.id.rlyt_telphone);
		rlyt_fax = (RelativeLayout) findViewById(R.id.rlyt_fax);
		rlyt_telwork = (RelativeLayout) findViewById(R.id.rlyt_telwork);
		rlyt_telhome = (RelativeLayout) findViewById(R.id.rlyt_telhome);
		rlyt_mail = (RelativeLayout) findViewById(R.id.rlyt_mail);
		rlyt_address = (RelativeLayout) findViewById(R.id.rlyt_address);
		rlyt_homepage = (RelativeLayout) findViewById(R.id.rlyt_homepage);
		
		img_back.setOnClickListener(this);
		tv_org.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_telphone.setOnClickListener(this);
		tv_fax.setOnClickListener(this);
		tv_telwork.setOnClickListener(this);
		tv_telhome.setOnClickListener(this);
		tv_mail.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_homepage.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}
	
	private void initPara()
	{
		initPopupList();
		if(linkManInfo != null){
			if(!StringUtil.isNullOrEmpty(linkManInfo.getName())){
				linkMan.setText(linkManInfo.getName());
			} else {
				linkMan.setText(" ");
			}
			initVcardInfo(linkManInfo.getOrg(), tv_org, rlyt_org);
			initVcardInfo(linkManInfo.getTitle(), tv_title, rlyt_title);
			initVcardInfo(linkManInfo.getTelphone(), tv_telphone, rlyt_telphone);
			initVcardInfo(linkManInfo.getFax(), tv_fax, rlyt_fax);
			initVcardInfo(linkManInfo.getTelWork(), tv_telwork, rlyt_telwork);
			initVcardInfo(linkManInfo.getTelHome(), tv_telhome, rlyt_telhome);
			initVcardInfo(linkManInfo.getMail(), tv_mail, rlyt_mail);
			initVcardInfo(linkManInfo.getAddress(), tv_address, rlyt_address);
			initVcardInfo(linkManInfo.getHomepage(), tv_homepage, rlyt_homepage);
		}
	}
	
	/**
	 * Empty or null values hide the whole row with GONE rather than leaving a blank line; since
	 * the click listener sits on the TextView inside it, a hidden row can never open a popup.
	 */
	private void initVcardInfo(String str, TextView view, RelativeLayout layout)
	{
		if(!StringUtil.isNullOrEmpty(str)){
			view.setText(str);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
	private void initPopupList()
	{
		vcardPopupList.add(getString(R.string.cx_creat_new_linkman));
		vcardPopupList.add(getString(R.string.cx_add_linkman));
		
		phonePopupList.add(getString(R.string.cx_call));
		phonePopupList.add(getString(R.string.cx_copy));
		
		mailPopupList.add(getString(R.string.sent_mail_use139));
		mailPopupList.add(getString(R.string.cx_copy));
		
		copyPopupList.add(getString(R.string.cx_copy));
		
		homePagePopupList.add(getString(R.string.goto_homepage));
		homePagePopupList.add(getString(R.string.cx_copy));
	}

	@Override
	public void onClick(View v) {
		// Each field case copies its displayed text into clickContent first, so the popup listener
		// acts on the text that was tapped.
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.textview_org:
			clickContent = tv_org.getText().toString();
			showPopupWindow(copyPopupList, copyPopupWindowOnClick);
			break;
		case R.id.textview_title:
			clickContent = tv_title.getText().toString();
			showPopupWindow(copyPopupList, copyPopupWindowOnClick);
			break;
		case R.id.textview_telphone:
			clickContent = tv_telphone.getText().toString();
			showPopupWindow(phonePopupList, phonePopupWindowOnClick);
			break;
		case R.id.textview_fax:
			clickContent = tv_fax.getText().toString();
			showPopupWindow(phonePopupList, phonePopupWindowOnClick);
			break;
		case R.id.textview_telwork:
			clickContent = tv_telwork.getText().toString();
			showPopupWindow(phonePopupList, phonePopupWindowOnClick);
			break;
		case R.id.textview_telhome:
			clickContent = tv_telhome.getText().toString();
			showPopupWindow(phonePopupList, phonePopupWindowOnClick);
			break;
		case R.id.textview_mail_address:
			clickContent = tv_mail.getText().toString();
			showPopupWindow(mailPopupList, mailPopupWindowOnClick);
			break;
		case R.id.textview_address:
			clickContent = tv_address.getText().toString();
			showPopupWindow(copyPopupList, copyPopupWindowOnClick);
			break;
		case R.id.textview_homepage:
			clickContent = tv_homepage.getText().toString();
			showPopupWindow(homePagePopupList, homepagePopupWindowOnClick);
			break;
		case R.id.btn_save_vcard:
			// The save button does not touch clickContent; its listener works on the whole
			// linkManInfo instead.
			showPopupWindow(vcardPopupList, linkmanPopupWindowOnClick);
			break;
		default:
			break;
		}
	}

	/**
	 * A new window is built on every call and replaces linkManWindow, which every popup listener
	 * dismisses, so the field must always point to the window currently on screen.
	 */
	private void showPopupWindow(List<String> list, OnClickListener listener) {
		linkManWindow = new OptionPopupWindow(CardActicity.this, list, listener);
		linkManWindow.showAtLocation((View) CardActicity.this.findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private OnClickListener linkmanPopupWindowOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Dismissing first closes the popup before any new activity is started.
			linkManWindow.dismiss();
			
			switch (v.getId()) {
			case R.id.btn1:
				toContacts(linkManInfo);
				break;
			case R.id.btn2:
				saveExist(linkManInfo);
				break;
			case R.id.btn_cancel:
				linkManWindow.dismiss();
			default:
				break;
			}
		}
	};
	
	private OnClickListener mailPopupWindowOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			linkManWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn1:
				setEmailWith139(clickContent);
				break;
			case R.id.btn2:
				copyText(clickContent);
				break;
			case R.id.btn_cancel:
				linkManWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private OnClickListener homepagePopupWindowOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			linkManWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn1:
				loadOnWebView(clickContent);
				break;
			case R.id.btn2:
				copyText(clickContent);
				break;
			case R.id.btn_cancel:
				linkManWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private OnClickListener phonePopupWindowOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			linkManWindow.dismiss();
			
			switch (v.getId()) {
			case R.id.btn1:
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission; for clickContent "12345" the URI is
				// "tel:12345".
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + clickContent));
				startActivity(intent);
				break;
			case R.id.btn2:
				copyText(clickContent);
				break;
			case R.id.btn_cancel:
				linkManWindow.dismiss();
				break;

			default:
				break;
			}
		}
	};
	
	
	private OnClickListener copyPopupWindowOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			linkManWindow.dismiss();
			switch (v.getId()) {
			// This listener matches only R.id.btn; any other view, such as a cancel control, just
			// dismisses the window.
			case R.id.btn:
				copyText(clickContent);
				break;
			default:
				break;
			}
		}
	};
		
	/**
	 * An ACTION_INSERT on the contacts content URI opens the system editor for a new contact,
	 * pre-filled by initIntent.
	 */
	final void toContacts(VCardInfo vcardInfo) {
		Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
		intent.setType("vnd.android.cursor.dir/person");
		initIntent(intent, vcardInfo);
	}
	
	/**
	 * 查看、添加到联系人
	 */
	public void saveExist(VCardInfo vcardInfo) {
		// ACTION_INSERT_OR_EDIT lets the user choose an existing contact to merge into or create a
		// new one.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/person");
		intent.setType("vnd.android.cursor.item/contact");
		intent.setType("vnd.android.cursor.item/raw_contact");
		initIntent(intent, vcardInfo);
	}

	/**
	 * Copies only the non-empty fields, mapping telphone, telWork and telHome to the primary,
	 * secondary and tertiary phone slots; fax, address and homepage are not passed to the contacts
	 * app.
	 */
	private void initIntent(Intent intent, VCardInfo vcardInfo) {
		if(!StringUtil.isNullOrEmpty(vcardInfo.getName())){
			intent.putExtra(ContactsContract.Intents.Insert.NAME, vcardInfo.getName());
		}
		if(!StringUtil.isNullOrEmpty(vcardInfo.getOrg())){
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, vcardInfo.getOrg());
		}
		if(!StringUtil.isNullOrEmpty(vcardInfo.getTitle())){
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, vcardInfo.getTitle());
		}
		if(!StringUtil.isNullOrEmpty(vcardInfo.getTelphone())){
			MailLog.i("test", "add telphone");
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, vcardInfo.getTelphone());
		}
		if(!StringUtil.isNullOrEmpty(vcardInfo.getTelWork())){
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, vcardInfo.getTelWork());
		}
		if(!StringUtil.isNullOrEmpty(vcardInfo.getTelHome())){
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, vcardInfo.getTelHome());
		}
		if(!StringUtil.isNullOrEmpty(vcardInfo.getMail())){
			MailLog.i("test", "add email");
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, vcardInfo.getMail());
		}
		startActivity(intent);
	}

	final void copyText(String mail) {
		// Replaces whatever the clipboard holds with the given plain text.
		ClipboardManager manage = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		manage.setText(mail);
	}

	/**
	 * Opens WebViewActivity with cfscan set and the tapped address under "inbox".
	 */
	final void setEmailWith139(String mail) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		// NEW_TASK with CLEAR_TOP reuses an existing WebViewActivity in the task by removing any
		// activities stacked above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("cfscan", true);
		intent.putExtra("inbox", mail);
		startActivity(intent);
		// Closing the card means Back from the web view does not return here.
		finish();
	}

	/**
	 * Same launch as setEmailWith139, but the tapped homepage text is passed under "url".
	 */
	final void loadOnWebView(String url) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("cfscan", true);
		intent.putExtra("url", url);
		startActivity(intent);
		finish();
	}
}
