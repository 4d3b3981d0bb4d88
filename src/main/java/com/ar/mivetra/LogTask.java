/*
 * Carries one log entry's tag, message, throwable and timestamp to the log thread, where run
 * passes them unchanged to AppLog.writeToFile.
 */
package com.ar.mivetra;

final class LogTask implements Runnable {
	final String tag;
	final String msg;
	final Throwable thr;
	final long timestamp;

	LogTask(String tag, String msg, Throwable thr, long timestamp) {
		this.tag = tag;
		this.msg = msg;
		this.thr = thr;
		this.timestamp = timestamp;
	}

	
	public void run() {
		AppLog.writeToFile(tag, msg, thr, timestamp);
	}

}
