/*
 * Screen anchor choices for a banner, passed to setBannerPosition.
 */
package com.zensarel.unity.ad;

public enum BannerAdPosition {
	Top, Bottom, TopLeft, TopRight, BottomLeft, BottomRight
}
