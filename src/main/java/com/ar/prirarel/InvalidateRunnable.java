/*
 * Redraws the view, then posts its refreshTask on its handler after 1000 ms.
 */
package com.ar.prirarel;

class InvalidateRunnable implements Runnable {
	
	final DView view;
	
	InvalidateRunnable(DView v){
		this.view = v;
	}

	@Override
	public void run() {
		view.invalidate();
		view.handler.postDelayed(view.refreshTask, 1000);
	}

}
