/*
 * Holds one network's settings: an enabled flag, app ID, ad configs looked up by type, and test
 * device IDs handed to the SDK.
 */
package com.zensarel.unity.ad;

import java.util.ArrayList;

public class AdNetWorkConfig
{
	public boolean enabled;
	public AdNetwork network;
	public String appId;
	public ArrayList<AdConfig> ads;
	public ArrayList<String> testDevices;

	public AdNetWorkConfig()
	{
		ads = new ArrayList<AdConfig>();
		testDevices = new ArrayList<String>();
	}

	public void add(AdConfig adConfig)
	{
		ads.add(adConfig);
	}

	/**
	 * Returns the first config of that type, or null if none matches.
	 */
	public AdConfig getAdConfig(AdType adType)
	{
		for (int i = 0; i < ads.size(); i++)
		{
			AdConfig adConfig = ads.get(i);

			if (adConfig.adType == adType)
			{
				return adConfig;
			}
		}

		return null;
	}

	/**
	 * A network with no ads counts as disabled.
	 */
	public boolean isEnabled()
	{
		return enabled && !ads.isEmpty();
	}
}
