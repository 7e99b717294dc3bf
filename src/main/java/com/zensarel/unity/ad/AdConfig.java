/*
 * Holds one ad unit's type, id, offer ratio and enabled flag.
 */
package com.zensarel.unity.ad;

public class AdConfig {
  public AdType adType;
  public String adId;
  public int adRatio;
  public boolean enabled;
}
