/*
 * Named banner sizes given as width and height pairs; the smart variant has zero width and height
 * and sets isSmartBanner, so readers must check that flag before using the dimensions.
 */
package com.zensarel.unity.ad;

public class BannerAdSize {
	static BannerAdSize banner = new BannerAdSize(320, 50);
	static BannerAdSize mediumRectangle = new BannerAdSize(300, 250);
	static BannerAdSize iABBanner = new BannerAdSize(468, 60);
	static BannerAdSize leaderboard = new BannerAdSize(728, 90);
	static BannerAdSize smartBanner = new BannerAdSize(true);

	int width;
	int height;
	boolean isSmartBanner = false;

	BannerAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	BannerAdSize(boolean isSmartBanner) {
		this.isSmartBanner = isSmartBanner;
		width = 0;
		height = 0;
	}
}
