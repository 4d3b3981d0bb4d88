/*
 * Opens the mail screen against the stub server and reaches the slide menu through the me page's
 * back arrow. It then waits for the menu to fill from server data: five folders in server order
 * and an avatar image. Tapping the third row loads that folder's page in the current web view,
 * with the session id and fid, and closes the menu back to the bottom menu.
 */
package cn.evledex.maillauncher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import mail139.launcher.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuHelperTest {
    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theMenuListsTheServersFoldersAndTheAvatarAndATapOpensAFolder() throws Exception {
        AppTestSupport.startServer();
        WebViewActivity screen = MailScreen.open();
        // the me page's back arrow opens the slide menu
        screen.findViewById(R.id.tab_me).performClick();
        // Drains the looper so the me fragment and its back arrow exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.img_me_back).performClick();

        // Folders and avatar load asynchronously, so each is polled for.
        AppTestSupport.waitFor(() -> MailScreen.menuFolders(screen).size() == 5);
        assertEquals(Arrays.asList("收件箱", "草稿箱", "已发送", "已删除", "工作"), MailScreen.menuFolders(screen));
        ImageView avatar = (ImageView) screen.findViewById(R.id.img_menu_avatar);
        AppTestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // mUserInfo is static on WebViewActivity. The avatar URL is the images base plus the
        // account's png path.
        assertEquals(UrlConstant.URL_IMAGES + "/avatar/zhangsan.png", WebViewActivity.mUserInfo.getImageUrl());

        ListView list = (ListView) screen.findViewById(R.id.listview_file_folder);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(2, null, list).performClick();
        assertEquals(UrlConstant.URL_MAIL_FOLDER + "?sid=" + PushKeys.getSid() + "&fid=3", screen.mCurrentWebView.getUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyt_bottom_menu).getVisibility());
        // isShown being false means the menu holding the avatar is no longer on screen.
        assertFalse(screen.findViewById(R.id.img_menu_avatar).isShown());
    }
}
