/*
 * Resets the static request flags, query times, cached folders and user info that earlier tests
 * leave behind, then signs the test account in on MainActivity. It then finds, among the
 * activities the login starts, the one for WebViewActivity and builds that activity from the exact
 * intent. menuFolders reads names by asking the wrapped adapter for each row view.
 */
package cn.evledex.maillauncher.webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.cache.FolderCache;
import mail139.launcher.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * For the mail screen's tests: signs zhangsan in on the login screen and opens the mail screen as
 * the login does; reads the slide menu's folder rows.
 */
public class MailScreen {
    public static WebViewActivity open() throws Exception {
        // Zeroed times and cleared requesting flags let the new screen start without an earlier
        // test's timing or in-flight state.
        SlideMenuHelper.queryFolderTime = 0;
        SlideMenuHelper.queryUserInfoTime = 0;
        WebViewActivity.isFoldersRequesting = false;
        WebViewActivity.isUserInfoRequesting = false;
        WebViewActivity.mUserInfo = null;
        FolderCache.folderList.clear();
        // Refreshing after the clear rebuilds the derived folder lists from the now empty
        // folderList.
        FolderCache.refresh();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_account)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.edt_password)).setText("Zs123456");
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] opened = new Intent[1];
        AppTestSupport.waitFor(() -> {
            // Drains the login's started-intent queue, skipping intents without a component or for
            // another class, and stops at the first one for WebViewActivity. The queue may still
            // be empty until login completes, so the drain is retried by waitFor.
            for (Intent next; opened[0] == null && (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null
                        && WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        // Built from the login's own intent, so the extras the login sets reach the screen.
        return Robolectric.buildActivity(WebViewActivity.class, opened[0]).setup().get();
    }

    /** The folder names the slide menu lists, in its order. */
    public static List<String> menuFolders(WebViewActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview_file_folder);
        // The list carries header views, so rows are read from the wrapped adapter, where index 0
        // is the first folder and not a header.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.text_folder_name)).getText().toString());
        }
        return names;
    }
}
