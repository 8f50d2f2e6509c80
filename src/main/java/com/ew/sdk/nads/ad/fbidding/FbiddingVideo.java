/*
 * Runs rewarded video ads won through header bidding. loadAd checks limits and SDK state, drops
 * stale bids, then asks the bidding kit for a bid on a background thread. Each bid response goes
 * into bidResponseList, sorted highest price first and cut down to two entries. Unless a video is
 * on screen, it then enables and starts AdManager's external bidding for "video". win loads the ad
 * from the bid payload into bidAdsList, isReady picks the best unexpired loaded ad into bidToShow,
 * and show plays it. The two lists, unlocked, bidToShow and the inherited loading and ready flags
 * are shared by all these paths and by the SDK callbacks.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter {
    /**
     * Set in loadAd from the part of adId before the first underscore, and passed by requestBid as
     * both the app id and the platform id.
     */
    private String appId;
    boolean unlocked = true;
    /**
     * fb回执集合
     **/
    public CopyOnWriteArrayList<BidResponseAdBean> bidResponseList = new CopyOnWriteArrayList<>();

    /**
     * 已经拍卖到的广告对象集合
     **/
    public CopyOnWriteArrayList<BidResponseAdBean> bidAdsList = new CopyOnWriteArrayList<>();

    /**
     * Every caller treats index 0 after sorting with this as the highest price, so the comparator
     * must order by price descending.
     */
    BidResponseSort bidComparator = new BidResponseSort();

    /**
     * Written only by isReady and read by show, so show does nothing until isReady has found a
     * loaded, unexpired ad.
     */
    BidResponseAdBean bidToShow = null;

    /**
     * Always false for this adapter.
     */
    @Override
    public boolean isFbidPriceSuccess() {
        return false;
    }

    /**
     * Sorts bidResponseList in place and returns its head. As a side effect it copies that price
     * into the AdsData score. Null is returned when locked, when the list is empty, or when
     * sorting or reading fails.
     */
    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        // unlocked is false only while handleBidResponse is trimming the response list. During that
        // time null is returned, so callers never read a list that is still being cut down.
        if (!unlocked) {
            Logger.logInfo("FbiddingVideo" + "getMaxBidResponseAdBean" + " + unlocked = false -> return");
            return null;
        }
        if (bidResponseList == null) {
            return null;
        }
        try {
            // The iterator check is only an emptiness test; on a copy-on-write list it reads a
            // snapshot.
            if (bidResponseList.iterator().hasNext()) {   //从回执拍卖过的广告集合中找最高价
                Collections.sort(bidResponseList, bidComparator);
                BidResponseAdBean maxBidAdBean = bidResponseList.get(0);
                // The score update lets the price of the best bid be compared against other
                // sources.
                if (adData != null && adData instanceof AdsData) {
                    ((AdsData) adData).score = maxBidAdBean.getPrice();
                }
                return maxBidAdBean;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("FbiddingVideo getMaxBidResponseAdBean is error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Walks loaded ads from highest price down. Each ad whose load has aged out is notified of its
     * loss and queued for removal from both lists. The first unexpired ad becomes bidToShow, its
     * price becomes the score, and the walk stops. For example, prices 5, 3, 2 with 5 expired: 5
     * loses and is removed, 3 is chosen, and 2 is not checked this call.
     */
    @Override
    public boolean isReady() {
        boolean isPrepared = false;

        if (bidAdsList != null && bidAdsList.size() > 0) {

            // 按价格降序
            Collections.sort(bidAdsList, bidComparator);

            // Removal lists are created only when something expires, and removal waits until after
            // the loop so the walk is not disturbed.
            CopyOnWriteArrayList<BidResponseAdBean> needRemovedFromResponseList = null;
            CopyOnWriteArrayList<BidResponseAdBean> needRemovedFromBidAdsList = null;

            for (BidResponseAdBean bidResponseAdBean : bidAdsList) {
                /**查找广告超时丢弃**/
                if (bidResponseAdBean.isAdLoadedTimeOut()) {
                    //加载广告超时
                    if (bidResponseAdBean.isAdLoadedTimeOut()) {
                        if (null == needRemovedFromBidAdsList) {
                            needRemovedFromBidAdsList = new CopyOnWriteArrayList<>();
                        }
                        bidResponseAdBean.bidResponse.notifyLoss();
                        needRemovedFromBidAdsList.add(bidResponseAdBean);
                        Logger.logInfo("FbiddingVideo" + "[isReady] isAdLoadedTimeOut: " + bidResponseAdBean.getPrice() + " _next will remove_notifyLoss");
                        //兼容去除 bidResponseList 里回执
                        if (bidResponseList.contains(bidResponseAdBean)) {
                            if (null == needRemovedFromResponseList) {
                                needRemovedFromResponseList = new CopyOnWriteArrayList<>();
                            }
                            needRemovedFromResponseList.add(bidResponseAdBean);
                        }
                    }
                } else {

                    //最上面的数据最高,直接取
                    bidToShow = bidResponseAdBean;
                    ((AdsData) adData).score = bidToShow.getPrice();
                    isPrepared = true;
                    Logger.logInfo("FbiddingVideo" + "[isReady] has willShowBidAdBean");
                    break;
                }
            }

            // Removal runs whether or not a ready ad was found, and it covers only the entries
            // visited before the loop broke.
            if (needRemovedFromResponseList != null) {
                bidResponseList.removeAll(needRemovedFromResponseList);
            }
            if (needRemovedFromBidAdsList != null) {
                bidAdsList.removeAll(needRemovedFromBidAdsList);
            }

        } else {
            Logger.logInfo("FbiddingVideo" + "[isReady] bidAdsList is null");
        }

        return isPrepared;
    }

    /**
     * The order is: validate the data, reset the load timestamps, make sure the SDK is
     * initialized, derive appId, drop stale bids, and only then request a new bid.
     */
    @Override
    public void loadAd() {
        try {
            // With no ad data nothing can be requested, so loading is cleared to keep the adapter
            // from looking busy.
            if (adData == null) {
                Logger.logInfo("FbiddingVideo adData is null");
                loading = false;
                return;
            }
            // Skipping here covers the impression cap and the init and load switches checked in
            // shouldSkipLoad.
            if (shouldSkipLoad()) {
                loading = false;
                return;
            }

            // The timestamps are reset before each request so the load timing reflects this
            // attempt and not an older one.
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            // When the SDK is not ready, this starts initialization and returns without bidding.
            // Another loadAd call is needed once initialization finishes.
            if (!AudienceNetworkAds.isInitialized(CoreContext.context)) {
                loading = false;
                FbiddingSDK.initAd();
                Logger.logInfo("FbiddingVideo_Not initialized return!");
                return;
            }
            //接入coppa
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }

            // For example, adId "123_456" gives "123". With no underscore, indexOf returns -1 and
            // substring throws, which the catch below handles by clearing loading.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            // Stale responses are dropped first so they cannot be sorted ahead of the fresh bid.
            removeTimedOutBids();

            // The request, including fetching the bidder token, runs off the calling thread.
            // Results arrive in the callback inside requestBid.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestBid(CoreContext.context);  //重新拍卖
                }
            }).start();
        } catch (Exception e) {
            // Any failure while setting up the request leaves the adapter not loading, so a later
            // loadAd can retry.
            loading = false;
            e.printStackTrace();
            Logger.logError("FbiddingVideoloadAd error", e);
        }
    }

    /**
     * Tells the bid it lost and restarts random bidding for video. The bean stays in
     * bidResponseList until it is trimmed, timed out or shown.
     */
    @Override
    public void loss(BidResponseAdBean maxBidAdBean) {
        if (maxBidAdBean == null) {
            Logger.logDetail("FbiddingVideo", "loss", null, "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
            return;
        }
        loading = false;
        maxBidAdBean.bidResponse.notifyLoss();
        Logger.logInfo("FbiddingVideo _bidding广告" + "...send.....loss: ");
        AdManager.getInstance().startRandomBidding("video");
    }

    /**
     * Needs a prior isReady that returned true. After playing, the ad is removed from both lists,
     * video bidding is marked unable to bid, and random bidding stops.
     */
    @Override
    public void show(String page) {
        try {
            if (bidToShow == null) {
                Logger.logDetail("FbiddingVideo", "show", null, "video", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
                return;
            }

            // ready is cleared before playing so a second show request does not see the adapter as
            // still ready.
            ready = false;
            adData.page = page;

            Logger.logDetail("FbiddingVideo", " show", "fbidding", "video", null, "Ad score < fbidding price ");
            ((RewardedVideoAd) bidToShow.ad).show();
            // Removing the shown entry keeps it from being picked again by isReady or
            // getMaxBidResponseAdBean.
            bidAdsList.remove(bidToShow);
            bidResponseList.remove(bidToShow);
            Logger.logInfo("FbiddingVideo " + "FbiddingVideo [show] remove response and ad");
            Logger.logDetail("FbiddingVideo", "show", "fbidding", "video", null, "canBid 置为 false");
            // Stays false until the next bid response, or the failure path with stored responses,
            // sets it back to true.
            AdManager.canbidValueMap.put("video", false);
            Logger.logDetail("FbiddingVideo", "show", "fbidding", "video", null, "关闭随机拉取...");
            AdManager.getInstance().stopRandomBidding("video");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("FbiddingVideoshow error", e);
        }
    }

    /**
     * Stops the bidding check, then loads the winning bid's ad unless the same bean is already
     * loaded. In that case no second win notice is sent and no new load starts.
     */
    @Override
    public void win(BidResponseAdBean maxBidAdBean) {
        if (maxBidAdBean == null) {
            Logger.logDetail("FbiddingVideo", "win", "fbidding", "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
            return;
        }
        loading = false;
        Logger.logDetail("FbiddingVideo", "win", "fbidding", "video", null, "开始去拉取广告load bidAd...loadAdFromBid！");
        AdManager.getInstance().stopCheckBidding("video"); //检测停止
        //如果有相同的有效广告直接返回return
        if (bidAdsList.contains(maxBidAdBean)) {
            Logger.logInfo("FbiddingVideo has filled ad, " + maxBidAdBean.getPrice());
            return;
        }
        // The win notice is sent before the load, and only for bids not yet loaded.
        maxBidAdBean.bidResponse.notifyWin();
        if (Logger.isDebug()) {
            Logger.logInfo("FbiddingVideo _bidding广告" + "...send.....Win ");
        }

        // The placement id and payload both come from the bid response, so the loaded ad is the
        // one that won the auction.
        RewardedVideoAd newAd = new RewardedVideoAd(CoreContext.context, maxBidAdBean.bidResponse.getPlacementId());
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig =
                newAd.buildLoadAdConfig()
                        .withAdListener(new AdListener(maxBidAdBean))
                        .withBid(maxBidAdBean.bidResponse.getPayload()).build();

        // The start-load event fires before loadAd so listeners see the start before any loaded or
        // error callback.
        adsListener.onAdStartLoad(adData);
        newAd.loadAd(loadAdConfig);
    }

    /**
     * One listener is made per winning bid and bound to its bean, so each load result updates
     * exactly that entry.
     */
    class AdListener implements RewardedVideoAdListener {
        BidResponseAdBean responseAdBean;

        public AdListener(BidResponseAdBean responseAdBean) {
            this.responseAdBean = responseAdBean;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load notifies loss and removes the bean from both lists, so it cannot win
            // or be shown again.
            ready = false;
            loading = false;
            adsListener.onAdError(adData, adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            responseAdBean.bidResponse.notifyLoss();
            bidAdsList.remove(responseAdBean);
            bidResponseList.remove(responseAdBean);
            if (Logger.isDebug()) {
                Logger.logInfo("FbiddingVideo _bidding广告" + "...send.....loss: ");
                Logger.logInfo("FbiddingVideo _bidding广告" + "缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The ad object and its load time are stored on the bean before it joins bidAdsList,
            // where isReady looks for it.
            loading = false;
            responseAdBean.ad = ad;
            responseAdBean.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(responseAdBean);
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The view-end event is sent before the reward event.
            adsListener.onAdViewEnd(adData);
            adsListener.onRewarded(adData);
        }

        @Override
        public void onRewardedVideoClosed() {
            adsListener.onAdClosed(adData);
        }
    }

    /**
     * 移除无效的拍卖结果
     */
    private void removeTimedOutBids() {
        // Checks only entries whose bid response has timed out and drops them from
        // bidResponseList. Such an entry leaves bidAdsList only if its loaded ad has also timed
        // out, so a fresh loaded ad stays showable. Unlike isReady, no loss notice is sent here.
        CopyOnWriteArrayList<BidResponseAdBean> needRemovedFromResponseList = null;
        CopyOnWriteArrayList<BidResponseAdBean> needRemovedFromBidAdsList = null;


        // Iteration over the copy-on-write list reads a snapshot, so matches are collected and
        // removed together afterwards.
        for (BidResponseAdBean b : bidResponseList) {
            //询价响应超时
            if (b != null && b.isResponseTimeOut()) {
                if (null == needRemovedFromResponseList) {
                    needRemovedFromResponseList = new CopyOnWriteArrayList<>();
                }
                needRemovedFromResponseList.add(b);
                Logger.logInfo("FbiddingVideo" + "checkResponseTimeOut isResponseTimeOut: " + b.getPrice());
                if (bidAdsList.contains(b) && b.isAdLoadedTimeOut()) {
                    if (null == needRemovedFromBidAdsList) {
                        needRemovedFromBidAdsList = new CopyOnWriteArrayList<>();
                    }
                    needRemovedFromBidAdsList.add(b);
                    Logger.logInfo("FbiddingVideo" + "checkResponseTimeOut isAdLoadedTimeOut: " + b.getPrice());
                }
            }
        }

        if (needRemovedFromResponseList != null) {
            bidResponseList.removeAll(needRemovedFromResponseList);
        }
        if (needRemovedFromBidAdsList != null) {
            bidAdsList.removeAll(needRemovedFromBidAdsList);
        }
    }

    /**
     * 判断是否该跳过加载广告
     * true表示跳过加载 false继续加载
     *
     * @return
     */
    private boolean shouldSkipLoad() {
        // 判断bidding是否到达最大展示数
        AdsData adsData = (AdsData) adData;
        // For example, max 3 and had 3 gives true, so loading is skipped once the cap is reached.
        boolean isMax = adsData.current_impressions.max_impressions <= adsData.current_impressions.had_impressions;
        if (isMax) {
            Logger.logInfo("video" + "  " + "FbiddingVideo" + " isMAX " + isMax + "bidding到了最大的展示数 ->return");
            return true;
        }

        // Both switches must allow this network, type and placement. Either one refusing skips the
        // load.
        boolean can_init = AdCtrlManager.getInstance().checkInit(adData.type, adData.name);
        boolean can_load = AdCtrlManager.getInstance().checkLoad(adData.type, adData.name, adData.adId);
        Logger.logInfo("video" + " " + "FbiddingVideo" + " ...检查初始化受close_init控制与否 : " + can_init + "  检查加载受close_load控制与否 : " + can_load);
        if (!can_init || !can_load) {
            return true;
        }

        return false;
    }

    /**
     * 去服务器拍卖
     */
    final void requestBid(Context context) {
        // A new bidder is built for every request, using appId from loadAd and a fresh bidder
        // token.
        if (Logger.isDebug()) {
            Logger.logDetail("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "开始请求fbiddingVideo回执...fbiddingVideo placementId = " + adData.adId + " appId = " + appId);
        }
        // Test mode is off, and the rewarded video format matches the RewardedVideoAd that win
        // later loads.
        BidderWithNotifier bidder = new FacebookBidder.Builder(
                appId,
                adData.adId,
                FacebookAdBidFormat.REWARDED_VIDEO,
                BidderTokenProvider.getBidderToken(context))
                .setPlatformId(appId)
                .setTestMode(false)
                .buildWithNotifier();
        if (Logger.isDebug()) {
            Logger.logDetail("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "开始拉取fbiddingVideo回执,fbiddingVideo start getFBBid " + adData.adId);
        }
        bidder.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            //处理拍卖回执
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                // Any response marks the adapter ready and not loading, even before the ad itself
                // is loaded.
                try {
                    loading = false;
                    ready = true;
                    unlocked = false;
                    long currTime = System.currentTimeMillis();
                    // The bean is stamped with the response time, which the response timeout
                    // checks later compare against.
                    BidResponseAdBean newBidAdBean = new BidResponseAdBean(adData, currTime, bidWithNotification);
                    if (Logger.isDebug()) {
                        Logger.logDetail("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "新回执拉取成功! Time: " + currTime + " _Price: " + newBidAdBean.getPrice());
                    }
                    Logger.logDetail("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, " 开始bidding内部竞价...fbiddingVideo  bidding");
                    bidResponseList.add(newBidAdBean);

                    // 对所有回执拍卖,按价格降序
                    Collections.sort(bidResponseList, bidComparator);

                    BidResponseAdBean maxPriceAdBean = bidResponseList.get(0);
                    // Compared by identity, since the new bean is the object just added.
                    if (maxPriceAdBean == newBidAdBean) {
                        Logger.logInfo("FbiddingVideo 新回执内竞成功");
                    } else {
                        Logger.logInfo("FbiddingVideo 新回执内竞失败, maxPrice: " + maxPriceAdBean.getPrice());
                    }

                    // unlocked was set false just above, so this branch runs on every response.
                    // Entries at index 2 and beyond are told they lost and dropped from both
                    // lists. While unlocked is false, getMaxBidResponseAdBean returns null.
                    if (!unlocked) {
                        // For example, prices 9, 7, 5, 3: at i = 2 the 5 is removed and i steps
                        // back, so the 3 that moved into index 2 is removed next. The list ends as
                        // 9, 7, and both dropped bids are notified of their loss.
                        for (int i = 0; i < bidResponseList.size(); i++) {
                            if (i >= 2) {
                                BidResponseAdBean needLoss = bidResponseList.remove(i--);
                                needLoss.bidResponse.notifyLoss();
                                bidAdsList.remove(needLoss); //兼容去除 retain 之后的回执列表
                                Logger.logInfo("FbiddingVideo " + "扔掉超出的低价回执: " + needLoss.getPrice() + "_notifyLoss");
                            }
                        }
                        // Setting unlocked back to true lets getMaxBidResponseAdBean read the list
                        // again. An exception thrown after it was set false above leaves it false,
                        // and that method then keeps returning null until the next successful
                        // response.
                        unlocked = true;
                    }
                    //开始检测..
                    AdManager.getInstance().startCheckBidding("video");

                    //策略判断
                    if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH)) {
                        // While a video is on screen, the response is only stored and external
                        // bidding is not started.
                        Logger.logDetail("FbiddingVideo", "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                        return;
                    } else {
                        Logger.logDetail("FbiddingVideo", "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                        // Bidding is re-enabled here after show disabled it, and then the external
                        // auction starts.
                        AdManager.canbidValueMap.put("video", true);
                        //开始外竞
                        AdManager.getInstance().checkFBidding("video");
                    }
                } catch (Exception e) {
                    // An exception leaves ready as set above, but loading is cleared.
                    loading = false;
                    e.printStackTrace();
                    Logger.logErr("FbiddingVideo handleBidResponse is error " + e);
                }
            }

            //拍卖失败
            @Override
            public void handleBidResponseFailure(String errorMessage) {
                // A failed request still lets stored responses enter the external auction, as long
                // as no video is showing.
                loading = false;
                ready = false;
                if (Logger.isDebug()) {
                    Logger.logDetail("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "新回执拉取失败! ErrorMessage:" + errorMessage);
                }

                //回执集合不为空且有值取回执集合最高价去外竞.. 开始外竞...
                if (bidResponseList == null || bidResponseList.size() == 0) {
                    // With nothing stored, there is no price to bid with, so this path ends here.
                    Logger.logInfo("FbiddingVideo" + "..." + "bid请求失败判断缓存池集合内没有值直接 ->return");
                    return;
                }
                Logger.logInfo("FbiddingVideo" + "..." + "bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");

                //策略判断
                if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH)) {
                    Logger.logDetail("FbiddingVideo", "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                    return;
                } else {
                    Logger.logDetail("FbiddingVideo", "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                    AdManager.canbidValueMap.put("video", true);
                    //开始外竞
                    AdManager.getInstance().checkFBidding("video");
                }
            }
        });
    }

    @Override
    public String getName() {
        return "fbidding";
    }
}
