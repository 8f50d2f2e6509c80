/*
 * Sends analytics LogGroups to an SLS log store through one lazily built LOGClient, falling back
 * to the local SLS database when no client exists or posting throws. The first send without a
 * client stores the group and starts initClient, which tries a token cached in Prefs and otherwise
 * calls requestToken. The HTTP answer reaches TokenCallback, which calls initWithToken to build
 * the client and start a LogCacheManager that re-posts stored rows. The flags initializing and
 * tokenRequesting, written here and in TokenCallback, guard against overlapping initialisation and
 * duplicate token requests.
 */
package com.zenratra.analytics.statistics;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.zenratra.analytics.model.LogToken;
import com.zenratra.analytics.common.Md5Util;
import com.zenratra.analytics.common.Prefs;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.DebugConfig;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;
import com.zenratra.utils.net.Http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class LogApiClient {

    /**
     * Package-private so TokenCallback can clear it; while it is null, sendToAli caches instead of
     * posting.
     */
    LOGClient client = null;
    private String topic = "analytics";
    private String source = "android";
    /**
     * Replaced by the LOG_PROJECT manifest metadata when that is non-empty; endpoint is fixed and
     * is also stored on each cached row so LogCacheManager can match rows to the current client.
     */
    private String project = "analytics-loghub";
    private String endpoint = "ap-southeast-1.log.aliyuncs.com";

    private boolean debugEnabled = false;

    private LogCacheManager cacheManager;

    boolean initializing = false;

    long lastTokenTime = 0;
    boolean tokenRequesting = false;

    TimeZone timeZone;
    SimpleDateFormat dateFormat;

    /**
     * send log by logStore, or cache it when the client is not ready
     */
     private void sendToAli(LogGroup logGroup, String logStore) {
         // The group is stored before initialisation starts so it is kept even if initialisation
         // fails; initClient returns at once when another initialisation is already under way.
         if (client == null || TextUtils.isEmpty(topic) || TextUtils.isEmpty(source)) {
             if (Logger.isDebug()) {
                 Logger.logInfo("Statistics LogApiClient not initing");
             }
             saveToDb(logGroup, logStore);
             // start init
             initClient();
             return;
         }

         if (debugEnabled && Logger.isDebug()) {
             Logger.logInfo("Statistics LogApiClient sendToAli jsonContent => "
                     + logGroup.LogGroupToJsonString() + "\nlogStoreName=" + logStore
             );
         }
         // The callback keeps logStore and logGroup so LogSendCallback can store a failed upload;
         // an exception thrown synchronously by asyncPostLog is stored here instead.
         PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
         try {
             client.asyncPostLog(request, new LogSendCallback(this, logStore, logGroup));
         } catch (Exception e) {
             Logger.logErr("Statistics LogApiClient send Exception: " + e.getLocalizedMessage()
                     + "\n" + e.getMessage());
             saveToDb(logGroup, logStore);
         }
     }

    /**
     * refresh token
     */
    final synchronized void requestToken() {
        if (tokenRequesting) {
            // The pending request's callback brings the client; a later send may start again.
            initializing = false;
            return;
        }
        if (Logger.isDebug()) {
            Logger.logInfo("Statistics LogApiClient [getToken]");
        }

        lastTokenTime = System.currentTimeMillis();

        String appkey = getAppKey();
        if (TextUtils.isEmpty(appkey)) {
            if (Logger.isDebug()) {
                Logger.logInfo("Statistics LogApiClient appkey is null!");
            }
            // With no app key no request is made: tokenRequesting stays false and initializing is
            // cleared, so the next send tries again.
            initializing = false;
            return;
        }

        // The request is signed by three headers: a random nonce, the current time in whole
        // seconds (12345678 ms becomes "12345"), and an MD5 of nonce, seconds and app key joined
        // by '&'.
        String uuid = UUID.randomUUID().toString();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sn = Md5Util.md5(uuid + "&" + ts + "&" + appkey);
        String url = AppInfo.serverUrl(CoreContext.context, "https://cert.analytics.example/getcert_v2?appkey=" + appkey);
        Map<String, String> headers = new HashMap<>();
        headers.put("x-auth-nonce", uuid);
        headers.put("x-auth-ts", ts);
        headers.put("x-auth-sn", sn);
        // Set just before posting, so further calls return early until TokenCallback clears it on
        // either outcome.
        tokenRequesting = true;
        Http.postWithHeaders(url, headers, "", new TokenCallback(this));
    }

    private synchronized void initClient() {
        // Prevents overlapping initialisation; the flag is cleared by initWithToken, by a failed
        // token callback, by requestToken when it sends no request, or by the catch below.
        if (initializing) {
            return;
        }
         if (client == null) {
             initializing = true;
             if (Logger.isDebug()) {
                 Logger.logInfo("Statistics LogApiClient start init");
             }
             LogToken token = null;
             try {
                 // cached token
                 token = (LogToken) Prefs.getValue("LOG_TOKEN");
                 initWithToken(token);
             } catch (Exception e) {
                 Logger.logErr("Statistics LogApiClient [init]" + e.getLocalizedMessage());
                 initializing = false;
             }
         }

     }

    /**
     * Private so the holder class makes the only instance; manifest metadata and DebugConfig are
     * therefore read once, on the first getInstance().
     */
    private LogApiClient() {
        String logProject = AppInfo.getMetaData(CoreContext.context, "LOG_PROJECT");
        if (!TextUtils.isEmpty(logProject)) {
            project = logProject;
        }

        timeZone = TimeZone.getTimeZone("UTC");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(timeZone);

        debugEnabled = DebugConfig.getInstance().isDebugEnabled(CoreContext.context);
    }

    public static LogApiClient getInstance() {
        return LogApiClientHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded by getInstance(), and JVM
     * class initialisation makes that happen once.
     */
    static class LogApiClientHolder {
        static LogApiClient INSTANCE = new LogApiClient();
    }

    final void initWithToken(LogToken token) {
        // A null token or one with an empty access key id leads to a network request instead of a
        // client.
        if (token == null || TextUtils.isEmpty(token.getAccessKeyId())) {
            if (Logger.isDebug()) {
                Logger.logInfo("Statistics LogApiClient local has't token, start request a token");
            }

            // initializing is left true while a request is out; the token callback clears it.
            requestToken();
        } else {
            String AK = token.getAccessKeyId();
            String SK = token.getSecretKeyId();
            String STS = token.getSecurityToken();

            // A token with an access key but no secret key is neither saved nor used; client is
            // left as it was, and initializing is still cleared below.
            if (!TextUtils.isEmpty(AK) && !TextUtils.isEmpty(SK)) {
                // Persisting the accepted token lets a later initClient build the client from
                // Prefs without a network call.
                Prefs.putValue("LOG_TOKEN", token);

                ClientConfiguration conf = new ClientConfiguration();
                // 15 * 1000 = 15000 ms for both connect and socket timeouts, with at most 5
                // concurrent requests and 2 retries per request.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                conf.setCachable(false);
                conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

                if (Logger.isDebug()) {
                    SLSLog.enableLog();
                } else {
                    SLSLog.disableLog();
                }

                StsTokenCredentialProvider stsTokenCredentialProvider = new StsTokenCredentialProvider(AK, SK, STS);
                // Each accepted token replaces the client, but the cache manager is created only
                // once and keeps the LOGClient it was given first.
                client = new LOGClient(CoreContext.context, endpoint, stsTokenCredentialProvider, conf);
                if (cacheManager == null) {
                    cacheManager = new LogCacheManager(client);
                    cacheManager.start();
                }

                if (Logger.isDebug()) {
                    Logger.logInfo("Statistics LogApiClient end init");
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("Statistics LogApiClient initing failed, accessKeyId empty: " + TextUtils.isEmpty(AK)
                            + "; secretKeyId empty: " + TextUtils.isEmpty(SK)
                            + "; securityToken empty: " + TextUtils.isEmpty(STS));
                }
            }
            initializing = false;
        }
    }

    private String getAppKey() {
        // Fills the shared CtrlConfig.appKey from the APP_KEY manifest metadata only when it is
        // empty, so a value set elsewhere takes precedence.
        if (TextUtils.isEmpty(CtrlConfig.appKey)) {
            CtrlConfig.appKey = AppInfo.getMetaData(CoreContext.context, "APP_KEY");
        }
        return CtrlConfig.appKey;
    }

    /**
     * add log
     *
     * @param logStore
     * @param log
     */
    public void addLog(String logStore, Log log) {
        // Each call wraps one log in a new group with this client's topic and source, so every
        // event becomes one upload or one cached row.
        LogGroup logGroup = new LogGroup(topic, source);
        logGroup.PutLog(log);
        sendToAli(logGroup, logStore);
    }

    /**
     * save log
     *
     * @param logGroup
     * @param logStore
     */
    void saveToDb(LogGroup logGroup, String logStore) {
        try {
            // The row records endpoint, project and store so LogCacheManager can post it later
            // without the LogGroup object; the timestamp is the caching time in epoch
            // milliseconds. Database errors are logged and the group is then not kept.
            LogEntity entity = new LogEntity();
            entity.setEndPoint(endpoint);
            entity.setJsonString(logGroup.LogGroupToJsonString());
            entity.setStore(logStore);
            entity.setProject(project);
            Date date = new Date();
            entity.setTimestamp(date.getTime());
            SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);

        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

}
