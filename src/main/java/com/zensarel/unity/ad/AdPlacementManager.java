/*
 * Keeps every banner, interstitial and rewarded-video placement in three lists and fans out
 * lifecycle events, loading, callbacks and show requests to them. The add methods attach the
 * manager to each placement. Show requests pass through showRatioAd, which loads placements that
 * are not ready and picks one of the ready ones at random, weighted towards the highest offer
 * chance. Loads queued through addQueueLoading wait until the next update call. Callback setters
 * change only the placements already in the lists when they are called.
 */
package com.zensarel.unity.ad;

import com.zensarel.unity.CallBack;
import com.zensarel.unity.ULog;

import java.util.ArrayList;
import java.util.Random;

public class AdPlacementManager {

	/**
	 * Filled by the add methods, which also link each placement back to this manager; duplicates
	 * are not checked, so adding a placement twice makes it receive every event twice.
	 */
	public ArrayList<BannerAdPlacement> banners = new ArrayList<BannerAdPlacement>();
	public ArrayList<RatioAdPlacement> interstitals = new ArrayList<RatioAdPlacement>();
	public ArrayList<RewardVideoAdPlacement> rewardVideos = new ArrayList<RewardVideoAdPlacement>();

	/**
	 * Placements waiting for a deferred load; update drains the whole list on each call.
	 */
	private final ArrayList<AdPlacement> queueLoading = new ArrayList<AdPlacement>();

	/**
	 * Runs the callback on each element in list order, which lets the lifecycle methods below
	 * share one loop.
	 */
	private <T extends AdPlacement> void doAction(ArrayList<T> list, CallBack<T> action) {
		for (T t : list) {
			action.call(t);
		}
	}

	public BannerAdPlacement addBanner(BannerAdPlacement ads) {
		ads.adPlacementManager = this;
		this.banners.add(ads);
		return ads;
	}

	public RatioAdPlacement addInterstitial(RatioAdPlacement ads) {
		ads.adPlacementManager = this;
		this.interstitals.add(ads);
		return ads;
	}

	/**
	 * Only queues the placement; loadAd runs later from update, not from this call.
	 */
	public void addQueueLoading(AdPlacement ads) {
		queueLoading.add(ads);
	}

	public RatioAdPlacement addRewardVideo(RewardVideoAdPlacement ads) {
		ads.adPlacementManager = this;
		this.rewardVideos.add(ads);
		return ads;
	}

	/**
	 * Starts a load on every placement that is not ready, across all three lists.
	 */
	public void checkLoading() {
		doAction(banners, new CallBack<BannerAdPlacement>() {

			@Override
			public void call(BannerAdPlacement p) {
				if (!p.isReady) {
					p.loadAd();
				}
			}
		});
		doAction(interstitals, new CallBack<RatioAdPlacement>() {

			@Override
			public void call(RatioAdPlacement p) {
				if (!p.isReady) {
					p.loadAd();
				}
			}
		});
		doAction(rewardVideos, new CallBack<RewardVideoAdPlacement>() {

			@Override
			public void call(RewardVideoAdPlacement p) {
				if (!p.isReady) {
					p.loadAd();
				}
			}
		});
	}

	/**
	 * Searches banners, then interstitials, then rewarded videos, and returns the first placement
	 * whose adId equals the given string exactly, or null when none matches; each comparison is
	 * logged.
	 */
	public AdPlacement findPlacement(String adId) {

		for (AdPlacement p : banners) {
			ULog.log("Compare banner [" + p.adId + "] [" + adId + "]");
			if (p.adId.compareTo(adId) == 0) {
				return p;
			}
		}
		for (AdPlacement p : interstitals) {
			ULog.log("Compare interstitals [" + p.adId + "] [" + adId + "]");
			if (p.adId.compareTo(adId) == 0) {
				return p;
			}
		}
		for (AdPlacement p : rewardVideos) {
			ULog.log("Compare rewardVideos [" + p.adId + "] [" + adId + "]");
			if (p.adId.compareTo(adId) == 0) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Has a side effect: isAdReady also starts a load on each interstitial that is not ready.
	 */
	public boolean hasInterstitialReady() {
		return isAdReady(interstitals, null);
	}

	public boolean hasRewardVideoReady() {
		return isAdReady(rewardVideos, null);
	}

	public void hideBanner() {
		for (int i = 0, size = banners.size(); i < size; i++) {
			BannerAdPlacement banner = banners.get(i);
			banner.hideBanner();
		}
	}

	/**
	 * Keeps scanning after the first ready placement is found, so every non-excluded placement
	 * that is not ready gets loadAd; a placement is skipped when its network is listed in
	 * exceptIds, and a null array excludes nothing.
	 */
	public <T extends AdPlacement> boolean isAdReady(ArrayList<T> list, AdNetwork[] exceptIds) {

		int size = list.size();
		boolean ready = false;
		AdPlacement ad;
		for (int i = 0; i < size; i++) {
			ad = list.get(i);
			boolean skip = false;
			if (exceptIds != null)
				for (int j = 0, size2 = exceptIds.length; j < size2; j++) {
					if (exceptIds[j] == ad.id) {
						skip = true;
						break;
					}
				}
			if (skip) {
				continue;
			}

			if (ad.isReady) {
				ready = true;
			} else {
				ad.loadAd();
			}
		}

		return ready;
	}

	public void onDestroy() {
		doAction(banners, new CallBack<BannerAdPlacement>() {

			@Override
			public void call(BannerAdPlacement p) {
				p.onDestroy();
			}
		});
		doAction(interstitals, new CallBack<RatioAdPlacement>() {

			@Override
			public void call(RatioAdPlacement p) {
				p.onDestroy();
			}
		});
		doAction(rewardVideos, new CallBack<RewardVideoAdPlacement>() {

			@Override
			public void call(RewardVideoAdPlacement p) {
				p.onDestroy();
			}
		});
	}

	public void onNewDay() {
		doAction(banners, new CallBack<BannerAdPlacement>() {

			@Override
			public void call(BannerAdPlacement p) {
				p.onNewDay();
			}
		});
		doAction(interstitals, new CallBack<RatioAdPlacement>() {

			@Override
			public void call(RatioAdPlacement p) {
				p.onNewDay();
			}
		});
		doAction(rewardVideos, new CallBack<RewardVideoAdPlacement>() {

			@Override
			public void call(RewardVideoAdPlacement p) {
				p.onNewDay();
			}
		});
	}

	public void onPause(final boolean paused) {
		doAction(banners, new CallBack<BannerAdPlacement>() {

			@Override
			public void call(BannerAdPlacement p) {
				p.onPause(paused);
			}
		});
		doAction(interstitals, new CallBack<RatioAdPlacement>() {

			@Override
			public void call(RatioAdPlacement p) {
				p.onPause(paused);
			}
		});
		doAction(rewardVideos, new CallBack<RewardVideoAdPlacement>() {

			@Override
			public void call(RewardVideoAdPlacement p) {
				p.onPause(paused);
			}
		});
	}

	public void removeBanner(AdNetwork id) {
		// Walks backwards so that removing index i does not shift any element that has not been
		// checked yet; every banner on that network is removed, not only the first.
		for (int i = banners.size() - 1; i >= 0; i--) {
			BannerAdPlacement p = banners.get(i);
			if (p.id == id) {
				banners.remove(i);
			}
		}
	}

	public void removeInterstitial(AdNetwork id) {
		for (int i = interstitals.size() - 1; i >= 0; i--) {
			RatioAdPlacement p = interstitals.get(i);
			if (p.id == id) {
				interstitals.remove(i);
			}
		}
	}

	public void removeRewardVideo(AdNetwork id) {
		for (int i = rewardVideos.size() - 1; i >= 0; i--) {
			RatioAdPlacement p = rewardVideos.get(i);
			if (p.id == id) {
				rewardVideos.remove(i);
			}
		}
	}

	public void setInterstitialOnAdShowCallback(CallBack<String> cb) {
		setOnAdShowCallback(interstitals, cb);
	}

	/**
	 * Assigns the callback to the placements in the list now; a placement added later keeps its
	 * own callback until this is called again.
	 */
	public <T extends AdPlacement> void setOnAdShowCallback(ArrayList<T> list, CallBack<String> cb) {
		for (int i = 0, size = list.size(); i < size; i++) {
			AdPlacement p = list.get(i);
			p.onAdShowCallback = cb;
		}
	}

	/**
	 * Gives one paid-event callback to every placement in all three lists.
	 */
	public void setPaidEventCallback(CallBack<String> paidEventCallback) {
		for (int i = 0, size = rewardVideos.size(); i < size; i++) {
			rewardVideos.get(i).paidEventCallback = paidEventCallback;
		}
		for (int i = 0, size = interstitals.size(); i < size; i++) {
			interstitals.get(i).paidEventCallback = paidEventCallback;
		}
		for (int i = 0, size = banners.size(); i < size; i++) {
			banners.get(i).paidEventCallback = paidEventCallback;
		}
	}

	public void setRewardVideosInteruptedCallback(CallBack<String> cb) {
		for (int i = 0, size = rewardVideos.size(); i < size; i++) {
			RewardVideoAdPlacement p = rewardVideos.get(i);
			p.mInteruptCallback = cb;
		}
	}

	public void setRewardVideosOnAdShowCallback(CallBack<String> cb) {
		setOnAdShowCallback(rewardVideos, cb);
	}

	public void setRewardVideosRewardedCallback(CallBack<String> cb) {
		for (int i = 0, size = rewardVideos.size(); i < size; i++) {
			RewardVideoAdPlacement p = rewardVideos.get(i);
			p.mRewardAdCallback = cb;
		}
	}

	public void showBanner() {
		int size = banners.size();
		for (int i = 0; i < size; i++) {
			banners.get(i).showBanner();
		}
	}

	public boolean showInterstitial(AdNetwork[] exceptIds) {
		return showRatioAd(interstitals, exceptIds);
	}

	/**
	 * Returns false when the list is empty, when every placement is excluded or when none is
	 * ready; otherwise it returns the result of show on the chosen placement.
	 */
	public <T extends RatioAdPlacement> boolean showRatioAd(ArrayList<T> list, AdNetwork[] exceptIds) {
		int size = list.size();
		boolean ret = false;

		if (size > 0) {

			ArrayList<RatioAdPlacement> candidates = new ArrayList<RatioAdPlacement>();
			int highestChance = 0;
			RatioAdPlacement ad;
			// First pass: finds the highest offer chance among ready, non-excluded placements and
			// starts a load on the others.
			for (int i = 0; i < size; i++) {
				ad = list.get(i);
				boolean skip = false;
				if (exceptIds != null) {
					for (int j = 0, n = exceptIds.length; j < n; j++) {
						if (exceptIds[j] == ad.id) {
							skip = true;
							break;
						}
					}
				}
				if (skip) {
					continue;
				}

				if (ad.isReady) {
					if (highestChance < ad.getOfferChance())
						highestChance = ad.getOfferChance();
				} else {
					ad.loadAd();
				}
			}

			// pick among ready placements whose chance is close to the highest one
			for (int i = 0; i < size; i++) {
				ad = list.get(i);
				boolean skip = false;
				if (exceptIds != null) {
					for (int j = 0, n = exceptIds.length; j < n; j++) {
						if (exceptIds[j] == ad.id) {
							skip = true;
							break;
						}
					}
				}
				if (skip) {
					continue;
				}

				if (!ad.isReady) {
					continue;
				}
				ULog.log("AdPlacementManager::showRatioAd " + ad.name + " " + ad.getOfferChance() + " " + highestChance);
				// Placements within one of the highest chance qualify; with ready chances 5, 4 and
				// 2 the highest is 5, so the 5 and the 4 become candidates and the 2 does not.
				if (ad.getOfferChance() >= (highestChance - 1)) {
					candidates.add(ad);
				}
			}

			size = candidates.size();
			if (size > 0) {
				// Picks one candidate uniformly at random, so placements with equal chances share
				// the shows.
				int index = new Random().nextInt(size);
				ad = candidates.get(index);
				ret = ad.show();
				// Lowers the offer chance even when show returned false.
				ad.onOffered();
				return ret;
			}
		}

		return ret;
	}

	public boolean showRewardVideo(AdNetwork[] exceptIds) {
		return showRatioAd(rewardVideos, exceptIds);
	}

	public void update(float pSecondsElapsed) {

		// Walks the queue from the end and removes every entry, loaded or not, so each queued
		// placement is tried at most once per enqueue; null entries are dropped.
		for (int i = queueLoading.size() - 1; i >= 0; i--) {
			AdPlacement ads = queueLoading.get(i);
			if (ads != null && !ads.isReady)
				ads.loadAd();
			queueLoading.remove(i);
		}
	}
}
