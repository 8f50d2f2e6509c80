/*
 * Shows one AdMob unified native ad as a banner built from an inflated layout. loadAd requests the
 * ad, and loadedListener stores it, builds the banner at once and reports success. getBannerView
 * rebuilds the banner from the stored ad on every call and returns the new bannerLayout. Each
 * successful build clears ready and loading, so a stored ad counts as ready only between its
 * arrival and the first getBannerView call.
 */
package com.ew.sdk.nads.ad.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.ads.common.BannerParam;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.DeviceInfo;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdNativeBanner extends BannerAdAdapter {
	/**
	 * Replaced by a new RelativeLayout on each build, so a view handed out earlier is never
	 * reused.
	 */
	private RelativeLayout bannerLayout;
	UnifiedNativeAd nativeAd;
	@Override
	public String getName() {
		return "adnative";
	}

	@Override
	public View getBannerView() {
        // Each call builds a fresh banner and clears ready, so a second call before the next load
        // returns a new view of the same ad while isReady is false.
        updateAdView();
		return bannerLayout;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void loadAd() {
		try {
			if (!AdMobSDK.initialized) {
				AdMobSDK.initAd(ActivityHolder.activity);
			}
			adsListener.onAdInit(adData);
			// No NativeAdOptions are set here, unlike the other two adapters, so the SDK's
			// defaults apply.
			AdLoader.Builder builder = new AdLoader.Builder(CoreContext.context, adData.adId);
			builder.forUnifiedNativeAd(loadedListener);
			builder.withAdListener(createAdListener());
			AdLoader adLoader = builder.build();
			adLoader.loadAd(AdRequestHelper.getAdRequest());
			adsListener.onAdStartLoad(adData);
		} catch (Exception e) {
			Logger.logError("loadAd error", e);
		}
	}

	private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
		@Override
		public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
			// The outer field is named explicitly because the parameter of the same name hides it.
			AdNativeBanner.this.nativeAd = nativeAd;
                // The view is built as soon as the ad arrives; building clears ready, so the
                // banner is marked ready after it, until getBannerView builds the view again.
                updateAdView();
                ready = true;
			adsListener.onAdLoadSucceeded(adData);
		}
	};

	public void updateAdView() {
        if (nativeAd == null){
            ready = false;
            return;
        }
		// The new layout is made before the inflater check, so a null inflater leaves an empty
		// banner in place of the old one.
		bannerLayout = new RelativeLayout(CoreContext.context);

		UnifiedNativeAdView adView;
		LayoutInflater inflater = (LayoutInflater) CoreContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate ad
		if (inflater == null) {
			return;
		}
		adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ew_banner_admob, null);

		ImageView defaultImageView = adView.findViewById(R.id.ew_adIconImageView);
		TextView defaultTitleView = adView.findViewById(R.id.ew_adTitleTextView);
		TextView defaultDescView = adView.findViewById(R.id.ew_adDescTextView);
		BannerParam param = new BannerParam();
		param.paramIcon = defaultImageView.getLayoutParams();
		param.adTitleTextView = defaultTitleView;
		param.adDescTextView = defaultDescView;
        // setParam must run before the two setLayoutParams calls below, because both read values
        // from param after it; param.params is not set anywhere in this method.
        BannerParam.setParam(param);
		defaultImageView.setLayoutParams(param.paramIcon);
		bannerLayout.setLayoutParams(param.params);


		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}

        ImageView iconView = adView.findViewById(R.id.ew_adIconImageView);
        TextView titleView = adView.findViewById(R.id.ew_adTitleTextView);
        TextView descView = adView.findViewById(R.id.ew_adDescTextView);
        TextView installBtn = adView.findViewById(R.id.ew_installBtn);

		// Install btn EMS适配
		if (DeviceInfo.isCompactScreen(CoreContext.context)) {
            // On compact screens the button width is fixed at 6 ems.
            installBtn.setEms(6);
        }

		try {
			String callToAction = nativeAd.getCallToAction();
			String headline = nativeAd.getHeadline();
			String desc = nativeAd.getBody();

			NativeAd.Image iconImage = nativeAd.getIcon();
			Logger.logInfo("adnative_banner_iconImage is null: " + (iconImage == null));
			if (iconImage != null) {
				Logger.logInfo("adnative_banner_iconImage uri: " + iconImage.getUri());
				iconView.setImageDrawable(iconImage.getDrawable());
			}

			titleView.setText(headline);
			descView.setText(desc);
			installBtn.setText(callToAction);
			adView.setHeadlineView(titleView);
			adView.setIconView(iconView);
			adView.setBodyView(descView);
			// The install button carries both the call-to-action text and the call-to-action
			// registration, so the SDK handles taps on it as ad clicks.
			adView.setCallToActionView(installBtn);
			adView.setNativeAd(nativeAd);

			bannerLayout.removeAllViews();
			bannerLayout.addView(adView);

			// Building uses up the ad: ready is false until the next load.
			loading = false;
			ready = false;
		} catch (Exception e) {
			// A failure here is only logged and leaves ready and loading unchanged; when called
			// from loadedListener, the ad is still marked ready afterwards.
			Logger.logError("updateAdView error", e);
		}
	}

	private AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load clears both flags and reports the error code as text.
				ready = false;
				loading = false;
				adsListener.onAdError(adData, String.valueOf(errorCode), null);
			}

			@Override
			public void onAdOpened() {
				Logger.logInfo("ADUNativeBanner onAdOpened");
				// A click clears ready, so the clicked ad is not offered again.
				ready = false;
				adsListener.onAdClicked(adData);
			}
		};
	}
}
