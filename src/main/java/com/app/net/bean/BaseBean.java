/*
 * Common response fields (a return code, a success flag string, a message and an untyped tag) plus
 * checks on the return code.
 */
package com.app.net.bean;

public class BaseBean {
	private String returnCode;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public Object getTag_append() {
		return tag_append;
	}

	public void setTag_append(Object tag_append) {
		this.tag_append = tag_append;
	}

	private Object tag_append;

	/**
	 * Not final, and isSuccess reads it on each call, so assigning it elsewhere changes the
	 * success test for every bean.
	 */
	public static String RETURNCODE_SUCESS = "200";
	public final static String CODE_FAIL_NO_SPRITE = "100";
	public final static String CODE_FAIL_TIME_WRONG = "101";
	public final static String NOT_LOGIN_CODE="405";
	
	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public static String RES_OK = "true";
	public static String RES_FAIL = "false";
	private String success;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Tests returnCode against "200", not the success field; a null returnCode gives false.
	 */
	public boolean isSuccess() {
		return RETURNCODE_SUCESS.equals(getReturnCode());
	}

	@Override
	public String toString() {
		return "BaseBean{" + "success='" + success + '\'' + ", msg='" + msg
				+ '\'' + ",returnCode='" + returnCode + '\'' + '}';
	}

	public boolean isNotLogin() {
		return NOT_LOGIN_CODE.equals(getReturnCode());
	}

}
