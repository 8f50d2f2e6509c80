/*
 * Loads one AdMob unified native ad that must carry video and lays it out in a fixed-size native
 * view. loadAd starts the request, loadedListener stores the result and reports success or
 * no-fill, and createAdListener's callbacks report failures and clicks. bindView fills an inflated
 * layout from the stored ad and puts it in adLayout. getNativeView hands that layout out and
 * clears ready, so each load serves one display. onDestroy releases the stored ad.
 */
package com.ew.sdk.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdNative extends NativeAdAdapter {
	/**
	 * Set only by loadedListener; while it is null, bindView just clears ready and returns.
	 */
	UnifiedNativeAd nativeAd;

	private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
		@Override
		public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
			nativeAd = unifiedNativeAd;
			VideoController vc = nativeAd.getVideoController();

			// Only video ads are accepted: an ad without video content is still stored in nativeAd
			// but is reported as not found, with ready and loading both cleared.
			if (!vc.hasVideoContent()) {
				Logger.logInfo("adnative_native_loadAd:  native video no ad!!! hasNativeVideoContent:" + vc.hasVideoContent());
				ready = false;
				loading = false;
				adsListener.onAdNoFound(adData);
				return;
			} else {
				vc.setVideoLifecycleCallbacks(videoCallbacks);
			}

			ready = true;
			loading = false;
			adsListener.onAdLoadSucceeded(adData);
		}
	};

	VideoController.VideoLifecycleCallbacks videoCallbacks = new VideoController.VideoLifecycleCallbacks() {
		@Override
		public void onVideoEnd() {
			Logger.logInfo("adnative_native_VideoEnd");
		}

		@Override
		public void onVideoPlay() {
		}

		@Override
		public void onVideoPause() {
			Logger.logInfo("adnative_native_VideoPause");
		}
	};

	@Override
	public String getName() {
		return "adnative";
	}

	@Override
	public void bindView(String type) {
		if (nativeAd == null) {
			ready = false;
			return;
		}
		UnifiedNativeAdView adView;
		// The inflater comes from CoreContext.context, not an activity; a null inflater ends the
		// bind silently with ready unchanged.
		LayoutInflater inflater = (LayoutInflater) CoreContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate ad
		if (inflater == null) {
			return;
		}

		adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_native_admob, null);

		View clickableView = adView.findViewById(R.id.ew_adLayout);
		// The ad view is sized to designWidth by designHeight and centred in its RelativeLayout
		// parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(designWidth, designHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		adView.setLayoutParams(params);
		// onAdShow fires before any asset is filled, so a failure in the try block below still
		// follows a show report and is then reported through onAdError.
		adsListener.onAdShow(adData);
		ImageView iconView = adView.findViewById(R.id.ew_nativeAdIcon);
		TextView titleView = adView.findViewById(R.id.ew_nativeAdTitle);
		TextView descView = adView.findViewById(R.id.ew_nativeAdDesc);
		MediaView mediaView = adView.findViewById(R.id.ew_nativeAdMedia);
		TextView callToAction = adView.findViewById(R.id.ew_nativeAdCallToAction);

		try {
			String callToActionText = nativeAd.getCallToAction();
			String title = nativeAd.getHeadline();
			String desc = nativeAd.getBody();

			titleView.setText(title);
			descView.setText(desc);
			callToAction.setText(callToActionText);

			NativeAd.Image iconImage = nativeAd.getIcon();
			Logger.logInfo("adnative_native_iconImage is null: " + (iconImage == null));
			if (iconImage != null) {
				Logger.logInfo("adnative_native_iconImage uri: " + iconImage.getUri());
				iconView.setImageDrawable(iconImage.getDrawable());
			}

			adView.setHeadlineView(titleView);
			adView.setIconView(iconView);
			adView.setBodyView(descView);
			// The whole ew_adLayout view is registered as the call-to-action view, so the SDK
			// handles taps on it as ad clicks.
			adView.setCallToActionView(clickableView);
			mediaView.setMediaContent(nativeAd.getMediaContent());
			adView.setMediaView(mediaView);
			// setNativeAd comes after every asset view setter so that the SDK registers the views
			// set above.
			adView.setNativeAd(nativeAd);

			adLayout.removeAllViews();
			adLayout.addView(adView);

			int childCount = mediaView.getChildCount();
			// ImageView children of the media view are stretched with FIT_XY to fill it; this runs
			// after the view is attached and the media content is set.
			for (int i = 0; i < childCount; i++) {
				View childAt = mediaView.getChildAt(i);
				if (childAt instanceof ImageView) {
					((ImageView) childAt).setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		} catch (Exception e) {
			adsListener.onAdError(adData, "bindView error!", e);
		}
	}

	@Override
	public View getNativeView() {
		// Handing the view out consumes the ad: ready stays false until the next successful load.
		ready = false;
		return adLayout;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void loadAd() {
		try {
			// The SDK is initialised on first use with the held activity, while the loader below
			// uses CoreContext.context.
			if (!AdMobSDK.initialized) {
				AdMobSDK.initAd(ActivityHolder.activity);
			}
			adsListener.onAdInit(adData);
			VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
			NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

			AdLoader.Builder builder = new AdLoader.Builder(CoreContext.context, adData.adId);
			builder.forUnifiedNativeAd(loadedListener);
			builder.withNativeAdOptions(adOptions);
			builder.withAdListener(createAdListener());
			AdLoader adLoader = builder.build();
			adLoader.loadAd(AdRequestHelper.getAdRequest());
			// onAdStartLoad fires right after the request is issued; the result arrives later
			// through loadedListener or onAdFailedToLoad.
			adsListener.onAdStartLoad(adData);
		} catch (Exception e) {
			// A failure here is only logged: no listener callback fires and loading keeps its
			// earlier value.
			Logger.logError("loadAd error", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != nativeAd) {
			nativeAd.destroy();
		}
	}

	/**
	 * AdListener interface.
	 */
	private AdListener createAdListener() {
		return new AdListener() {
			public void onAdLoaded() {
				Logger.logInfo("ADUNativeIntersitial onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load clears both flags and passes the numeric error code as the
				// message, with no exception.
				ready = false;
				loading = false;
				adsListener.onAdError(adData, String.valueOf(errorCode), null);
			}

			@Override
			public void onAdOpened() {
				// An opened ad counts as a click, and ready is cleared so the same ad is not
				// offered again.
				ready = false;
				adsListener.onAdClicked(adData);
			}

			@Override
			public void onAdClosed() {
				Logger.logInfo("ADUNativeIntersitial onAdClosed");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.logInfo("ADUNativeIntersitial onAdLeftApplication");
			}

			public void onAdImpression() {
				Logger.logInfo("ADUNativeIntersitial onAdImpression");
			}
		};
	}

}
