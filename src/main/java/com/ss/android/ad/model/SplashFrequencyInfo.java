/*
 * Counts how often each splash ad was shown and when the last showing was. addSplashAd records a
 * showing and getSplashAdShowCount reads a count back. The class is Serializable, and toString
 * dumps the list as JSON with Gson.
 */
package com.ss.android.ad.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动页广告的投放频次、展示专用的model类
 * 
 */
public class SplashFrequencyInfo implements Serializable {

	/** 上次展示广告的时间戳 */
	private long mLastShowSplashAdTime = -1;

	/** 用于存储单个splash广告的展示次数 */
	private List<SplashAd> mSplashList = new ArrayList<SplashAd>();

	/**
	 * 向队列中加入一次splash广告展示
	 */
	public void addSplashAd(long adId, long timeStamp) {
		if (mSplashList != null) {
			boolean isFind = false;
			// The loop does not stop at a match, so every entry with this id is counted up; a new
			// id starts at 1.
			for (SplashAd splash : mSplashList) {
				if (splash != null) {
					if (splash.adId == adId) {
						splash.showCount++;
						isFind = true;
					}
				}
			}
			if (!isFind) {
				mSplashList.add(new SplashAd(adId));
			}
			// Updated on every call, new id or not.
			mLastShowSplashAdTime = timeStamp;
		}
	}

	/**
	 * 获取上次启动页广告的展示时间
	 */
	public long getLastShowSplashAdTime() {
		return mLastShowSplashAdTime;
	}

	/**
	 * 获取一个广告的已展示次数
	 */
	public long getSplashAdShowCount(long adId) {
		if (mSplashList != null) {
			for (SplashAd splash : mSplashList) {
				if (splash != null) {
					if (splash.adId == adId) {
						return splash.showCount;
					}
				}
			}
		}
		// Unknown ids read as 0; with duplicate entries the first match's count is returned.
		return 0;
	}

	@Override
	public String toString() {
		return "SplashFrequencyInfo: " + new Gson().toJson(mSplashList);
	}

	/**
	 * 维护单个splash的展示次数
	 */
	private class SplashAd implements Serializable {

		long adId;
		int showCount;

		SplashAd(long adId) {
			this.adId = adId;
			this.showCount = 1;
		}
	}
}
