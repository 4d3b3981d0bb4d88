/*
 * Runnable that, when run, calls onAnimationEnd on the AnimationEndDrawable it was given.
 */
package com.ar.alrevo;

class AnimationEndRunnable implements Runnable {

	final AnimationEndDrawable animation;

	AnimationEndRunnable(AnimationEndDrawable animated) {
		this.animation = animated;
	}

	@Override
	public void run() {
		animation.onAnimationEnd();
	}
}
