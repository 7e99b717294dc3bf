/*
 * Connects the mobile ads SDK to the placement classes. The constructor sets test devices and
 * starts SDK initialization. The create methods pair a new placement with one of three nested
 * handlers: banner, interstitial or rewarded video. A placement's loadAd and show call the
 * handler's processLoadAd and processShow. The handlers call the SDK and report back through
 * adPlacement's onLoadCompleted, onAdShow, onAdShowSuccess and onPaidEvent. Both full-screen
 * handlers drop their SDK ad object when it is dismissed or fails to show, and a dismissal starts
 * a new adPlacement.loadAd.
 */
package com.zensarel.unity.ad;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zensarel.unity.ULog;

import java.util.ArrayList;
import java.util.Map;

public class AdMobAdapter
{
	/**
	 * Activity passed as context to the SDK calls and used for runOnUiThread; banner views are
	 * added to its content.
	 */
	Activity app;

	public Activity getApp()
	{
		return app;
	}

	/**
	 * The four fixed IDs are appended to config.testDevices itself, so the caller's config holds
	 * them afterwards, and that whole list becomes the SDK's test-device list.
	 */
	public AdMobAdapter(Activity app, AdNetWorkConfig config)
	{
		this.app = app;

		ArrayList<String> testDevices = config.testDevices;

		testDevices.add("0F0A0F7966B0A64648585EADCD2F33FF");
		testDevices.add("088d601b-ac2d-4caf-8c49-f82e70854670");
		testDevices.add("89f38dd5-2dab-4706-a00f-10ca1ad1abe1");
		testDevices.add("192d4c00-478f-442f-9811-bc43ae581820");

		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
		MobileAds.setRequestConfiguration(configuration);
		(new Thread(() ->
		{
			// Initialization runs on a thread started here, so the constructor returns without
			// waiting; the completion callback only logs each mediation adapter's status
			// description.
			MobileAds.initialize(app, status ->
			{
				Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();

				for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet())
				{
					String adapterClass = entry.getKey();
					AdapterStatus adapterStatus = entry.getValue();

					ULog.log("MobileAds.initialize " + adapterClass + " " + adapterStatus.getDescription());
				}
			});
			// Muting is applied on that thread right after initialize is called, not inside its
			// completion callback.
			MobileAds.setAppMuted(true);
		})).start();
	}

	/**
	 * Builds the paid-event JSON for all three formats; the value stays in micros (1500 micros is
	 * 0.0015 of the currency) and the precision type is turned into text by string concatenation.
	 */
	public static String toJson(AdValue adValue, String adUnitId)
	{
		return AdManagerHandler.toJson(AdNetwork.ADMOB, adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType() + "", adUnitId);
	}

	/**
	 * All loads in this file build their request here; the request adds nothing beyond the builder
	 * defaults, and the log shows whether the device matched a configured test ID.
	 */
	public AdRequest CreateAdMobAdRequest()
	{
		AdRequest adRequest = new AdRequest.Builder().build();

		ULog.log("CreateAdMobAdRequest adRequest.isTestDevice(getApp()) " + adRequest.isTestDevice(getApp()));
		return adRequest;
	}

	/**
	 * Each factory tags the placement with ADMOB and a fixed name; the placement's constructor
	 * calls the handler's init, so the handler has adId and its placement before any load.
	 */
	public BannerAdPlacement createBanner(String adId, AdSize adSize, BannerAdPosition adPosition)
	{
		return new BannerAdPlacement(AdNetwork.ADMOB, "admob_banner", adId, new AdmobBanner(this, adSize, adPosition));
	}

	public RatioAdPlacement createInterstitial(String adId)
	{
		return new RatioAdPlacement(AdNetwork.ADMOB, "admob_interstitial", adId, new AdmobInterstitial(this));
	}

	public RewardVideoAdPlacement createRewardVideo(String adId)
	{
		return new RewardVideoAdPlacement(AdNetwork.ADMOB, "admob_reward_video", adId, new AdmobRewardVideo(this));
	}
	
	/**
	 * Keeps at most one loaded interstitial and attaches its paid and full-screen listeners as
	 * soon as it loads.
	 */
	public static class AdmobInterstitial extends AdPlacementHandler
	{
		private final AdMobAdapter mAdapter;
		private InterstitialAd mInterstitialAd = null;

		public AdmobInterstitial(AdMobAdapter adapter)
		{
			mAdapter = adapter;
		}

		@Override
		public void onDestroy()
		{
			// Only the reference is dropped; nothing is released on the SDK side.
			if (mInterstitialAd != null)
			{
				mInterstitialAd = null;
			}
		}

		@Override
		public void processLoadAd()
		{
			// The SDK load is posted to the UI thread, so processLoadAd returns at once and the
			// result arrives later through the callback below.
			mAdapter.getApp().runOnUiThread(this::processLoadAdHelper);
		}

		void processLoadAdHelper()
		{
			ULog.log("AdmobInterstitial::processLoadAd() " + (mInterstitialAd == null));

			AdRequest adRequest = mAdapter.CreateAdMobAdRequest();
			InterstitialAd.load(mAdapter.getApp(), adId, adRequest, new InterstitialAdLoadCallback()
			{
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd)
				{
					ULog.log("AdmobInterstitial::onAdLoaded()");
					// The placement is marked ready before mInterstitialAd is assigned; a show posted in
					// between would still find mInterstitialAd null.
					adPlacement.onLoadCompleted(true);
					mInterstitialAd = interstitialAd;
					// Revenue events are passed on as JSON from toJson; the null check covers a
					// handler whose placement was never set by init.
					mInterstitialAd.setOnPaidEventListener(adValue ->
					{
						if (adPlacement != null)
						{
							adPlacement.onPaidEvent(AdMobAdapter.toJson(adValue, adId));
						}
					});
					mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
					{
						@Override
						public void onAdDismissedFullScreenContent()
						{
							ULog.log("AdmobInterstitial::onAdDismissedFullScreenContent()");
							// Dismissal drops the shown ad and starts the next load through the
							// placement, which clears isReady and sets isLoading.
							mInterstitialAd = null;
							adPlacement.loadAd();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError)
						{
							ULog.log("AdmobInterstitial::onAdFailedToShowFullScreenContent() " + adError.getMessage());
							// A show failure marks the placement neither ready nor loading and
							// starts no reload; the next AdPlacement.show then falls through to
							// loadAd.
							mInterstitialAd = null;

							adPlacement.onLoadCompleted(false);
						}

						@Override
						public void onAdShowedFullScreenContent()
						{
							ULog.log("AdmobInterstitial::onAdShowedFullScreenContent()");
							adPlacement.onAdShowSuccess();
						}
					});
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError)
				{
					ULog.log("AdmobInterstitial::onAdFailedToLoad() " + loadAdError.toString() + " " + loadAdError.getCode());
					// Clearing isLoading through onLoadCompleted lets a later loadAd or show
					// retry.
					mInterstitialAd = null;
					adPlacement.onLoadCompleted(false);
				}
			});
		}

		@Override
		public void processShow()
		{
			mAdapter.getApp().runOnUiThread(this::processShowHelper);
		}

		void processShowHelper()
		{
			// The placement's show callback fires before the SDK is asked to display;
			// AdPlacement.show has already cleared isReady.
			adPlacement.onAdShow();
			mInterstitialAd.show(mAdapter.getApp());
		}
	}

	/**
	 * Loads one rewarded ad at a time; its paid and full-screen listeners are attached at show
	 * time, not at load time.
	 */
	public static class AdmobRewardVideo extends AdPlacementHandler
	{
		private final AdMobAdapter mAdapter;
		private RewardedAd mRewardedAd = null;
		/**
		 * The reward callback and the dismiss callback may arrive in either order; these two flags
		 * let whichever comes second grant the reward exactly once, if it comes within
		 * REWARD_WAIT_MILLIS of the dismiss.
		 */
		private boolean rewardVideoClosed;
		private boolean rewardVideoCompleted;

		public AdmobRewardVideo(AdMobAdapter adapter)
		{
			mAdapter = adapter;
		}

		private void onInterrupted()
		{
			// The cast relies on the placement being the RewardVideoAdPlacement built by
			// createRewardVideo; the null check covers a handler never initialized.
			RewardVideoAdPlacement rewardVideoAdPlacement = (RewardVideoAdPlacement) adPlacement;

			if (rewardVideoAdPlacement != null)
			{
				rewardVideoAdPlacement.onInterupt();
			}
		}

		private void onRewarded()
		{
			RewardVideoAdPlacement rewardVideoAdPlacement = (RewardVideoAdPlacement) adPlacement;

			if (rewardVideoAdPlacement != null)
			{
				rewardVideoAdPlacement.onRewarded();
			}
		}

		@Override
		public void onDestroy()
		{

		}

		@Override
		public void processLoadAd()
		{
			mAdapter.getApp().runOnUiThread(this::processLoadAdHelper);
		}

		void processLoadAdHelper()
		{
			ULog.log("AdmobRewardVideo::processLoadAd() " + (mRewardedAd == null));
			AdRequest adRequest = mAdapter.CreateAdMobAdRequest();
			RewardedAd.load(mAdapter.getApp(), adId, adRequest, new RewardedAdLoadCallback()
			{
				@Override
				public void onAdLoaded(RewardedAd rewardedAd)
				{
					// The ad is stored before the placement is marked ready, so a show posted
					// after onLoadCompleted finds it set.
					mRewardedAd = rewardedAd;
					ULog.log("AdmobRewardVideo::onAdLoaded()");
					adPlacement.onLoadCompleted(true);
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError)
				{
					ULog.log("AdmobRewardVideo::onAdFailedToLoad() " + loadAdError.toString());
					mRewardedAd = null;
					adPlacement.onLoadCompleted(false);
				}
			});
		}

		@Override
		public void processShow()
		{
			ULog.log("AdmobRewardVideo::processShow() " + (mRewardedAd != null));
			mAdapter.getApp().runOnUiThread(this::processShowHelper);
		}

		void processShowHelper()
		{
			adPlacement.onAdShow();
			// Clears state left over from the previous showing so that old flags cannot decide
			// this one.
			rewardVideoClosed = false;
			rewardVideoCompleted = false;
			mRewardedAd.setOnPaidEventListener(adValue ->
			{
				if (adPlacement != null)
				{
					adPlacement.onPaidEvent(AdMobAdapter.toJson(adValue, adId));
				}
			});
			// A new content callback is installed on each show and replaces the one from the
			// previous showing.
			mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
			{
				@Override
				public void onAdDismissedFullScreenContent()
				{
					ULog.log("AdmobRewardVideo::onAdDismissedFullScreenContent() rewardVideoCompleted = " + rewardVideoCompleted);

					// Example: if the reward came first, rewardVideoCompleted is true here, both
					// flags are cleared and onRewarded runs once; if not, rewardVideoClosed stays
					// true for the reward listener or the delayed check.
					rewardVideoClosed = true;

					if (rewardVideoCompleted)
					{
						rewardVideoClosed = false;
						rewardVideoCompleted = false;
						onRewarded();
					}
					else
					{
						// Dismissed with no reward yet: a reward callback can still come and call
						// onRewarded while rewardVideoClosed stays true; if none has come, the view
						// counts as interrupted.
						new Handler(Looper.getMainLooper()).postDelayed(() ->
						{
							if (rewardVideoClosed)
							{
								rewardVideoClosed = false;
								onInterrupted();
							}
						}, RewardVideoAdPlacement.REWARD_WAIT_MILLIS);
					}

					// The ad is dropped and the next load starts at once, while the delayed
					// interruption check may still be pending.
					mRewardedAd = null;
					adPlacement.loadAd();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError)
				{
					ULog.log("AdmobRewardVideo::onAdFailedToShowFullScreenContent() " + adError.getMessage());

					// As with interstitials, a failed show clears ready and loading without
					// starting a reload.
					mRewardedAd = null;
					adPlacement.onLoadCompleted(false);
				}

				@Override
				public void onAdShowedFullScreenContent()
				{
					ULog.log("AdmobRewardVideo::onAdShowedFullScreenContent()");
					adPlacement.onAdShowSuccess();
				}
			});

			// The reward listener is passed to show itself; if the dismiss already ran it grants
			// the reward here, otherwise it only sets rewardVideoCompleted for the dismiss handler
			// to act on.
			mRewardedAd.show(mAdapter.getApp(), rewardItem ->
			{
				ULog.log("AdmobRewardVideo::onUserEarnedReward() rewardVideoClosed = " + rewardVideoClosed);

				rewardVideoCompleted = true;

				if (rewardVideoClosed)
				{
					rewardVideoClosed = false;
					rewardVideoCompleted = false;
					onRewarded();
				}
			});
		}
	}

	/**
	 * Manages one AdView in the activity content: it is created on the first load and rebuilt when
	 * the size changes.
	 */
	public static class AdmobBanner extends BannerAdPlacementHandler
	{
		private AdView mAdView;
		private final AdMobAdapter mAdapter;
		private AdSize mCurrentBannerSize;
		private BannerAdPosition mCurrentBannerPosition;
		/**
		 * Last visibility asked for by showBanner or hideBanner; the value is kept even with no
		 * view, and CreateNewBanner applies it to each new view.
		 */
		private int visibility = View.VISIBLE;

		public AdmobBanner(AdMobAdapter adapter, AdSize adSize, BannerAdPosition adPosition)
		{
			super(adSize, adPosition);

			mAdapter = adapter;
			mCurrentBannerSize = adSize;
			mCurrentBannerPosition = adPosition;

			ULog.log("AdmobBanner::create()");
		}

		@Override
		public void processLoadAd()
		{
			ULog.log("AdmobBanner::processLoad()");

			// The first load creates the view, which starts its own load inside CreateNewBanner;
			// later loads reuse the view with a fresh request.
			if (mAdView == null)
			{
				mAdView = CreateNewBanner();
			}
			else
			{
				mAdView.loadAd(mAdapter.CreateAdMobAdRequest());
			}
		}

		@Override
		public void processShow()
		{
			ULog.log("AdmobBanner::processShow()");
			// Shows at the stored position and size; the view is rebuilt only if setBannerSize
			// finds a size change.
			InternalShowBannerAd(mCurrentBannerPosition, mCurrentBannerSize);
		}

		@Override
		public void onDestroy()
		{
			if (mAdView != null)
			{
				// The view is destroyed but stays in the activity content.
				mAdView.destroy();
				mAdView = null;
			}
		}

		@Override
		public void hideBanner()
		{
			ULog.log("AdmobBanner:hideBanner()");
			// The field changes even with no view so a later CreateNewBanner picks it up; the view
			// update is posted to the UI thread.
			visibility = View.INVISIBLE;
			if (mAdView != null)
			{
				mAdapter.getApp().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mAdView.setVisibility(visibility);
					}
				});
			}
		}

		@Override
		public void showBanner()
		{
			ULog.log("AdmobBanner:showBanner()");
			// Mirrors hideBanner: the stored value is set first, then applied on the UI thread if
			// a view exists.
			visibility = View.VISIBLE;
			if (mAdView != null)
			{
				mAdapter.getApp().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mAdView.setVisibility(visibility);
					}
				});
			}
		}

		@Override
		public void setBannerPosition(BannerAdPosition adPosition)
		{
			// The new params carry only wrap-content sizes and a gravity, so the view moves within
			// the content frame.
			mAdView.setLayoutParams(ToAdMobAdPosition(adPosition));
		}

		@Override
		public void setBannerSize(AdSize adSize)
		{
			// The view is rebuilt when none exists or when adSize is a different AdSize object
			// from the current one, since the check compares references.
			if (mAdView == null || mCurrentBannerSize != adSize)
			{
				// The replaced view leaves the screen and stops loading.
				if (mAdView != null)
				{
					((ViewGroup) mAdView.getParent()).removeView(mAdView);
					mAdView.destroy();
				}
				// The size is stored before CreateNewBanner runs, because that method reads
				// mCurrentBannerSize.
				mCurrentBannerSize = adSize;
				mAdView = CreateNewBanner();
			}
		}

		private AdView CreateNewBanner()
		{
			AdView adView = new AdView(mAdapter.getApp());
			adView.setAdUnitId(adId);
			// The view is created at the current size at the bottom, whatever position was
			// requested; show then moves it.
			adView.setAdSize(mCurrentBannerSize);
			// Each call adds another view to the activity content; setBannerSize removes the
			// previous one.
			mAdapter.getApp().addContentView(adView, ToAdMobAdPosition(BannerAdPosition.Bottom));
			// Only load results reach the placement; open, click, close and impression events are
			// ignored.
			AdListener listener = new AdListener()
			{
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError)
				{
					adPlacement.onLoadCompleted(false);
					ULog.log("AdmobBanner::onAdFailedToLoad() " + loadAdError.getMessage());
				}

				@Override
				public void onAdLoaded()
				{
					adPlacement.onLoadCompleted(true);
				}

				@Override
				public void onAdOpened() {}

				@Override
				public void onAdClicked() {}

				@Override
				public void onAdClosed() {}

				@Override
				public void onAdImpression() {}
			};
			adView.setAdListener(listener);
			// Each revenue event is logged with its currency and micros before being passed on as
			// JSON.
			adView.setOnPaidEventListener(adValue -> {
				ULog.log("AdmobBanner::onPaidEvent() currencyCode [" + adValue.getCurrencyCode() + "] micros [" + adValue.getValueMicros() + "]");

				if (adPlacement != null)
				{
					adPlacement.onPaidEvent(AdMobAdapter.toJson(adValue, adId));
				}
			});
			// Loading starts as soon as the view exists, including a rebuild from show, and the
			// listener then sets the placement's isReady.
			adView.loadAd(mAdapter.CreateAdMobAdRequest());

			// The stored visibility is posted to the UI thread, so a view built after hideBanner
			// stays hidden.
			mAdapter.getApp().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					adView.setVisibility(visibility);
				}
			});

			return adView;
		}

		/**
		 * The view is forced visible without changing the visibility field, so a later rebuild
		 * still uses the last showBanner or hideBanner value.
		 */
		private void InternalShowBannerAd(BannerAdPosition adPosition, AdSize adSize)
		{
			mCurrentBannerPosition = adPosition;

			setBannerSize(adSize);
			setBannerPosition(adPosition);

			mAdView.setVisibility(View.VISIBLE);
		}

		/**
		 * Maps a position to wrap-content params plus a gravity; for example, TopRight gives
		 * TOP|RIGHT. A value with no case keeps the params' default gravity.
		 */
		private FrameLayout.LayoutParams ToAdMobAdPosition(BannerAdPosition adPosition)
		{
			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			switch (adPosition)
			{
				case Top:
					adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					break;
				case Bottom:
					adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					break;
				case TopLeft:
					adParams.gravity = Gravity.TOP | Gravity.LEFT;
					break;
				case TopRight:
					adParams.gravity = Gravity.TOP | Gravity.RIGHT;
					break;
				case BottomLeft:
					adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
					break;
				case BottomRight:
					adParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					break;
				default:
					break;
			}

			return adParams;
		}

		/**
		 * Width in dp is the screen width, or on API 30 and up the current window width, divided
		 * by density: 1080 px at density 2.75 gives 392 after truncation.
		 */
		public AdSize getAdSize()
		{
			DisplayMetrics displayMetrics = mAdapter.getApp().getResources().getDisplayMetrics();
			float widthPixels = displayMetrics.widthPixels;
			float density = displayMetrics.density;
			float adWidthPixels = widthPixels;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				WindowMetrics windowMetrics = mAdapter.getApp().getWindowManager().getCurrentWindowMetrics();
				adWidthPixels = windowMetrics.getBounds().width();
			}
			int adWidth = (int) (adWidthPixels / density);
			// That dp width is used to get an anchored adaptive size for the current orientation.
			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mAdapter.getApp(), adWidth);
		}
	}
}
