/*
 * A dialog where the user types the answer to a verification picture. Each show() clears the input
 * and starts a picture load through VerifyPicLoader with a new VerifyCodeCallback. That callback
 * stores agentId and codeBitmap here and posts a message that DialogHandler turns into
 * showCodeImage or showDefaultCodeImage. Confirm passes agentId and the typed code to the
 * VerifyListener, while the cancel button and the back key call onCancel.
 */
package cn.evledex.maillauncher.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.maillauncher.session.VerifyPicLoader;
import cn.evledex.maillauncher.utils.NetManager;

import mail139.launcher.R;

/**
 * 基于短信的独立密码认证输入框
 */
public class MsgPasswordDialog extends Dialog implements View.OnClickListener {

	static final String TAG = "MsgPasswordDialog";
	
	
	/**
	 * 验证码图片加载成功
	 */
	static final int MSG_CODE_LOADED = 9437185;
	
	/**
	 * 验证码图片加载失败
	 */
	static final int MSG_CODE_ERROR = 9437186;

	private Context context;
	private VerifyListener listener;
	private TextView refreshView;
	private ImageView codeImage;
	private EditText codeInput;
	private Button confirmButton,cancelButton;
	private Activity activity;
    private TextView tipsView;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this dialog, so
	 * picture updates run there.
	 */
	Handler handler = new DialogHandler(this);
	/**
	 * Stays null until a load succeeds, and each later success overwrites it.
	 */
	String agentId;
	Bitmap codeBitmap;
	private String inputCode;

	/**
	 * 构造函数
	 * @param context
	 * @param listener
	 */
	public MsgPasswordDialog(Context context, VerifyListener listener) {
		super(context, R.style.dialogVerify);
		this.context = context;
		// The cast throws ClassCastException unless the context is an Activity.
		this.activity=(Activity) context;
		this.listener = listener;
		// Blocking outside taps keeps every dismissal on a path that notifies the listener.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_msgpassword);
		initViews();
	}

	public void show() {
		// super.show() must come first because a dialog runs onCreate, and with it initViews, on
		// its first show, so codeInput is null before that.
		super.show();
		codeInput.setText("");
		loadCode();
	}

	private void initViews() {
		refreshView = (TextView) findViewById(R.id.txt_refresh_valifycodepic);
		codeImage = (ImageView) findViewById(R.id.img_valifycodepic);
		codeInput = (EditText) findViewById(R.id.edt_msgvalifycode);
		confirmButton = (Button) findViewById(R.id.btn_affirmButton);
        cancelButton=(Button)findViewById(R.id.btn_cancel);

		refreshView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
        tipsView = (TextView) findViewById(R.id.txt_tips);
        tipsView.setText(Html.fromHtml("将你认为正确答案前的<font color=\"#ff7f01\">字母或数字</font>填入框中"));
	}

	final void showCodeImage() {
		codeImage.setImageBitmap(codeBitmap);		
	}

	final void showDefaultCodeImage() {
		codeImage.setImageResource(R.drawable.verifycode);
	}

	private void loadCode() {
		// Without a network only a toast appears, and the previous picture and agentId remain.
		if (!NetManager.isNetAvailable(context)) {
			Toast.makeText(context, R.string.msg_net_invaliable,Toast.LENGTH_SHORT).show();
			return;
		}
		VerifyPicLoader.create(new VerifyCodeCallback(this)).load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_refresh_valifycodepic:// 刷新
			loadCode();
			break;
		case R.id.btn_cancel:
			listener.onCancel();
			dismiss();
			break;
		case R.id.btn_affirmButton:
			// A blank string such as " " is not empty and passes. An empty one keeps the dialog
			// open without calling the listener.
			inputCode = codeInput.getText().toString();
			if (TextUtils.isEmpty(inputCode)) {
				Toast.makeText(context, "未输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// agentId can still be null here if no picture load has succeeded.
			listener.onConfirm(agentId, inputCode);
			dismiss();
			break;
		}
	}

	/**
	 * 返回键视为取消
	 */
	@Override
	public void onBackPressed() {
		// The base class cancels the dialog first, and then the listener hears about it.
		super.onBackPressed();
		listener.onCancel();
	}

	public interface VerifyListener {
		void onConfirm(String agentId, String code);

		void onCancel();
	}
}
