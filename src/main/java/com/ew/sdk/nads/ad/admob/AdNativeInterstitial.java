/*
 * Shows one AdMob unified native ad full screen in a dialog, with timed rules for closing it by
 * touch. loadAd requests the ad with muted video, and loadedListener stores it and marks it ready
 * whether or not it has video. show stamps showTime and rebuilds the view through updateAdView.
 * Then refreshAction wires the touch and close handlers, the dialog opens and ready is cleared.
 * Those handlers, the back key and an early click all end in dismissAd, which removes the view,
 * dismisses the dialog, destroys the ad and reports the close.
 */
package com.ew.sdk.nads.ad.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.DeviceInfo;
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

public class AdNativeInterstitial extends InterstitialAdAdapter {
	UnifiedNativeAd nativeAd;
	private ADDialog dialog;
	/**
	 * Set by show before the view is built; every touch rule and onAdOpened measure elapsed time
	 * from it.
	 */
	private long showTime;
	/**
	 * These view fields are replaced by each updateAdView and read by refreshAction and finish, so
	 * updateAdView must run before refreshAction.
	 */
	private UnifiedNativeAdView adView;
	private ViewGroup container;
	private View closeBtn;
	private TextView closeText;
	private ImageView iconView;
	private MediaView mediaView;
	private View buttonLayout;
	boolean shown = false;

	public void finish() {
		// The ad view is detached from its parent before the dialog is dismissed; a failure to
		// dismiss is logged, not thrown.
		if (null != adView && null != adView.getParent()) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Logger.logError("finish error", e);
		}
	}
	@Override
	public String getName() {
		return "adnative";
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void loadAd() {
		try {
			adsListener.onAdInit(adData);
			if (!AdMobSDK.initialized) {
				AdMobSDK.initAd(ActivityHolder.activity);
			}
			VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
			NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

			AdLoader.Builder builder = new AdLoader.Builder(CoreContext.context, adData.adId);
			builder.forUnifiedNativeAd(loadedListener);
			builder.withNativeAdOptions(adOptions);
			builder.withAdListener(createAdListener());
			AdLoader adLoader = builder.build();
			adLoader.loadAd(AdRequestHelper.getAdRequest());
			adsListener.onAdStartLoad(adData);
		} catch (Exception e) {
			Logger.logError("loadAd error", e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			finish();
			// The native ad is released with the adapter; a later show needs a new load.
			if (null != nativeAd) {
				nativeAd.destroy();
				nativeAd = null;
				ready = false;
			}
		} catch (Exception e) {
			Logger.logError("onDestroy error", e);
		}
	}

	private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
		@Override
		public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
			nativeAd = unifiedNativeAd;
			VideoController vc = nativeAd.getVideoController();

			// Unlike the native adapter, an ad without video is still accepted; the missing video
			// is only logged and the callbacks are attached anyway.
			if (!vc.hasVideoContent()) {
				Logger.logInfo("adnative_Interstitial_loadAd:  AdnativeInterstitial video no ad!!! hasInterstitialVideoContent:" + vc.hasVideoContent());
			}

			vc.setVideoLifecycleCallbacks(videoCallbacks);
			ready = true;
			loading = false;
			adsListener.onAdLoadSucceeded(adData);
		}
	};

	VideoController.VideoLifecycleCallbacks videoCallbacks = new VideoController.VideoLifecycleCallbacks() {
		@Override
		public void onVideoEnd() {
			Logger.logInfo("adnative_Interstitial_VideoEnd");

		}

		@Override
		public void onVideoPlay() {
		}

		@Override
		public void onVideoPause() {
			Logger.logInfo("adnative_Interstitial_VideoPause");
		}
	};

	public void refreshAction() {
		adView.findViewById(R.id.ew_rootLayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Time since show; showTime keeps the show's timestamp.
				long elapsed = System.currentTimeMillis() - showTime;
				// A background tap closes the ad only between 5 and 30 seconds after show: at
				// 12000 ms it closes, at 3000 or 40000 ms it stays. Returning false lets the touch
				// go on to the view's own handling.
				if (elapsed > (5 * 1000) && elapsed < (30 * 1000)) {
					dismissAd();
				}
				return false;
			}
		});

		mediaView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long elapsed = System.currentTimeMillis() - showTime;
				// The media, icon and button areas close the ad on any touch after 5 seconds, with
				// no upper limit; at 40000 ms a media touch still closes it.
				if (elapsed > (5 * 1000)) {
					dismissAd();
				}
				return false;
			}
		});

		iconView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long elapsed = System.currentTimeMillis() - showTime;
				if (elapsed > (5 * 1000)) {
					dismissAd();
				}
				// Returning true consumes the touch, so the icon's and the button layout's own
				// click handling does not run, while the media view's listener returns false and
				// passes it on.
				return true;
			}
		});

		buttonLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long elapsed = System.currentTimeMillis() - showTime;
				if (elapsed > (5 * 1000)) {
					dismissAd();
				}
				return true;
			}
		});
		// refreshAction shows the close button and hides the close text, and a tap on the button
		// closes the ad whatever the elapsed time.
		closeBtn.setVisibility(View.VISIBLE);
		closeText.setVisibility(View.GONE);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAd();
			}
		});


	}

	@Override
	public void show(String page) {
        adData.page = page;
		// showTime is set before building, so the 5-second rules count from this call.
		showTime = System.currentTimeMillis();
		updateAdView();
		// updateAdView never sets ready to true, so this holds only if a load marked the ad ready
		// and no show, click or destroy has cleared it since; container is null before the first
		// build.
		if (isReady() && container != null) {
			refreshAction();
			dialog = new ADDialog(ActivityHolder.activity, R.style.ew_dialog);
			dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			dialog.show();
			// Each show consumes the ad; another load must mark it ready before the next show.
			ready = false;
			adsListener.onAdShow(adData);
		}
	}

	public void updateAdView() {

		if (nativeAd == null) {
			ready = false;
			return;
		}
		// The new container is made before the inflater check, so a null inflater leaves an empty
		// container and ready unchanged.
		container = new RelativeLayout(CoreContext.context);

		LayoutInflater inflater = (LayoutInflater) CoreContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			return;
		}

		// Landscape gets its own layout, and portrait picks a compact-screen or a regular layout
		// and then sets the image width; any other orientation value keeps the adView from the
		// previous build.
		int orientation = AdSize.getOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_interstitial_l_admob, null);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (DeviceInfo.isCompactScreen(CoreContext.context)) {
				adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_interstitial_p_admob_4, null);
			} else {
				adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_interstitial_p_admob_2, null);
			}
			InterstitialAdAdapter.setImageWidth(adView);
		}

		// The close button is pinned to the parent's left edge at wrap-content size, replacing the
		// layout params from the inflated layout.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeBtn = adView.findViewById(R.id.ew_closeBtn);
		closeBtn.setLayoutParams(closeParams);

		closeText = adView.findViewById(R.id.ew_nativeAdClose);

		iconView = adView.findViewById(R.id.ew_nativeAdIcon);
		TextView titleView = adView.findViewById(R.id.ew_nativeAdTitle);
		TextView descView = adView.findViewById(R.id.ew_nativeAdDesc);
		mediaView = adView.findViewById(R.id.ew_nativeAdMedia);

		//Install btn
		TextView installBtn = adView.findViewById(R.id.ew_nativeAdCallToAction);
		buttonLayout = adView.findViewById(R.id.ew_buttonLayout);
		try {
			String callToAction = nativeAd.getCallToAction();
			String headline = nativeAd.getHeadline();
			String desc = nativeAd.getBody();
			titleView.setText(headline);

			NativeAd.Image iconImage = nativeAd.getIcon();
			Logger.logInfo("adnative_interstitial_iconImage is null: " + (iconImage == null));
			if (iconImage != null) {
				Logger.logInfo("adnative_interstitial_iconImage uri: " + iconImage.getUri());
				iconView.setImageDrawable(iconImage.getDrawable());
			}

			descView.setText(desc);
			installBtn.setText(callToAction);

			adView.setHeadlineView(titleView);
			adView.setIconView(iconView);
			adView.setBodyView(descView);
			// The ew_adLayout view is registered as the call-to-action view; the install button
			// only shows the text.
			adView.setCallToActionView(adView.findViewById(R.id.ew_adLayout));
			adView.setMediaView(mediaView);
			adView.setNativeAd(nativeAd);

			container.removeAllViews();
			container.addView(adView);


			int childCount = mediaView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = mediaView.getChildAt(i);
				if (childAt instanceof ImageView) {
					((ImageView) childAt).setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		} catch (Exception e) {
			// Errors are only logged and ready is unchanged, so show can still open a partly built
			// view.
			Logger.logError("updateAdView error", e);
		}

	}

	/**
	 * Each close handler in this class ends here: the view is removed, the dialog dismissed and
	 * the ad destroyed, with onAdClosed reported last.
	 */
	final void dismissAd() {
		finish();
		if (null != nativeAd) {
			nativeAd.destroy();
		}
		adsListener.onAdClosed(adData);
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
				ready = false;
				loading = false;
				adsListener.onAdError(adData, String.valueOf(errorCode), null);
			}

			@Override
			public void onAdOpened() {
				Logger.logInfo("ADUNativeIntersitial onAdOpened");
				long elapsed = System.currentTimeMillis() - showTime;
				// A click within 5 seconds of show, such as at 3000 ms, closes the ad at once;
				// later clicks leave it open. In both cases the click is reported and ready is
				// cleared.
				if (elapsed < (5 * 1000)) {
					shown = true;
					dismissAd();
				}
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

	/**
	 * The dialog sends the back key to dismissAd, so closing it this way also destroys the ad and
	 * reports the close.
	 */
	public class ADDialog extends Dialog {
		public ADDialog(Context context, int themeResId) {
			super(context, themeResId);
		}

		@Override
		public void onBackPressed() {
			dismissAd();
		}
	}
}
