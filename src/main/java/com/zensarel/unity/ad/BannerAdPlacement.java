/*
 * Banner placement that passes show, hide, position and size requests to its banner handler, which
 * it keeps with the banner type while the superclass receives the same object.
 */
package com.zensarel.unity.ad;

import com.google.android.gms.ads.AdSize;

public class BannerAdPlacement extends AdPlacement{

	private final BannerAdPlacementHandler bannerAdPlacementHandler;
	public BannerAdPlacement(AdNetwork id, String name, String adId, BannerAdPlacementHandler handler) {
		super(id, name, adId, handler);
		bannerAdPlacementHandler = handler;
	}

	public void hideBanner() {
		bannerAdPlacementHandler.hideBanner();
	}

	public void setBannerPosition(BannerAdPosition pos) {
		bannerAdPlacementHandler.setBannerPosition(pos);
	}

	public void setBannerSize(AdSize adSize) {
		bannerAdPlacementHandler.setBannerSize(adSize);
	}

	public void showBanner() {
		bannerAdPlacementHandler.showBanner();
	}

}
