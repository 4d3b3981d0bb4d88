/*
 * Gives each thread its own SimpleDateFormat for a fixed pattern, created lazily on that thread's
 * first get through initialValue.
 */
package com.ar.mivetra;

import java.text.SimpleDateFormat;

final class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

	final String pattern;

	DateFormatThreadLocal(String pattern) {
		this.pattern = pattern;
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat(pattern);
	}
}
