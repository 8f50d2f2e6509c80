/* Stand-in for the Smaato SDK (21.3): AdPlatform looks for it; it tells its version and keeps the user's age. */
package com.smaato.sdk.core;

public class SmaatoSdk {
    public static Integer age;

    public static String getVersion() {
        return "21.3.6";
    }

    public static void setAge(Integer userAge) {
        age = userAge;
    }
}
