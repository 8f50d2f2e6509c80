/*
 * Runs offer ads shown in AdActivity. loadOfferAd stores the context and checks the network. It
 * then checks that the template path exists with offers for task type 0, registers an
 * OfferAdReceiver with this instance's uniqueId and reports loaded. show and showTask send that
 * same uniqueId along with a task type. onDestroy unregisters the receiver, and a later load
 * registers a new one.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.receiver.OfferAdReceiver;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;
import com.zenratra.utils.DeviceInfo;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 功能简述：Offer广告
 */
public class OfferAdapter implements AdAdapter {

    private OfferAdReceiver receiver = null;

    private Context context;

    //广播接收者的标识
    private final String uniqueId = UUID.randomUUID().toString();

    private AdAdapterListener listener;

    /**
     * offer是否有数据
     */
    public static boolean hasOffer(int taskType) {
        // A missing template path and a null or empty offer list both give false. Exceptions are
        // logged and also give false.
        try {
            //判断模版文件是否存在
            File file = new File(SelfConstant.upZipTemplatePath);
            if (!file.exists()) {
                return false;
            }

            List<SelfAdData> adDataList = DataAdapter.getOffer(taskType);

            return adDataList != null && adDataList.size() > 0;
        } catch (Exception e) {
            Logger.logError("hasOffer error", e);
        }
        return false;
    }

    public void loadOfferAd(Context context) {
        // The context is stored before the checks below, so show and showTask use the context from
        // the latest call even when that load failed.
        this.context = context;

        if(!DeviceInfo.isNetworkAvailable(CoreContext.context)){
            if(listener != null){
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
            return;
        }

        // Loading checks type 0 only, so other task types passed to show may have no data.
        if(!hasOffer(0)){
            if(listener != null){
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        //创建广播接收者并给注册
        if(receiver == null){
            // The receiver is created once per registration. A listener set after this point never
            // reaches the receiver.
            receiver = new OfferAdReceiver(context, uniqueId, this, listener);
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

    public void show() {
        // Defaults to task type 0, the only type loadOfferAd checks for data.
        show(0);
    }

    /**
     * View type 3 opens the task screen, while show uses 2; both pass taskType as
     * "ad_task_type" and neither checks for data.
     */
    public void showTask(int taskType) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 3);
        intent.putExtra("ad_task_type", taskType);

        //非Activity，需加此参数
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void show(int taskType){
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 2);
        intent.putExtra("ad_task_type", taskType);

        //非Activity，需加此参数
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
