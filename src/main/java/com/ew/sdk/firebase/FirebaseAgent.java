package com.ew.sdk.firebase;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.analytics.cloud.FireService;
import com.zenratra.analytics.user.AuthUser;

import java.util.Map;

/**
 * Static facade that forwards every call to FireService unchanged and adds no checks of its own.
 */
public class FirebaseAgent {

    /**
     * 谷歌登录
     *
     * @param activity
     * @param listener
     */
    public static void signInWithGoogle(Activity activity, SignListener listener) {
        // The result arrives through the activity result, so signInWithGoogleOnActivityResult must
        // be called from the same activity's onActivityResult.
        FireService.signInWithGoogle(activity, listener);
    }

    /**
     * 谷歌登录回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the raw request and result codes straight through; no filtering happens here.
        FireService.onGoogleActivityResult(requestCode, resultCode, data);
    }

    /**
     * FB登录
     *
     * @param activity
     * @param listener
     */
    public static void signInWithFacebook(Activity activity, SignListener listener) {
        // Like Google sign-in, this only completes once signInWithFacebookOnActivityResult is
        // forwarded the activity result.
        FireService.signInWithFacebook(activity, listener);
    }

    /**
     * FB登录回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
        FireService.onFacebookActivityResult(requestCode, resultCode, data);
    }

    /**
     * 创建用户
     *
     * @param email
     * @param password
     * @param listener
     */
    public static void createUserWithEmailAndPassword(String email, String password, SignListener listener) {
        FireService.createUserWithEmailAndPassword(email, password, listener);
    }

    /**
     * 邮箱登录
     *
     * @param email
     * @param password
     * @param listener
     */
    public static void signInWithEmailAndPassword(String email, String password, SignListener listener) {
        FireService.signInWithEmailAndPassword(email, password, listener);
    }

    /**
     * 退出登录
     */
    public static void signOut() {
        FireService.signOut();
    }

    /**
     * get current user
     *
     * @return
     */
    public static FireUser getCurrentUser() {
        // Returns null when no user is signed in; callers must check for it.
        AuthUser user = FireService.getCurrentUser();
        if (user == null) {
            return null;
        } else {
            // Copies only uid, displayName, email and phoneNumber; any other AuthUser field is
            // left at its default in the new object.
            FireUser fireUser = new FireUser();
            fireUser.uid = user.uid;
            fireUser.displayName = user.displayName;
            fireUser.email = user.email;
            fireUser.phoneNumber = user.phoneNumber;
            return fireUser;
        }
    }

    /**
     * 获取服务器配置
     *
     * @param listener
     */
    public static void getRemoteCofigs(RemoteConfigCallBack listener) {
        FireService.getRemoteConfigs(listener);
    }

    /**
     * 初始化远程配置
     *
     * @param map
     */
    public static boolean initRemoteCofigs(Map<String, Object> map) {
        // The boolean from FireService is returned unchanged.
        return FireService.initRemoteConfigs(map);
    }


    /**
     * 设置一个子节点的值.
     *
     * @param parent   父节点
     * @param key      子节点key
     * @param value    子节点的值
     * @param listener
     * @return
     */
    public static boolean writeDBConfigs(String parent, String key, Object value, RDBSaveListener listener) {
        // The return value is passed through from FireService; the write outcome is reported to
        // the listener.
        return FireService.writeDBConfigs(parent, key, value, listener);
    }

    /**
     * 获取当前用户节点的值, 转化为指定类型.
     *
     * @param type     字节码
     * @param listener
     */
    public static <T> void getCurrentUserConfigs(Class<T> type, final RDBQueryListener listener) {
        // The class is handed to FireService to convert the current user's node value into type T.
        FireService.getCurrentUserConfigs(type, listener);
    }

    /**
     * 获取当前用户节点的值.
     *
     * @param listener
     */
    public static void getCurrentUserConfigs(final RDBQueryListener listener) {
        FireService.getCurrentUserConfigs(listener);
    }

    /**
     * 设置当前用户节点的值.
     *
     * @param value    子节点的值
     * @param listener
     * @return
     */
    public static boolean writeCurrentUserConfigs(Object value, RDBSaveListener listener) {
        // Writes the whole current-user node through FireService; the boolean is passed through
        // unchanged.
        return FireService.writeCurrentUserConfigs(value, listener);
    }

    /**
     * 从firebase获取配置信息
     *
     * @param parent   parent
     * @param key
     * @param type     字节码
     * @param listener
     */
    public static <T> void getDBConfigs(String parent, String key, Class<T> type, RDBQueryListener listener) {
        // Typed variant; the untyped overload below leaves the value unconverted.
        FireService.getDBConfigs(parent, key, type, listener);
    }

    /**
     * 从firebase获取配置信息
     *
     * @param parent
     * @param key
     * @param listener
     */
    public static void getDBConfigs(String parent, String key, RDBQueryListener listener) {
        FireService.getDBConfigs(parent, key, listener);
    }

}
