package com.ar.alrevo;

import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.utils.UserUtils;
import mail139.launcher.R;

import org.robolectric.Robolectric;

/**
 * What the AR game's tests share: signing in on the login screen, as a user does before the game.
 */
public class ArTestSupport {
    public static void signIn(String account, String password) throws InterruptedException {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_account)).setText(account);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor(() -> account.equals(UserUtils.getLoginAccount()));
    }
}
