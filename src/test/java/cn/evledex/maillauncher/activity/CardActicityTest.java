/*
 * Opens the business-card screen with one VCardInfo and checks that its fields are shown and that
 * two sections are hidden. It also checks that each field's popup action yields the expected
 * clipboard text or outgoing intent. Every action goes through choose, which taps a field and then
 * a button in the popup window the activity holds. Each started intent is read from the shadow's
 * queue right after the tap that caused it, so the order of steps matters.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.model.VCardInfo;
import cn.evledex.maillauncher.webview.WebViewActivity;
import mail139.launcher.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardActicityTest {
    private CardActicity card;

    /** Taps the field, then the popup's button. */
    private void choose(int field, int button) {
        card.findViewById(field).performClick();
        // linkManWindow is read straight from the activity, so it relies on the click just before
        // having opened the popup whose content view holds this button id.
        card.linkManWindow.getContentView().findViewById(button).performClick();
    }

    @Test
    public void cardShowsTheVCardAndItsActionsAct() throws Exception {
        // The null slots leave several card fields empty. The visibility checks below expect the
        // title and homepage sections to be hidden for this card.
        VCardInfo vcard = new VCardInfo("王五", "中国移动", null, "13700137000", null, null, null, "wangwu@139.com",
                "北京市西城区", null);
        card = Robolectric.buildActivity(CardActicity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("vcard", vcard)).setup().get();
        List<String> shown = AppTestSupport.texts(card);
        assertTrue(shown.containsAll(List.of("王五", "中国移动", "13700137000", "wangwu@139.com", "北京市西城区")));
        assertEquals(View.GONE, card.findViewById(R.id.rlyt_title).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rlyt_homepage).getVisibility());

        choose(R.id.textview_address, R.id.btn);
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // Choosing the address row's first button copies the shown address text to the system
        // clipboard.
        assertEquals("北京市西城区", clipboard.getText().toString());

        choose(R.id.textview_telphone, R.id.btn1);
        // getNextStartedActivity pops from a queue, so each read must follow exactly one tap that
        // starts an activity; an extra start in between would shift every later check.
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700137000", call.getDataString());

        choose(R.id.btn_save_vcard, R.id.btn1);
        // The save action opens the contact insert screen, with name, phone and email passed as
        // string extras.
        Intent insert = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("王五", insert.getStringExtra("name"));
        assertEquals("13700137000", insert.getStringExtra("phone"));
        assertEquals("wangwu@139.com", insert.getStringExtra("email"));

        choose(R.id.textview_mail_address, R.id.btn1);
        // The mail row's action opens the mail web screen, not a mail app. It passes the address
        // as "inbox" with the cfscan flag set, and it also finishes the card.
        Intent compose = shadowOf(card).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("wangwu@139.com", compose.getStringExtra("inbox"));
        assertTrue(compose.getBooleanExtra("cfscan", false));
        assertTrue(card.isFinishing());
    }
}
