package com.zenratra.analytics.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenratra.utils.Logger;

import java.lang.reflect.Method;

/**
 * Helps getting info about telephony
 */
public class TelephonyHelper {

    private static final String tag = "h";

    /**
     * Gets network country iso.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the network country iso
     */
    public static String getNetworkCountryIso(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephony(context, "getNetworkCountryIso", getSubId(context, slotId));
        }
        return null;
    }

    /**
     * Gets network operator.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the network operator
     */
    public static String getNetworkOperator(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephony(context, "getNetworkOperator", getSubId(context, slotId));
        }
        return null;
    }

    /**
     * Gets network operator name.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the network operator name
     */
    public static String getNetworkOperatorName(Context context, int slotId) {
        try {
            // Below API 22 no per-slot lookup exists, so the default network operator name is
            // returned whatever the slot id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getNetworkOperatorName();
            } else {
                if (isSimReady(context, slotId)) {
                    return (String) invokeTelephony(context, "getNetworkOperatorName", getSubId(context, slotId));
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        return null;
    }

    /**
     * Gets sim country iso.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the sim country iso
     */
    public static String getSimCountryIso(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephony(context, "getSimCountryIso", getSubId(context, slotId));
        }
        return null;
    }

    /**
     * Gets sim operator.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the sim operator
     */
    public static String getSimOperator(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephony(context, "getSimOperator", getSubId(context, slotId));
        }
        return null;
    }

    /**
     * Gets sim operator name.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the sim operator name
     */
    public static String getSimOperatorName(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephony(context, "getSimOperatorName", getSubId(context, slotId));
        }
        return null;
    }

    /**
     * Is sim ready boolean.
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the boolean
     */
    public static boolean isSimReady(Context context, int slotId) {
        boolean ready = true;
        // getSimState is invoked with the slot id itself, while other lookups convert the slot to
        // a subscription id first.
        Object simState = invokeTelephony(context, "getSimState", slotId);
        if (simState != null) {
            // Only absent and unknown states count as not ready; every other state, including
            // locked ones, counts as ready.
            int simStateVal = Integer.parseInt(simState.toString());
            switch (simStateVal) {
                case TelephonyManager.SIM_STATE_ABSENT:
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    ready = false;
                    break;
            }
            return ready;
        }
        // A failed reflective call counts as no SIM.
        return false;
    }

    /**
     * 根据 slotId 获取 subId
     *
     * @param context the context
     * @param slotId  the slot id
     * @return the sub id
     */
    public static int getSubId(Context context, int slotId) {
        // Subscription ids need API 22 or newer; -1 is returned for older levels and whenever the
        // lookup fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return -1;
        }
        int subId = -1;
        try {
            Object service = context.getSystemService("telephony_subscription_service");
            Class mSubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method mGetSubId = mSubscriptionManagerClass.getMethod("getSubId", int.class);
            Object mSubId = mGetSubId.invoke(service, slotId);
            if (mSubId != null) {
                // Only the first subscription id for the slot is used.
                subId = ((int[]) mSubId)[0];
                if (Logger.isDebug()) {
                    Log.d(tag, "slotId:" + slotId + ";" + subId);
                }

            }
        } catch (Exception e) {
            Logger.logError("getSubidBySlotId error", e);
        }

        return subId;
    }

    /**
     * Invoke telephony object.
     *
     * @param context    the context
     * @param methodName the method name
     * @param subId      the sub id
     * @return the object
     */
    public static Object invokeTelephony(Context context, String methodName, int subId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Looks up the int-argument overload on the runtime TelephonyManager class, since
            // these per-subscription methods are not public API.
            Class telephonyCls = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyCls.getMethod(methodName, int.class);
            // Any reflection failure, missing method or null result leads to null, so callers must
            // handle null.
            Object obj = method.invoke(telephonyManager, subId);
            if (obj != null) {
                return obj;
            }
        } catch (Exception e) {
        }

        return null;
    }

}
