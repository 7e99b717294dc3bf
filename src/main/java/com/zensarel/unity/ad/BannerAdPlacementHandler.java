/*
 * Abstract base for banner handlers, adding the show, hide, position and size operations that
 * BannerAdPlacement forwards.
 */
package com.zensarel.unity.ad;

import com.google.android.gms.ads.AdSize;

public abstract class BannerAdPlacementHandler extends AdPlacementHandler {

	public BannerAdPlacementHandler(AdSize bannerSize, BannerAdPosition bannerAdPosition) {
	}

	public abstract void hideBanner();
	public abstract void setBannerPosition(BannerAdPosition pos);
	public abstract void setBannerSize(AdSize adSize);
	public abstract void showBanner();
}
