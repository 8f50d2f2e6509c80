/*
 * Runs server-side bidding for interstitial ads through the Audience Network Bidding Kit. loadAd
 * checks caps and SDK state, then requestBid fetches a bid on a new thread and adds it to
 * bidResponseList, which is kept sorted by bidSort and trimmed to two entries. The ad manager
 * reads the top entry through getMaxBidResponseAdBean and then calls win, which notifies the win
 * and loads the ad from the bid payload, or loss. Loaded ads enter bidAdsList through AdListener.
 * isReady picks the first unexpired one into willShowBean, and show displays it. The two lists,
 * willShowBean, unlocked and the inherited loading and ready flags are shared by the calling
 * thread, the bid thread and SDK callbacks.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bidding interstitial adapter; adData, adsListener, loading and ready come from the base adapter,
 * and AdManager drives the win, loss and show calls.
 */
public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter {

    /**
     * Set in loadAd to the part of adId before the first underscore, so adId "123_456" gives
     * "123"; requestBid uses it as both app id and platform id.
     */
    private String appId;
    /**
     * While false, getMaxBidResponseAdBean returns null; handleBidResponse clears it while it adds
     * and trims responses and sets it again afterwards.
     */
    boolean unlocked = true;

    /**
     * Bid responses received, loaded or not; after each new response only the first two in bidSort
     * order remain.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidResponseList = new CopyOnWriteArrayList<>();
    /**
     * Responses whose ad has finished loading (added in AdListener.onAdLoaded); isReady and show
     * work only from this list.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidAdsList = new CopyOnWriteArrayList<>();
    BidResponseSort bidSort = new BidResponseSort();
    /**
     * Chosen by isReady and displayed by show; it is not cleared after showing.
     */
    BidResponseAdBean willShowBean = null;

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        // Returns null while a new response is being merged so the caller does not read a list
        // mid-trim.
        if (!unlocked) {
            Logger.logInfo("FbiddingInterstitialgetMaxBidResponseAdBean + unlocked = false -> return");
            return null;
        }
        if (null == bidResponseList) {
            return null;
        }
        try {
            Iterator<BidResponseAdBean> iterator = bidResponseList.iterator();
            // Guards the get(0) below, which would throw on an empty list.
            if (!iterator.hasNext()) {
                return null;
            }
            Collections.sort(bidResponseList, bidSort);
            BidResponseAdBean maxBidAdBean = bidResponseList.get(0);
            // The top price is copied into score so the manager can compare this adapter with
            // other networks.
            if (adData != null && adData instanceof AdsData) {
                ((AdsData) adData).score = maxBidAdBean.getPrice();
            }
            return maxBidAdBean;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("FbiddingInterstitial getMaxBidResponseAdBean is error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean isReady() {
        boolean result = false;
        try {
            if (bidAdsList == null || bidAdsList.size() <= 0) {
                Logger.logInfo("FbiddingInterstitial [isReady] bidAdsList is null");
                return result;
            }
            Collections.sort(bidAdsList, bidSort);
            CopyOnWriteArrayList<BidResponseAdBean> loadTimeOutList = null;
            CopyOnWriteArrayList<BidResponseAdBean> responseTimeOutList = null;
            // Removals are collected and applied after the loop, so the iteration sees the list as
            // it was when sorting finished.
            for (BidResponseAdBean bidResponseAdBean : bidAdsList) {
                boolean isAdTimeOut = bidResponseAdBean.isAdLoadedTimeOut();
                //如果缓存超时
                if (isAdTimeOut) {
                    if (bidResponseAdBean.isAdLoadedTimeOut()) {
                        if (loadTimeOutList == null) {
                            loadTimeOutList = new CopyOnWriteArrayList<>();
                        }
                        bidResponseAdBean.bidResponse.notifyLoss();
                        loadTimeOutList.add(bidResponseAdBean);
                        Logger.logInfo("FbiddingInterstitial [isReady] isAdLoadedTimeOut: " + bidResponseAdBean.getPrice() + " _next will remove_notifyLoss");
                        // An expired ad is also dropped from the response list so it cannot be
                        // offered for another win.
                        if (bidResponseList.contains(bidResponseAdBean)) {
                            if (responseTimeOutList == null) {
                                responseTimeOutList = new CopyOnWriteArrayList<>();
                            }
                            responseTimeOutList.add(bidResponseAdBean);
                        }
                    }
                } else {
                    willShowBean = bidResponseAdBean;
                    ((AdsData) adData).score = willShowBean.getPrice();
                    result = true;
                    Logger.logInfo("FbiddingInterstitial [isReady] has willShowBidAdBean");
                    break;
                }
            }
            if (responseTimeOutList != null) {
                bidResponseList.removeAll(responseTimeOutList);
            }
            if (loadTimeOutList != null) {
                bidAdsList.removeAll(loadTimeOutList);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("FbiddingInterstitial is isReady error " + e);
        }
        return result;
    }

    @Override
    public void loadAd() {
        try {
            if (adData == null) {
                Logger.logInfo("FbiddingInterstitial adData is null");
                loading = false;
                return;
            }
            // A true result means loading is blocked by the impression cap or by AdCtrlManager.
            if (checkLoadControl()) {
                loading = false;
                return;
            }
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            // When the SDK is not ready, this call only starts initialization and does not bid; a
            // later loadAd does the bidding.
            if (!AudienceNetworkAds.isInitialized(CoreContext.context)) {
                loading = false;
                FbiddingSDK.initAd();
                Logger.logInfo("FbiddingInterstitial_Not initialized return!");
                return;
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            // If adId has no underscore, indexOf gives -1, substring throws, and the catch resets
            // loading.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            // Stale responses are pruned before a new bid is requested, so the trim in
            // handleBidResponse ranks only live entries.
            checkResponseTimeOut();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestBid(CoreContext.context);
                }
            }).start();
        } catch (Exception e) {
            loading = false;
            e.printStackTrace();
            Logger.logError("FbiddingInterstitialloadAd error", e);
        }
    }

    @Override
    public void loss(BidResponseAdBean bidResponseAdBean) {
        try {
            if (null == bidResponseAdBean) {
                Logger.logDetail("FbiddingInterstitial", "loss", "fbidding", "interstitial", null, "检测请求回来的回执是null -> 逻辑停止..." + "返回！");
                return;
            }
            loading = false;
            bidResponseAdBean.bidResponse.notifyLoss();
            if (Logger.isDebug()) {
                Logger.logInfo("FbiddingInterstitial _bidding广告...send.....loss: ");
            }
            AdManager.getInstance().startRandomBidding("interstitial");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("loss is error " + e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (willShowBean == null) {
                Logger.logDetail("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "检测请求回来的回执是null -> 逻辑停止..." + "返回！");
                return;
            }
            ready = false;
            adData.page = page;
            Logger.logDetail("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "bidding外竞价 Ad score < fbidding price ");
            ((InterstitialAd) willShowBean.ad).show();
            bidAdsList.remove(willShowBean);
            bidResponseList.remove(willShowBean);
            Logger.logInfo("FbiddingInterstitial [show] remove response and ad");
            Logger.logDetail("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "canBid 置为 false");
            AdManager.canbidValueMap.put("interstitial", false);
            Logger.logDetail("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "关闭随机拉取...");
            AdManager.getInstance().stopRandomBidding("interstitial");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("show error", e);
        }
    }

    @Override
    public void win(final BidResponseAdBean bidResponseAdBean) {
        if (bidResponseAdBean == null) {
            Logger.logDetail("FbiddingInterstitial", "win", "fbidding", "interstitial", null, "检测请求回来的回执是null -> 逻辑停止..." + "返回！");
            return;
        }
        try {
            loading = false;
            Logger.logDetail("FbiddingInterstitial", "win", "fbidding", "interstitial", null, "外竞成功开始去拉取广告load bidAd...loadAdFromBid！");
            AdManager.getInstance().stopCheckBidding("interstitial");
            if (bidAdsList.contains(bidResponseAdBean)) {
                Logger.logInfo("FbiddingInterstitial has filled ad, " + bidResponseAdBean.getPrice());
                return;
            }
            bidResponseAdBean.bidResponse.notifyWin();
            if (Logger.isDebug()) {
                Logger.logInfo("FbiddingInterstitial _bidding广告...send.....Win ");
            }
            InterstitialAd interstitialAd = new InterstitialAd(CoreContext.context, bidResponseAdBean.bidResponse.getPlacementId());
            InterstitialAd.InterstitialLoadAdConfig adConfig = interstitialAd.buildLoadAdConfig().withAdListener(new AdListener(bidResponseAdBean)).withBid(bidResponseAdBean.bidResponse.getPayload()).build();
            // Load start is reported before loadAd so it reaches the listener ahead of any load
            // callback.
            adsListener.onAdStartLoad(adData);
            interstitialAd.loadAd(adConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr(" " + e);
        }
    }


    /**
     * Returns true to block loading when had_impressions has reached max_impressions (max 5, had 5
     * blocks) or when AdCtrlManager's init or load check fails. An exception returns false, which
     * lets the load go on.
     */
    private boolean checkLoadControl() {
        try {
            AdsData adsData = (AdsData) adData;
            boolean isMax = adsData.current_impressions.max_impressions <= adsData.current_impressions.had_impressions;
            if (isMax) {
                Logger.logInfo("interstitial" + " _Fbidding isMAX " + isMax + "bidding到了最大的展示数"  + " ->return");
                return true;
            }
            boolean init = AdCtrlManager.getInstance().checkInit(adsData.type, adsData.name);
            boolean load = AdCtrlManager.getInstance().checkLoad(adsData.type, adsData.name, adsData.adId);
            Logger.logInfo("interstitial" + " _Fbidding " + "...检查初始化受close_init控制与否 : " + init + "  检查加载受close_load控制与否 : " + load);
            return !init || !load;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("FbiddingInterstitial maxAndInitLoadCtrl" + e);
        }
        return false;
    }

    /**
     * Drops responses whose response time has expired from bidResponseList. Of those, the ones
     * also in bidAdsList whose loaded ad has expired leave that list too. No loss notice is sent
     * here, unlike isReady.
     */
    private void checkResponseTimeOut() {
        try {
            CopyOnWriteArrayList<BidResponseAdBean> timeOutList = null;
            CopyOnWriteArrayList<BidResponseAdBean> loadTimeOut = null;
            for (BidResponseAdBean bidResponseAdBean : bidResponseList) {
                if (bidResponseAdBean != null && bidResponseAdBean.isResponseTimeOut()) {
                    if (timeOutList == null) {
                        timeOutList = new CopyOnWriteArrayList<>();
                    }
                    timeOutList.add(bidResponseAdBean);
                    Logger.logInfo("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: " + bidResponseAdBean.getPrice());
                    boolean isContain = bidAdsList.contains(bidResponseAdBean);
                    if (isContain && bidResponseAdBean.isAdLoadedTimeOut()) {
                        if (loadTimeOut == null) {
                            loadTimeOut = new CopyOnWriteArrayList<>();
                        }
                        loadTimeOut.add(bidResponseAdBean);
                        Logger.logInfo("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " + bidResponseAdBean.getPrice());
                    }
                }
            }
            if (timeOutList != null) {
                bidResponseList.removeAll(timeOutList);
            }
            if (loadTimeOut != null) {
                bidAdsList.removeAll(loadTimeOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("FbiddingInterstitialcheckResponseTimeOut is error " + e);
        }
    }

    /**
     * Builds a bidder with appId as app and platform id, adId as placement and a bidder token from
     * the context, with test mode off. Both the success and failure callbacks end by starting the
     * external bid round unless an interstitial is on screen.
     */
    final void requestBid(Context context) {
        if (Logger.isDebug()) {
            Logger.logDetail("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "开始请求以及拉取fbiddingInterstitial回执...fbiddingInterstitial placementId = " + adData.adId + " appId = " + appId);
        }
        FacebookBidder facebookBidder = new FacebookBidder.Builder(appId, adData.adId, FacebookAdBidFormat.INTERSTITIAL, BidderTokenProvider.getBidderToken(context)).setPlatformId(appId).setTestMode(false).buildWithNotifier();
        facebookBidder.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                try {
                    // Every successful bid locks the pool until it has been trimmed below.
                    loading = false;
                    // Set as soon as a bid arrives, before any ad is loaded from it.
                    ready = true;
                    unlocked = false;
                    long curTime = System.currentTimeMillis();
                    // The new bean carries the current time alongside the bid.
                    BidResponseAdBean bidResponseAdBean = new BidResponseAdBean(adData, curTime, bidWithNotification);
                    if (Logger.isDebug()) {
                        Logger.logDetail("FbiddingInterstitial", "bidInterstitial!", adData.name, "interstitial", adData.page, "新回执拉取成功! Time: " + curTime + " _Price: " + bidResponseAdBean.getPrice());
                    }
                    Logger.logDetail("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "开始bidding内部竞价...");
                    bidResponseList.add(bidResponseAdBean);
                    Collections.sort(bidResponseList, bidSort);
                    BidResponseAdBean maxPriceBean = bidResponseList.get(0);
                    // The identity check tells whether the new bid ranked first; it affects
                    // logging only.
                    if (maxPriceBean == bidResponseAdBean) {
                        Logger.logInfo("FbiddingInterstitial 新回执内竞成功");
                    } else {
                        Logger.logInfo("FbiddingInterstitial 新回执内竞失败, maxPrice: " + maxPriceBean.getPrice());
                    }
                    if (!unlocked) {
                        // Only the top two responses are kept. Anything from index 2 onward gets a
                        // loss notice and is removed from both pools.
                        for (int i = 0; i < bidResponseList.size(); i++) {
                            if (i >= 2) {
                                // remove(i--) keeps i on the same index so the element that shifts
                                // down is checked next. With four entries, i=2 removes one, drops
                                // back to 1, then returns to 2 and removes the next, leaving two.
                                BidResponseAdBean lowPrice = bidResponseList.remove(i--);
                                lowPrice.bidResponse.notifyLoss();
                                bidAdsList.remove(lowPrice);
                                Logger.logInfo("FbiddingInterstitial 扔掉超出的低价回执: " + lowPrice.getPrice() + "_notifyLoss");
                            }
                        }
                        // The pool is unlocked again so getMaxBidResponseAdBean can read it.
                        unlocked = true;
                    }

                    AdManager.getInstance().startCheckBidding("interstitial");
                    // While an interstitial is showing, the external round is skipped. Otherwise
                    // the canbid flag is set and checkFBidding compares this adapter's top bid
                    // with other sources.
                    if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                        Logger.logDetail("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                    } else {
                        Logger.logDetail("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                        AdManager.getInstance().canbidValueMap.put("interstitial", true);
                        AdManager.getInstance().checkFBidding("interstitial");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logErr("FbiddingInterstitial handleBidResponse is error  " + e);
                }
            }

            @Override
            public void handleBidResponseFailure(String errorMessage) {
                loading = false;
                ready = false;
                if (Logger.isDebug()) {
                    Logger.logDetail("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "新回执拉取失败! ErrorMessage:" + errorMessage);
                }
                CopyOnWriteArrayList<BidResponseAdBean> bidList = bidResponseList;
                if (bidList == null || bidList.size() == 0) {
                    Logger.logInfo("FbiddingInterstitial...bid请求失败判断缓存池集合内没有值直接 ->return");
                    return;
                }
                Logger.logInfo("FbiddingInterstitialbid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                try {
                    if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                        Logger.logDetail("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                    } else {
                        Logger.logDetail("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                        AdManager.getInstance().canbidValueMap.put("interstitial", true);
                        AdManager.getInstance().checkFBidding("interstitial");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logErr("FbiddingInterstitialhandleBidResponseFailure is error " + e);
                }
            }
        });
    }

    @Override
    public String getName() {
        return "fbidding";
    }

    /**
     * Bound to one bean, so each SDK callback updates the bid it was loaded from and forwards the
     * event to adsListener.
     */
    class AdListener implements InterstitialAdListener {
        BidResponseAdBean bean;

        public AdListener(BidResponseAdBean bean) {
            this.bean = bean;
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Ad and load time are stored before the bean joins bidAdsList, so isReady's expiry
            // check and show's cast have data.
            bean.ad = ad;
            bean.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(bean);
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            adsListener.onAdError(adData, adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            bean.bidResponse.notifyLoss();
            bidAdsList.remove(bean);
            bidResponseList.remove(bean);
            if (Logger.isDebug()) {
                Logger.logInfo("FbiddingInterstitial _bidding广告...send.....loss: ");
                Logger.logInfo("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }
    }

    @Override
    public boolean isFbidPriceSuccess() {
        return false;
    }
}
