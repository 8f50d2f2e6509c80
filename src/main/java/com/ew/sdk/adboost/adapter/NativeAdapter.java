/*
 * Builds a native ad view in-process instead of launching AdActivity. loadNativeAd checks the
 * network and the "native" data, then calls inflateAd. inflateAd inflates the layout chosen by the
 * "native" condition style and picks the next native entry with a random "l" image. It fills the
 * title, description, image and call-to-action button, then posts onAdLoaded to CoreAgent.handler.
 * showAd and handleClick log events from the adData and imageInfo kept by the last successful
 * fill. No receiver is registered, so onDestroy has nothing to release.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.Logger;
import com.zenratra.utils.DeviceInfo;
import com.zenratra.utils.ImageLoader;

import java.util.Random;

/**
 * 功能简述：原生广告
 */
public class NativeAdapter implements AdAdapter {

    /**
     * Holds the last entry that had an "l" image. It is kept across loads that find no fill and is
     * read by showAd and handleClick.
     */
    private SelfAdData adData;

    /**
     * Image chosen for adData. Its imgurl is copied into adData.res before each show or click
     * event.
     */
    private SelfImageInfo imageInfo;

    /**
     * Replaced on every load that reaches inflation, even when no entry then fills it, so after a
     * no-fill it holds an empty layout.
     */
    View adView;

    AdAdapterListener listener;

    /**
     * 原生是否有数据
     */
    public static boolean hasNative() {
        return DataAdapter.hasAdDataByType("native");
    }

    public void loadNativeAd() {
        // Offline and empty-data errors are reported synchronously on the calling thread, while
        // success is posted to the handler.
        if(!DeviceInfo.isNetworkAvailable(CoreContext.context)){
            if(listener != null){
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
            return;
        }

        if(!hasNative()){
            if(listener != null){
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        inflateAd();
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void showAd() {
        if(adData != null){
            try {
                Logger.logEvent("adboost", "native", null, "show==>"+adData.pkgname);

                // The log line above is always written, but EventUtils gets the event only when
                // SelfConstant.hasDataAgent is set.
                if(SelfConstant.hasDataAgent){
                    adData.res = imageInfo.imgurl;
                    EventUtils.event("native",null,"show",adData);
                }

            } catch (Exception e) {
                // Failures while recording the impression are logged and swallowed.
                Logger.logThrowable(e);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    private void inflateAd(){

        //当前模版样式
        ConditionStyle conditionStyle = AdConfig.getInstance().getConditionStyleByName("native");
        // Only template "n1" is mapped. Any other number, or a missing style, leaves -1, and the
        // fallback below turns that into the same n1 layout.
        int layoutId = -1;
        if(conditionStyle != null){
            String templateNumber = conditionStyle.getTemplateNumber();
            switch (templateNumber) {
                case "n1":
                    layoutId = R.layout.ew_native_1;
                    break;
            }
        }

        if(layoutId == -1) {
            //默认n1模版
            layoutId = R.layout.ew_native_1;
        }

        // Inflation uses the shared CoreContext.context with no parent, which is why explicit
        // MATCH_PARENT params are set right after.
        LayoutInflater inflater = (LayoutInflater) CoreContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            // If no inflater is available, the method returns with no callback, so the listener
            // hears neither loaded nor error.
            return;
        }

        adView = inflater.inflate(layoutId, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);

        SelfAdData data = DataAdapter.getNextSelfAdData("native");
        boolean hasData = false;
        if (data != null) {
            SelfImageInfo image = data.getRandomImageByType("l");
            // An entry without an "l" image counts as no fill, the same as no entry at all, and
            // keeps the entry already shown.
            if (image != null) {
                hasData = true;
                adData = data;
                imageInfo = image;
            }
        }

        if(!hasData){
            if(listener != null){
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        //设置广告内容
        TextView adTitle = (TextView) adView.findViewById(R.id.ew_adTitle);
        TextView adDesc = (TextView) adView.findViewById(R.id.ew_adDesc);
        ImageView adMedia = (ImageView) adView.findViewById(R.id.ew_adMedia);

        //按钮
        TextView adActionBtn = (TextView) adView.findViewById(R.id.ew_adAction);

        if(adTitle != null){
            adTitle.setText(adData.title);
        }
        if(adDesc != null){
            adDesc.setText(adData.sdesc);
        }

        if(adMedia != null && adData != null && imageInfo != null){
            adData.res = imageInfo.imgurl;
            // The image URL is built by CtrlConfig.buildUrl from CtrlConfig.baseUrl and the chosen
            // imgurl.
            ImageLoader.getInstance().display(CtrlConfig.buildUrl(CtrlConfig.baseUrl, imageInfo.imgurl), adMedia);
        }

        //设置按钮文字
        if(adActionBtn != null){
            // nextInt(2) yields 0 or 1, so each label has an even chance on every fill.
            Random random = new Random();
            if(random.nextInt(2) == 0){
                adActionBtn.setText(R.string.ew_play_now);
            }else{
                adActionBtn.setText(R.string.ew_start_now);
            }

            //设置点击事件
            adActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });

            // This default stays when native_btn_color is empty or fails to parse. The config
            // value is taken without "#", so "FF0000" becomes "#FF0000".
            String hex = "#4CBE99";
            int color = Color.parseColor(hex);

            //按钮背景颜色
            try{
                // Color.parseColor throws IllegalArgumentException on a bad value. color is
                // reassigned only after a successful parse, so it keeps the default.
                if(!TextUtils.isEmpty(AdConfig.getInstance().native_btn_color)){
                    hex = "#" +AdConfig.getInstance().native_btn_color;
                    color = Color.parseColor(hex);
                }
            }catch (Exception e){
                Logger.logThrowable(e);
            }
            adActionBtn.setBackgroundColor(color);

        }

        // The whole view and the button share handleClick. A tap on the button is handled by the
        // button itself.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        if(listener != null){
            // onAdLoaded runs on CoreAgent.handler's thread, not on the thread that called
            // loadNativeAd.
            CoreAgent.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(NativeAdapter.this);
                }
            });
        }
    }

    /**
     * Opens the ad's action through ActionUtils, then notifies the listener and records a click.
     * It does nothing before the first successful fill, because adData is still null then.
     */
    final void handleClick() {

        try {
            if (adData != null) {
                Logger.logEvent("adboost", "native", null, "click==>" + adData.pkgname);
                ActionUtils.gotoAction(CoreContext.context, adData, "native");

                if (listener != null) {
                    listener.onAdClicked(this);
                }

                // res is refreshed from the current image before the click event, since a later
                // fill may have changed imageInfo.
                adData.res = imageInfo.imgurl;
                if(SelfConstant.hasDataAgent){
                    EventUtils.event("native", null, "click", adData);
                }
            }
        } catch (Exception e) {
            Logger.logError("adClick e", e);
        }
    }
}
