/*
 * Response bean whose CaptureTarget result is returned by both getResult and getTarget.
 */
package com.app.net.bean;

import com.ar.mivetra.AppLog;

public class QueryCapturableSpriteResponse extends BaseBean {
  public static final String TAG="QueryCapturableSpriteRsp";
    CaptureTarget result;
    
    public CaptureTarget getResult() {
      return result;
    }

    public void setResult(CaptureTarget result) {
      this.result = result;
    }

  public CaptureTarget getTarget()
  {
    return result;
  }
  /**
   * True only when the tag is the string "1"; a null tag logs an error and gives false, and a tag
   * that is not a String makes the cast throw.
   */
  public boolean isTimeSprite()
  {
    boolean isTimeSprite=false;
    if(getTag_append()!=null)
    {
      isTimeSprite="1".equals((String)getTag_append());
    }else{
      AppLog.error(TAG, "==tag error************==");
    }
    return isTimeSprite;
  }

	@Override
	public String toString() {
		return "QueryBean:"+result+">>>>>>"+super.toString();
	}
}
