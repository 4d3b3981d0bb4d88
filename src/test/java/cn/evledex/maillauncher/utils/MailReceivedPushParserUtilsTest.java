/*
 * Pins down what xmlParser accepts as a new-mail push: a newmail root with a non-empty mid and a
 * from value. These come back as a map under mailMsgId and mailFrom, with surrounding spaces
 * trimmed from the sender. A missing from, an empty mid, another root element, plain text or null
 * each give null.
 */
package cn.evledex.maillauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class MailReceivedPushParserUtilsTest {
    @Test
    public void onlyANewMailWithIdAndSenderIsAMailPush() throws Exception {
        // Extra elements such as subject are ignored, and from may come before mid.
        HashMap<String, String> mail = MailReceivedPushParserUtils.xmlParser(
                "<?xml version=\"1.0\"?><newmail><subject>周报</subject><from> 李四 </from><mid>9f</mid></newmail>");
        assertEquals("9f", mail.get("mailMsgId"));
        assertEquals("李四", mail.get("mailFrom"));

        assertNull(MailReceivedPushParserUtils.xmlParser("<newmail><mid>9f</mid></newmail>"));
        assertNull(MailReceivedPushParserUtils.xmlParser("<newmail><mid></mid><from>李四</from></newmail>"));
        assertNull(MailReceivedPushParserUtils.xmlParser("<notice><mid>9f</mid><from>李四</from></notice>"));
        assertNull(MailReceivedPushParserUtils.xmlParser("春节快乐"));
        assertNull(MailReceivedPushParserUtils.xmlParser(null));
        // Truncated XML does not give null. The parser's XmlPullParserException reaches the
        // caller.
        try {
            MailReceivedPushParserUtils.xmlParser("<newmail><mid>9f</mid>");
            fail("broken XML");
        } catch (XmlPullParserException expected) {
        }
    }
}
