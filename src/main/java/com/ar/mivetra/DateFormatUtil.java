/*
 * Formats dates by pattern, caching one per-thread SimpleDateFormat holder per pattern so
 * formatters are reused and never shared between threads.
 */
package com.ar.mivetra;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DateFormatUtil {

	private static final Object lock = new Object();
	private static final Map<String, ThreadLocal<SimpleDateFormat>> formatterCache = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

	private static SimpleDateFormat getFormatter(String param) {
		ThreadLocal<SimpleDateFormat> cache = formatterCache.get(param);
		// Double-checked creation: the lock makes sure only one holder is stored per pattern,
		// while the concurrent map lets later lookups skip the lock.
		if (cache == null) {
			synchronized (lock) {
				cache = formatterCache.get(param);
				if (cache == null) {
					cache = new DateFormatThreadLocal(param);
					formatterCache.put(param, cache);
				}
			}
		}
		return cache.get();
	}

	/**
	 * 日期转换成字符串，返形式 不限。
	 */
	public static String format(Date date, String pattern) {
		return getFormatter(pattern).format(date);
	}

}
