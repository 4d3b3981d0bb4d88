/*
 * Validates the account and password text of the login form; callers compare the result with "0"
 * to decide whether to go on or show the returned message.
 */
package cn.evledex.maillauncher.utils;

import java.util.regex.Pattern;

/**
 * Format checks for the login form. The check methods return "0" when the value passes, otherwise
 * the message to show.
 */
public class CheckAccountFormat {
	/**
	 * Eleven digits, a 1 then 3-9: 13812345678 matches, 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * 4 to 30 characters: a letter or digit first, then letters, digits, dots, underscores or
	 * hyphens.
	 */
	private static final Pattern ALIAS = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9._-]{3,29}$");

	public static boolean isMobileNO(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	public static String checkUserName(String account) {
		if (StringUtil.isNullOrEmpty(account)) {
			return "请输入别名或手机号码";
		}
		if (!isMobileNO(account) && !ALIAS.matcher(account).matches()) {
			return "帐号格式不正确，请输入别名或手机号码";
		}
		return "0";
	}

	public static String checkPassword(String password, String account) {
		if (StringUtil.isNullOrEmpty(password)) {
			return "请输入邮箱密码";
		}
		if (password.length() < 6 || password.length() > 30) {
			return "密码长度应为6-30位";
		}
		if (password.equals(account)) {
			return "密码不能与帐号相同";
		}
		return "0";
	}
}
