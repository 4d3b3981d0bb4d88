/*
 * Response bean that adds a CaptureTarget result; its toString defers to BaseBean, so the result
 * is left out.
 */
package com.app.net.bean;

public class CaptureSpriteResponse extends BaseBean{
  public static final String TAG="CaptureSpriteRsp";
	private CaptureTarget result; // 捕捉到的精灵详细信息

	public CaptureTarget getResult() {
		return result;
	}

	public void setResult(CaptureTarget result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Its fields are package-private, with no accessors or constructor.
	 */
	public  static  class ProductInfo
	{
		String effectiveEndDate;
		String planName;
		String effectiveStartDate;
		String availableCount;
		String balance;
		String productId;
		String productDescription;
	}
}
