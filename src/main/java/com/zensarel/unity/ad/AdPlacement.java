/*
 * Tracks one ad unit's loading and ready flags and hands work to its AdPlacementHandler. loadAd
 * starts a load unless one is running, and the handler reports back through onLoadCompleted and
 * the event methods. show displays the ad if ready; otherwise it starts a load and returns false.
 */
package com.zensarel.unity.ad;

import com.zensarel.unity.CallBack;

public class AdPlacement
{
	public String name;
	public AdNetwork id;
	public String adId;
	public CallBack<String> onAdShowCallback;
	public CallBack<String> paidEventCallback;
	public boolean isReady;
	public boolean isLoading;
	protected AdPlacementHandler adHandler;
	public AdPlacementManager adPlacementManager;

	public AdPlacement(AdNetwork id, String name, String adId, AdPlacementHandler adHandler)
	{
		this.id = id;
		this.name = name;
		this.adId = adId;
		this.adHandler = adHandler;
		// Binding here gives the handler adId and this placement before any load.
		this.adHandler.init(adId, this);
	}

	public AdPlacement loadAd()
	{
		// A call during a load is ignored, so repeated show calls on an unready placement start
		// only one load.
		if (!isLoading)
		{
			isLoading = true;
			isReady = false;
			adHandler.processLoadAd();
		}

		return this;
	}

	public void onAdShow()
	{
		if (onAdShowCallback != null)
		{
			onAdShowCallback.call(this.name);
		}
	}

	public void onAdShowSuccess() {}

	public void onDestroy()
	{
		adHandler.onDestroy();
	}

	public void onLoadCompleted(boolean success)
	{
		isLoading = false;
		isReady = success;
	}

	public void onNewDay() {}

	public void onPaidEvent(String json)
	{
		if (paidEventCallback != null)
		{
			paidEventCallback.call(json);
		}
	}

	public void onPause(boolean paused)
	{
		adHandler.onPause(paused);
	}

	public void queueLoading()
	{
		adPlacementManager.addQueueLoading(this);
	}

	public boolean show()
	{
		if (isReady)
		{
			// isReady is cleared before the handler shows, so a second show before the next load
			// falls through to loadAd.
			isReady = false;

			adHandler.processShow();
			return true;
		}

		loadAd();

		return false;
	}
}
