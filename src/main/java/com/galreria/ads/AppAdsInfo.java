/*
 * Mutable state for one ad slot: load flags, retry count and closed flag. The copy constructor
 * duplicates all four fields, while toString prints only showLoadFinish.
 */
package com.galreria.ads;

/**
 * 广告信息
 */
public class AppAdsInfo {
	public boolean showLoadFinish = false;
	public boolean loaded = false;
	public int retryCount = 0;
	public boolean adClosed = false;

	@Override
	public String toString() {
		return "showLoadFinish:" + showLoadFinish;
	}

	public AppAdsInfo(AppAdsInfo src) {
		showLoadFinish = src.showLoadFinish;
		loaded = src.loaded;
		retryCount = src.retryCount;
		adClosed = src.adClosed;
	}

	public AppAdsInfo() {

	}
}
