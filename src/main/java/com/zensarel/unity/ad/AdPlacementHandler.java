/*
 * Base for network handlers: subclasses implement load, show and destroy, and report results
 * through the adId and adPlacement set by init.
 */
package com.zensarel.unity.ad;

public abstract class AdPlacementHandler
{
	protected String adId;
	protected AdPlacement adPlacement;

	public abstract void processLoadAd();

	public abstract void processShow();

	public void init(String adId, AdPlacement adPlacement)
	{
		this.adId = adId;
		this.adPlacement = adPlacement;
	}

	public void onPause(boolean paused) {}

	public abstract void onDestroy();
}
