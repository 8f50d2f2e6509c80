/*
 * Runs interstitial ads. loadInterstitialAd checks the network, registers an InterstitialReceiver
 * with this instance's random uniqueId and reports loaded. show then starts AdActivity with that
 * same id as "unique_id". The receiver is built with the listener held at that moment, so
 * setAdAdapterListener must come before the first load. onDestroy unregisters the receiver, and a
 * later load registers a new one.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.receiver.InterstitialReceiver;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.DeviceInfo;

import java.util.UUID;

/**
 * 功能简述：插页广告（原生弹窗广告）
 */
public class InterstitialAdapter implements AdAdapter {

    private InterstitialReceiver receiver;

    private Context context;

    //广播接收者的标识
    private final String uniqueId = UUID.randomUUID().toString();

    private AdAdapterListener listener;

    /**
     * 是否有插页广告
     */
    public static boolean hasInterstitial(String page) {
        // The result comes only from cached data of the "interstitial" type.
        return DataAdapter.hasAdDataByType("interstitial");
    }

    public void loadInterstitialAd(Context context) {
        // show builds its Intent from this context, so a load must run before show.
        this.context = context;

        // Connectivity is checked on the shared CoreContext.context, not the passed one. When
        // offline, no receiver is registered and onAdLoaded is not called.
        if(!DeviceInfo.isNetworkAvailable(CoreContext.context)){
            if(listener != null){
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
            return;
        }

        //创建广播接收者并给注册
        if(receiver == null){
            // The receiver is created once per registration. Repeated loads reuse it, so a
            // listener set after the first load never reaches the receiver.
            receiver = new InterstitialReceiver(context, uniqueId, this, listener);
            receiver.register();
        }

        if(listener != null){
            listener.onAdLoaded(this);
        }
    }

    @Override
    public void onDestroy() {
        if(receiver != null){
            receiver.unregister();
            receiver = null;
        }
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void show(String page) {
        // With no cached interstitial data the call does nothing, and no listener callback fires.
        if (DataAdapter.hasAdDataByType("interstitial")) {
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra("unique_id", uniqueId);
            // View type 1 marks this launch as interstitial. MoreAdapter sends 4, and OfferAdapter
            // sends 2 or 3.
            intent.putExtra("view_type", 1);
            intent.putExtra("page", page);

            //非Activity，需加此参数
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
