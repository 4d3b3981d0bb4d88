/*
 * Shows the about screen with the app's version and builds a diagnostic text block for other code
 * to use. onCreate hides the title bar, inflates the layout and fills the version label; the back
 * image closes the screen. getDefaultInfo is static and needs only a Context, so it can be called
 * without this screen being open.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.evledex.maillauncher.utils.MobileUtils;
import cn.evledex.maillauncher.utils.PackageUtils;

import mail139.launcher.R;

public class AboutActivity extends Activity implements View.OnClickListener {

    private TextView textVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        // The version label has to be found here before initVersionInfo writes into it.
        textVersion = (TextView) findViewById(R.id.text_version);
        findViewById(R.id.img_left).setOnClickListener(this);
        initVersionInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left: {
                finish();
                break;
            }
        }
    }

    private void initVersionInfo() {
        // The app-name string, a literal "v", then the package version name; for example, version
        // name 2.0 gives the app name followed by v2.0.
        textVersion.setText(getString(R.string.mail_139) + "v" + PackageUtils.getInstance(this).getVersionName());
    }

    public static String getDefaultInfo(Context context) {
        // Each line below is a label string resource followed directly by its value, with no
        // separator between them.
        String version = context.getString(R.string.version) + "v" + PackageUtils.getInstance(context).getVersionName();
        String phoneNumber = context.getString(R.string.phone) + MobileUtils.getNativePhoneNumber(context);
        String netWork = context.getString(R.string.net_type) + MobileUtils.getNetType(context);
        String androidOS = context.getString(R.string.android_version) + MobileUtils.getPhoneOS();
        String phoneModel = context.getString(R.string.phone_model) + android.os.Build.MODEL;
        // Four blank HTML breaks, a paragraph asking the reader not to delete the details below,
        // then one paragraph each for version, phone number, network type, OS version and device
        // model.
        String defaultInfo = "<br /> <br /> <br /> <br /> <p>以下信息能帮助我们了解问题，请不要删除：</p><br /> <p>" + version + "</p>" + "<p>" + phoneNumber + "</p>" + "<p>" + netWork + "</p>" +
                "<p>" + androidOS + "</p>" + "<p>" + phoneModel + "</p>";

        return defaultInfo;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
