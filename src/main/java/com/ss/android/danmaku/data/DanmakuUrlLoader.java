/*
 * Keeps the most recent danmaku URL as a DanmakuUrlSource in one process-wide loader. load
 * replaces the source, and getSource and getDataSource return it; they return null until a load
 * succeeds.
 */
package com.ss.android.danmaku.data;

import android.net.Uri;

import com.ss.android.danmaku.danmaku.loader.DanmakuLoader;
import com.ss.android.danmaku.danmaku.loader.IllegalDataException;
import com.ss.android.danmaku.danmaku.parser.DanmakuSource;
import com.ss.android.danmaku.danmaku.parser.source.DanmakuUrlSource;

public class DanmakuUrlLoader
		implements DanmakuLoader {
	/**
	 * volatile, so the double-checked lock in getInstance publishes a fully built loader.
	 */
	private static volatile DanmakuUrlLoader instance;
	private DanmakuUrlSource dataSource;

	@Override
	public DanmakuSource getSource() {
		return getDataSource();
	}

	private DanmakuUrlLoader() {
	}

	public static DanmakuLoader getInstance() {
		if (instance == null) {
			synchronized (DanmakuUrlLoader.class) {
				if (instance == null) {
					instance = new DanmakuUrlLoader();
				}
			}
		}
		return instance;
	}

	public DanmakuUrlSource getDataSource() {
		return this.dataSource;
	}

	@Override
	public void load(String url) throws IllegalDataException {
		// A parse failure is rethrown as IllegalDataException and keeps the previous source.
		try {
			this.dataSource = new DanmakuUrlSource(Uri.parse(url));
		} catch (Exception e) {
			throw new IllegalDataException(e);
		}
	}
}
