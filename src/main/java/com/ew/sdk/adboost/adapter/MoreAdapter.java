/*
 * Runs the more-games list ad. hasMore needs both the unzipped template path to exist and a
 * non-empty "more" self ad list. loadMoreAd registers a MoreAdReceiver with this instance's
 * uniqueId and reports loaded without checking network or data. show then starts AdActivity with
 * view type 4 and the same id, and onDestroy unregisters the receiver.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.receiver.MoreAdReceiver;
import com.zenratra.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 功能简述：更多游戏列表广告
 */
public class MoreAdapter implements AdAdapter {

    // * 广播
    private MoreAdReceiver receiver = null;

    private Context context;

    //广播接收者的标识
    private final String uniqueId = UUID.randomUUID().toString();

    private AdAdapterListener listener;

    /**
     * 是否有更多游戏广告
     */
    public static boolean hasMore() {
        // Any exception from the file check or the data lookup is logged and gives false.
        try {
            //判断模版文件是否存在
            File file = new File(SelfConstant.upZipTemplatePath);
            if (!file.exists()) {
                return false;
            }

            List adDataList = DataAdapter.getSelfAdData("more");

            return adDataList != null && adDataList.size() > 0;
        } catch (Exception e) {
            Logger.logError("hasMore error", e);
        }
        return false;
    }

    public void loadMoreAd(Context context) {
        // show builds its Intent from this context, so loadMoreAd must run before show.
        this.context = context;

        //创建广播接收者并给注册
        if(receiver == null){
            // The receiver is created once per registration and captures the listener set before
            // that load.
            receiver = new MoreAdReceiver(context, uniqueId, this, listener);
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

    /**
     * Unlike InterstitialAdapter.show, this launches even when hasMore is false.
     */
    public void show() {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 4);

        //非Activity，需加此参数
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
