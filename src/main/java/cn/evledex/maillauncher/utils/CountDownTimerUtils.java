package cn.evledex.maillauncher.utils;

import android.os.CountDownTimer;

/**
 * One countdown at a time: getInstance cancels the running one and starts a new one. The listener
 * gets the seconds left on each tick.
 */
public class CountDownTimerUtils extends CountDownTimer {
	private static CountDownTimerUtils instance;
	private CountDownTimerListener mListener;

	private CountDownTimerUtils(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public static CountDownTimerUtils getInstance(long millisInFuture, long countDownInterval) {
		if (instance != null) {
			instance.cancel();
		}
		instance = new CountDownTimerUtils(millisInFuture, countDownInterval);
		instance.start();
		return instance;
	}

	public void setmListener(CountDownTimerListener listener) {
		mListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mListener != null) {
			mListener.onTick(millisUntilFinished / 1000);
		}
	}

	/**
	 * Also called directly to end the countdown early (the login screen does so when sending the
	 * code failed), so it stops the ticks first.
	 */
	@Override
	public void onFinish() {
		cancel();
		if (mListener != null) {
			mListener.onFinish();
		}
	}

	public interface CountDownTimerListener {
		void onTick(long seconds);

		void onFinish();
	}
}
