/*
 * Turns a self-promoted ad record into an Android Intent and launches it. getIntent dispatches on
 * tasktype and action: install tasks open a store app, a browser, the in-app AdActivity, or the
 * more/offer screens, while follow tasks open a social app or its web page. Every URL passes
 * through resolveMarketUrl before it is parsed, and a case that yields no intent falls back to the
 * ad's weburl. gotoAction records the task with TaskUtils before launching, so the click is
 * recorded even when the launch then fails.
 */
package com.ew.sdk.adboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfMarketInfo;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.PlatformApp;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.DeviceInfo;
import com.zenratra.utils.Logger;

public final class ActionUtils {
    /**
     * Appends a Play referrer only when the URL is a Play link without one, then fills
     * placeholders (a missing package name or ad type with nothing). $ACCOUNT is replaced with
     * adType, the same value as $AdType. Any exception leaves the URL as far as it got, and an
     * empty URL comes back unchanged.
     */
    private static String resolveMarketUrl(String url, SelfAdData adData, String adType) {
        if (!TextUtils.isEmpty(url)) {
            try {
                if (url.contains("play.google.com")) {
                    if (!url.contains("referrer=utm_source")) {
                        // The referrer is joined with '&', so it forms a valid query only when the
                        // Play URL already has one, e.g. ...details?id=x becomes
                        // ...details?id=x&referrer=utm_source%3D<host
                        // package>%26utm_content%3D<adType>%26utm_campaign%3D<campaign>.
                        url += "&referrer=utm_source%3D" + CoreContext.context.getPackageName() +
                                "%26utm_content%3D" + adType + "%26utm_campaign%3D" + DeviceInfo.getCampaign();
                    }
                }
                // String.replace rejects a null replacement, so adType is made empty before the
                // substitutions.
                if (adType == null) adType = "";
                url = url.replace("$PKGNAME", adData.pkgname == null ? "" : adData.pkgname);
                url = url.replace("$HostPKGNAME", CoreContext.context.getPackageName());
                url = url.replace("$AdType", adType);
                url = url.replace("$ACCOUNT", adType);
            } catch (Exception e) {
            }
        }
        Logger.logInfo("market url==>" + url);
        return url;
    }

    /**
     * Picks the store app: market.main if it maps to a known platform app that is installed, else
     * the first entry of market.other that passes the same check. Returns null when there is no
     * market info or no candidate is installed, which lets getIntent fall back to weburl.
     */
    private static Intent buildMarketIntent(SelfAdData adData) {
        Intent intent = null;
        if (adData.market != null) {
            PlatformApp platformApp = null;
            if (adData.market.main != null) {
                platformApp = CtrlConfig.platformApps.get(adData.market.main);
                if (platformApp != null && AppInfo.isInstalled(CoreContext.context, platformApp.pkgName)) {
                    // 首选
                } else {
                    // main is unknown or not installed, so it is cleared and the other list
                    // decides.
                    platformApp = null;
                }
            }

            if (platformApp == null && adData.market.other != null) {
                for (String pkg : adData.market.other) {
                    platformApp = CtrlConfig.platformApps.get(pkg);
                    if (platformApp != null && AppInfo.isInstalled(CoreContext.context, platformApp.pkgName)) {
                        break;
                    } else {
                        // Reset so that a last candidate that is not installed is not taken as the
                        // chosen app after the loop.
                        platformApp = null;
                    }
                }
            }

            if (platformApp != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveMarketUrl(platformApp.appUrl, adData, adData.adtype)));
                // Restricts resolution to the chosen store app, so no other handler of the URL is
                // offered.
                intent.setPackage(platformApp.pkgName);
            }
        }
        return intent;
    }

    private static Intent buildFollowIntent(SelfAdData adData) {
        Intent intent = null;
        String social = adData.feature;
        String socialId = adData.socialid;
        String pageId = adData.pageid;
        PlatformApp app = CtrlConfig.platformApps.get(social);
        try {
            if (app != null) {
                String url = "";
                if ("facebook".equals(social) && AppInfo.isInstalled(CoreContext.context, app.pkgName)) {
                    if (!TextUtils.isEmpty(pageId)) {
                        url = "fb://page/" + pageId;
                    } else if (!TextUtils.isEmpty(socialId)) {
                        url = "fb://profile/" + socialId;
                    }
                } else {
                    if (!AppInfo.isInstalled(CoreContext.context, app.pkgName)) {
                        url = app.webUrl;
                    } else {
                        url = app.appUrl;
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    // For a platform other than facebook, an ad with a pageId but no socialId gets
                    // no intent here and relies on the weburl fallback.
                    if ("facebook".equals(social) && !TextUtils.isEmpty(pageId)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveMarketUrl(url, adData, pageId)));
                    } else if (!TextUtils.isEmpty(socialId)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveMarketUrl(url, adData, socialId)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        if (!TextUtils.isEmpty(social)) {
            // One key per platform, e.g. last_click_time_facebook, holding epoch seconds.
            CoreContext.cache.putLong("last_click_time_" + social, System.currentTimeMillis() / 1000);
        }
        return intent;
    }

    /**
     * Returns null for a null ad and for the more and offer actions, which show their own screens;
     * that early return also skips the weburl fallback.
     */
    public static Intent getIntent(Context context, SelfAdData adData) {
        if (adData == null) {
            return null;
        }

        Intent intent = null;
        if ("install".equals(adData.tasktype)) {
            // A switch on a null String throws NullPointerException; getIntent lets it escape and
            // gotoAction's catch handles it.
            switch (adData.action) {
                case "market":
                    intent = buildMarketIntent(adData);
                    break;
                case "browse":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveMarketUrl(adData.weburl, adData, adData.adtype)));
                    break;
                case "webview":
                    intent = new Intent(context, AdActivity.class);
                    intent.putExtra("view_type", 5);
                    // The url extra is stored as a Uri, which is Parcelable, not as a String.
                    intent.putExtra("url", Uri.parse(resolveMarketUrl(adData.weburl, adData, adData.adtype)));
                    break;
                case "more":
                    SelfAgent.showMore();
                    return null;
                case "offer":
                    SelfAgent.showOffer(0);
                    return null;
                default:
                    break;
            }
        } else if ("follow".equals(adData.tasktype)) {
            intent = buildFollowIntent(adData);
        }
        // Covers unknown actions and task types as well as market or follow lookups that produced
        // nothing.
        if (intent == null && !TextUtils.isEmpty(adData.weburl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveMarketUrl(adData.weburl, adData, adData.adtype)));
        }
        if (intent != null) {
            // Lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * If recording or launching throws, e.g. ActivityNotFoundException when no app handles the
     * intent, it retries once with a plain view of weburl; only a failure of that retry is logged,
     * and the log carries the first exception.
     */
    public static void gotoAction(Context context, SelfAdData adData, String adType) {
        try {
            TaskUtils.addTaskData(adData, adType);
            Intent intent = getIntent(context, adData);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            try {
                if (!TextUtils.isEmpty(adData.weburl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(resolveMarketUrl(adData.weburl, adData, adData.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception ee) {
                Logger.logError("gotoAction error ", e);
            }
        }
    }

    /**
     * Launches the next ad for the placement as an interstitial; does nothing when DataAdapter has
     * none.
     */
    public static void gotoAction(String placementId) {
        SelfAdData adData = DataAdapter.getNextSelfAdData(placementId);
        if (adData != null) {
            gotoAction(CoreContext.context, adData, "interstitial");
        }
    }

}
