package cn.evledex.maillauncher.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

/**
 * Reads the content of a new-mail push, e.g.
 * &lt;newmail&gt;&lt;mid&gt;0123abcd&lt;/mid&gt;&lt;from&gt;张三&lt;/from&gt;&lt;/newmail&gt;.
 */
public class MailReceivedPushParserUtils {
	private static final String ROOT = "newmail";

	/**
	 * Returns "mailMsgId" and "mailFrom", or null when the content is no new-mail push (plain text,
	 * another root, or the id or the sender missing). Broken XML throws.
	 */
	public static HashMap<String, String> xmlParser(String content) throws XmlPullParserException, IOException {
		if (content == null || !content.trim().startsWith("<")) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(content));
		parser.nextTag();
		if (!ROOT.equals(parser.getName())) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			String text = parser.nextText().trim();
			if ("mid".equals(name)) {
				map.put("mailMsgId", text);
			} else if ("from".equals(name)) {
				map.put("mailFrom", text);
			}
		}
		if (StringUtil.isNullOrEmpty(map.get("mailMsgId")) || StringUtil.isNullOrEmpty(map.get("mailFrom"))) {
			return null;
		}
		return map;
	}
}
