package com.ar.prirarel;

import android.os.Handler;
import android.os.Message;

//处理精灵帧动画信息
class FrameHandler extends Handler {

	final DView view;
	
	FrameHandler(DView v){
		this.view = v;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 100 only redraws, WHAT_TICK advances the frame and redraws, and any other code is ignored.
		switch(msg.what){
		case 100:
			//仅重绘
			view.invalidate();
			break;
		case DView.WHAT_TICK:
			//更新帧数据
			if(null != view.spriteResIds){
				view.frameIndex ++;
				// Wraps after the last frame, so with 4 frames the index runs 0, 1, 2, 3.
				if(view.frameIndex >= view.spriteResIds.length){
					view.frameIndex = 0;
				}
			}
			view.invalidate();
			break;
		}
	}
}
