/*
 * One test downloads an attachment from the mail page through the web view's download listener,
 * waits for the completion toast, and opens the download list from the drawer to find the file. It
 * then serves a body that breaks off partway from a local HTTP server and checks for the failure
 * toast and that no file is left. The stub server starts inside the test and stops after it.
 */
package com.evledex.providers.downloads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.webview.MailScreen;
import cn.evledex.maillauncher.webview.WebViewActivity;
import mail139.launcher.R;

import com.app.net.Downloader;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aPageDownloadLandsInTheDownloadList() throws Exception {
        AppTestSupport.startServer();
        WebViewActivity screen = MailScreen.open();
        // Deleting any report.txt left from an earlier run means the list shows only what this
        // download saved.
        new File(Downloader.saveDir, "report.txt").delete();
        WebView page = (WebView) ((android.widget.ViewFlipper) screen.findViewById(R.id.view_flipper)).getCurrentView();
        // the inbox page links its attachment; following it the page asks for a download
        shadowOf(page).getDownloadListener().onDownloadStart(
                UrlConstant.SERVER_URL + "mail/attach/" + PushKeys.getSid() + "/report.txt", "", "attachment", "text/plain", 36);
        // The download runs asynchronously, so the toast is the signal that it has finished.
        AppTestSupport.waitFor(() -> "report.txt 下载完成".equals(ShadowToast.getTextOfLatestToast()));

        screen.openDrawer();
        // Idling lets the drawer finish opening before its download entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.rlyt_download).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class, list).setup().get();
        ListView files = (ListView) downloads.findViewById(R.id.list_download);
        // The list's first item must be the downloaded file's name.
        assertEquals("report.txt", files.getAdapter().getItem(0));

        // A body cut off halfway: the download says it failed and leaves no file behind.
        HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A length of 0 sends the body chunked with no declared size; after a partial write and
        // flush, the thrown exception ends the exchange before the body completes.
        cut.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("half of the".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cut.start();
        shadowOf(page).getDownloadListener().onDownloadStart(
                "http://localhost:" + cut.getAddress().getPort() + "/cut.txt", "", "attachment", "text/plain", 36);
        AppTestSupport.waitFor(() -> "cut.txt 下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server stops only after the failure toast, so the download has already met the cut.
        cut.stop(0);
        // A failed download must not leave a partial file in the save directory.
        assertFalse(new File(Downloader.saveDir, "cut.txt").exists());
    }
}
