/*
 * Builds the single named daemon worker thread for AppLog, which never keeps the JVM alive.
 */
package com.ar.mivetra;

import java.util.concurrent.ThreadFactory;

final class LogThreadFactory implements ThreadFactory {

	
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, "PNS log Processor");
		t.setDaemon(true);
		return t;
	}
}
