package com.ew.sdk.nads.ad.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.ctrl.CtrlMatcher;
import com.zenratra.utils.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestHelper {

	/**
	 * A single request is shared by every load until the consent or child-directed setting it was
	 * built with changes.
	 */
	private static AdRequest cachedRequest;
	private static String cachedSettings;

	public static AdRequest createAdRequest(){



		AdRequest.Builder builder = new AdRequest.Builder();


		// The test device is registered only when an id is configured.
		if (!TextUtils.isEmpty(Constant.admobTestId)) {
			builder.addTestDevice(Constant.admobTestId);
		}

		if(Logger.isDebug()){
			Logger.logInfo("admob_childDirected: "+Constant.childDirected);
		}

		if(Constant.childDirected){
			builder.tagForChildDirectedTreatment(true);
		}

		// The extras bundle is created only when at least one flag needs it, so a request with no
		// extras has no AdMob bundle.
		Bundle bundle = null;

		if(CtrlMatcher.isAdFamilyTop()){
			if(bundle == null){
				bundle = new Bundle();
			}
			// This flag is set when CtrlMatcher.isAdFamilyTop() returns true.
			bundle.putBoolean("is_designed_for_families", true);
		}

		if(!CtrlConfig.personalizedAds){
			if(bundle == null){
				bundle = new Bundle();
			}
			// "npa" set to "1" requests non-personalized ads.
			bundle.putString("npa","1");
		}

		if(Logger.isDebug()){
			Logger.logInfo("admob_max_rating: "+Constant.admobMaxRating);
		}

		if(!TextUtils.isEmpty(Constant.admobMaxRating)){
			if(bundle == null){
				bundle = new Bundle();
			}
			// Any configured max rating also tags the request as under the age of consent. The
			// rating is upper-cased before it is sent.
			bundle.putBoolean("tag_for_under_age_of_consent", true);
			bundle.putString("max_ad_content_rating", Constant.admobMaxRating.toUpperCase());
		}



		if(bundle != null){
			return builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle)
					.build();
		}else{
			return builder.build();
		}
	}

	public static AdRequest getAdRequest(){
		// Double-checked lazy init. The unlocked read lets later calls skip the lock, and the
		// check under the lock keeps createAdRequest to one run per change of the settings.
		String settings = CtrlConfig.personalizedAds + "," + Constant.childDirected;
		if(cachedRequest != null && settings.equals(cachedSettings)){
			return cachedRequest;
		}
		synchronized(AdRequestHelper.class){
			if (cachedRequest == null || !settings.equals(cachedSettings)){
				cachedRequest = createAdRequest();
				cachedSettings = settings;
			}
		}
		return cachedRequest;
	}
}
