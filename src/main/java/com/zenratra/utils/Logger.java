package com.zenratra.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static logging facade. Every method prints only after setDebug(true), and Log failures are
 * swallowed so logging never throws into callers.
 */
public class Logger {
	private static String tag = "SDK_9999";
	private static boolean debug;

    /**
     * level is stored but no method here reads it.
     */
    private static int level = 9999;

	 /** This method control debug mode */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
        // This line prints regardless of the debug flag, so the switch itself is always visible.
        Log.d(tag, "set appDebug = " +isDebug);
	}

	public static void setTag(String tagin) {
		tag = tagin;
	}

    public static void setLevel(int lv){
        level = lv;
    }

	/**
	 * Whether it is on debug mode
	 */
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Output some information when debug mode is on; empty messages are skipped
	 * 
	 * @param msg
	 *            the log message
	 */
	public static void logInfo(String msg) {
		if (!debug) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		try {
			Log.i(tag, msg);
		} catch (Exception ex) {
		}
	}

	/**
	 * Output an error message when debug mode is on
	 * 
	 * @param msg
	 *            error msg
	 */
	public static void logErr(String msg) {
		// Unlike logInfo, an empty msg is still passed to Log.e.
		if (debug) {
			try {
				Log.e(tag, msg);
			} catch (Exception ex) {
			}
		}
	}

	public static void logThrowable(Throwable e) {
		if (debug) {
			try {
				Log.e(tag, "error:", e);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Print the method name which be executed
	 */
	public static void logMethod(String methodDesc) {
		if (debug) {
			String logStr = "Method [" + methodDesc + "] called!";
			logInfo(logStr);
		}
	}

	/**
	 * Print the methods in the parameters of the calling chain
	 */
	public static void logEvent(String clzName, String methodName,
			String promotPlatform, String invokeStack) {
		// A null promotPlatform drops its "__" segment, giving "Cls__method==>stack".
		if (debug) {
			String logStr;

			if (promotPlatform != null) {
				logStr = clzName + "__" + methodName + "__" + promotPlatform
						+ "==>" + invokeStack;
			} else {
				logStr = clzName + "__" + methodName + "==>" + invokeStack;
			}
			logInfo(logStr);
		}
	}

	/**
	 * Print the detail of the message
	 */
	public static void logDetail(String clzName, String methodName,
			String promotPlatform, String adType, String adCode, String msg) {
		if (debug) {
			StringBuilder retMsg = new StringBuilder();
			if (!TextUtils.isEmpty(clzName)) {
				retMsg.append(" [class:" + clzName + "]");
			}
			if (!TextUtils.isEmpty(methodName)) {
				retMsg.append(" [methodName:" + methodName + "]");
			}
			if (!TextUtils.isEmpty(promotPlatform)) {
				retMsg.append(" [adPlatform:" + promotPlatform + "]");
			}
			if (!TextUtils.isEmpty(adType)) {
				retMsg.append(" [adType:" + adType + "]");
			}
			if (!TextUtils.isEmpty(adCode)) {
				retMsg.append(" [page:" + adCode + "]");
			}
			if (!TextUtils.isEmpty(msg)) {
				retMsg.append(" " + msg);
			}
			// When every part is empty, nothing is logged at all.
			if (!TextUtils.isEmpty(retMsg)) {
				logInfo(retMsg.toString());
			}
		}
	}

	/**
	 * Output an error with its throwable, tagged with the current thread name
	 */
	public static void logError(String msg, Throwable tr) {
		// The thread name is added only when msg is non-empty, e.g. "{Thread:main} boom".
		if (debug) {
			try {
				if (!TextUtils.isEmpty(msg)) {
					Log.e(tag, "{Thread:" + Thread.currentThread().getName()
							+ "} " + msg, tr);
				} else {
					Log.e(tag, "error:", tr);
				}
			} catch (Exception ex) {
			}

		}
	}

}
