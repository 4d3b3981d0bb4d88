/*
 * Volley error callback for the capturable-sprite query that logs the error under the main
 * activity's tag and then has ArMainActivity fall back to mockCurrentSprite.
 */
package com.ar.alrevo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ar.mivetra.AppLog;

class QueryTargetErrorListener implements Response.ErrorListener{
	
	final ArMainActivity mainActivity;
	
	QueryTargetErrorListener(ArMainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AppLog.debug(ArMainActivity.LOG_TAG, "QueryCapturableSpriteReq===net err:"+error);
		mainActivity.mockCurrentSprite();
	}
}
