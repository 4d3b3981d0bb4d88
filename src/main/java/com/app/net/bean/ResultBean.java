/*
 * Plain response bean that adds one CaptureTarget result to BaseBean.
 */
package com.app.net.bean;

public class ResultBean extends BaseBean {
	CaptureTarget result;

	public CaptureTarget getResult() {
		return result;
	}

	public void setResult(CaptureTarget result) {
		this.result = result;
	}
}
