/*
 * Response bean that adds one CaptureTarget result to the BaseBean fields and checks.
 */
package com.app.net.bean;

public class CaptureSpriteByPoiResponse extends BaseBean{
  public static final String TAG="CaptureSpriteByPoiRsp";
  private CaptureTarget result;

  public CaptureTarget getResult() {
    return result;
  }

  public void setResult(CaptureTarget result) {
    this.result = result;
  }

  
}
