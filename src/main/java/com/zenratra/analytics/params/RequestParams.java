/*
 * Collects device, network and app fields into an SLS Log as key/value pairs, each key starting
 * with an underscore. Three static holders are created by initialize(), or lazily by whichever
 * append or refresh call first finds them null, and every one is built from CoreContext.context.
 * Each append method refreshes its holder and copies fields into the log. Identifying fields (gid,
 * operator codes, IPs, uid) are left out whenever ConsentChecker.needsConsent() returns true. The
 * three append methods are static synchronized, so they run one at a time on the class lock.
 */
package com.zenratra.analytics.params;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.adjust.AdjustIdProvider;
import com.zenratra.analytics.model.AppBaseInfo;
import com.zenratra.analytics.model.DeviceInfo;
import com.zenratra.analytics.model.NetInfo;
import com.zenratra.analytics.common.ConsentChecker;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.ctrl.MarketChecker;
import com.zenratra.utils.Logger;

public class RequestParams {

    /**
     * Shared by the append methods and refresh(); each stays null until initialize() runs or a
     * method creates it lazily.
     */
    private static DeviceInfo deviceInfo;
    private static AppBaseInfo appInfo;
    private static NetInfo netInfo;

    /**
     * MarketChecker and all three holders are given the same CoreContext.context.
     */
    public static void initialize() {
        MarketChecker.init(CoreContext.context);
        // init info holders
        deviceInfo = new DeviceInfo(CoreContext.context);
        appInfo = new AppBaseInfo(CoreContext.context);
        netInfo = new NetInfo(CoreContext.context);
    }

    /**
     *
     * @param log
     * description 设备信息
     * _gid, _reg, 语言_lang, 操作系统版本_osv, 时区_tzone, 机型_model, _tid, UA_user_agent, 分辨率_resolution, _adjust_id, _zenratra_id
     */
    public static synchronized void appendDeviceInfo(Log log) {
        if (log == null) {
            log = new Log();
        }

        // Any exception from refreshing or reading the holder is logged and swallowed, so keys
        // already put stay in the log and the rest are simply missing.
        try {
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo(CoreContext.context);
            }

            // refresh data
            deviceInfo.refresh();

            // Only _gid depends on consent here; the remaining device fields are written
            // regardless of needsConsent().
            if (!ConsentChecker.needsConsent()) {
                log.PutContent("_gid", deviceInfo.gid);
            }

            log.PutContent("_reg", deviceInfo.reg);
            log.PutContent("_lang", deviceInfo.lang);
            log.PutContent("_osv", deviceInfo.osv);
            log.PutContent("_tzone", deviceInfo.tzone);
            log.PutContent("_model", deviceInfo.model);
            log.PutContent("_tid", deviceInfo.tid);
            log.PutContent("_user_agent", deviceInfo.userAgent);
            log.PutContent("_resolution", deviceInfo.resolution);
            // These two values come from AdjustIdProvider and CtrlConfig, not from deviceInfo, so
            // deviceInfo.refresh() does not affect them.
            log.PutContent("_adjust_id", AdjustIdProvider.getAdjustId());
            log.PutContent("_zenratra_id", CtrlConfig.zenratraId);

        } catch (Exception e) {
            Logger.logError("Statistics RequestParams getDeviceInfo error", e);
        }
    }

    /**
     *
     * @param log
     * description 网络信息
     * _cell_ip, _dev_ip
     * 网络类型_net_type, 运营商_operator, pcode_pcode, mcode_mcode, wifi IP_wifi_ip
     *
     */
    public static synchronized void appendNetInfo(Log log) {
        if (log == null) {
            log = new Log();
        }

        try {

            if (netInfo == null) {
                netInfo = new NetInfo(CoreContext.context);
            }

            // refresh data
            netInfo.refresh();

            // 网络类型
            log.PutContent("_net_type", netInfo.netType);

            // Without consent only _net_type is sent; operator, the pcode/mcode pair and the three
            // IP fields need needsConsent() to return false.
            if (!ConsentChecker.needsConsent()) {
                log.PutContent("_operator", netInfo.operator);
                log.PutContent("_pcode", netInfo.pcode);
                log.PutContent("_mcode", netInfo.mcode);

                log.PutContent("_cell_ip", netInfo.cellIp);
                log.PutContent("_dev_ip", netInfo.devIp);
                log.PutContent("_wifi_ip", netInfo.wifiIp);
            }


        } catch (Exception e) {
            Logger.logError("Statistics RequestParams getNetInfo error", e);
        }
    }

    /**
     *
     * @param log
     * description app信息
     * app名字_app_name, app所属包名_app_pkg, _appkey, _appv, _sdkv, _ver, _pid, _pubid, _uid
     */
    public static synchronized void appendAppInfo(Log log) {
        if (log == null) {
            log = new Log();
        }
        try {
            if (appInfo == null) {
            appInfo = new AppBaseInfo(CoreContext.context);
            }

            // These six fields are read before appInfo.refresh(), so they carry values from
            // construction or from the previous refresh; only _pid, _pubid and _uid are read after
            // it.
            log.PutContent("_app_name", appInfo.appName);
            log.PutContent("_app_pkg", appInfo.appPkg);
            log.PutContent("_appkey", appInfo.appKey);
            log.PutContent("_appv", appInfo.appVersion);
            log.PutContent("_sdkv", appInfo.sdkVersion);
            log.PutContent("_ver", appInfo.ver);
            appInfo.refresh();
            log.PutContent("_pid", appInfo.pid);
            log.PutContent("_pubid", appInfo.pubId);

            // _uid is the only app field gated on consent.
            if (!ConsentChecker.needsConsent()) {
               log.PutContent("_uid", appInfo.uid);
            }

        } catch (Exception e) {
            Logger.logError("Statistics RequestParams getAppInfo error", e);
        }
    }

    /**
     * refresh net, app and device info
     */
    public static void refresh() {
        // Refreshes network, app, then device holders, creating any that is still null; unlike the
        // append methods it takes no lock and catches nothing, so an exception from one refresh
        // skips the ones after it.
        if (netInfo == null) {
            netInfo = new NetInfo(CoreContext.context);
        }

        netInfo.refresh();

        if (appInfo == null) {
            appInfo = new AppBaseInfo(CoreContext.context);
        }

        appInfo.refresh();

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(CoreContext.context);
        }

        deviceInfo.refresh();
    }

}
