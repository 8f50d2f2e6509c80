/*
 * Builds intents for the app's outside links: a feedback email whose subject carries app, version,
 * device and locale details, and a store page link. For the store, it looks for an installed
 * handler whose package starts with "com.android" and pins the returned https link to it when that
 * package can open it, otherwise returning the unpinned link.
 */
package com.ixtafen.unity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * 生成跳转反馈邮箱
     */
    public static Intent createFeedbackEmailIntent(Context context) {
        String email_address = context.getResources().getString(R.string.support_email);
        String package_name = context.getPackageName();
        // Takes the last package segment, so "com.ixtafen.unity" gives "unity".
        String app_name = package_name.substring(package_name.lastIndexOf(".") + 1);
        String version_name = "";
        try {
            // If the lookup fails, the version stays an empty string.
            version_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String model = Build.MODEL;
        int sdk_version = Build.VERSION.SDK_INT;
        // Country comes before language, giving for example "US-en".
        String system_info = Locale.getDefault().getCountry() + "-" + Locale.getDefault().getLanguage();
        String subject = context.getString(R.string.format_feedback_info, app_name, version_name, model, sdk_version, system_info);

        // The mailto scheme limits handlers to mail apps; the address is also passed in
        // EXTRA_EMAIL.
        Uri uri = Uri.fromParts("mailto", email_address, null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        ArrayList<String> recipients = new ArrayList<>();
        recipients.add(email_address);
        intent.putExtra(Intent.EXTRA_EMAIL, recipients.toArray(new String[0]));
        return intent;
    }

    /**
     * 生成跳转到googlePlay页面
     */
    public static Intent createToGooglePlayIntent(Context context, String packageName) {
        // %3D is an encoded "=", so the link ends with referrer=utm_source=<this app's package>;
        // it is added only to the https link.
        String referrer = "&referrer=utm_source%3D" + context.getPackageName();
        String marketUrl = "market://details?id=" + packageName;
        boolean isSet_package = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // 指定包名的应用  防止跳转到chrome之类的浏览器
        String package_name = "com.android.vending";
        // This market intent is used only to find a handler; the first package starting with
        // "com.android" is recorded.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null) {
            for (ResolveInfo info : list) {
                if (info.activityInfo != null) {
                    if (info.activityInfo.packageName != null) {
                        if (info.activityInfo.packageName.startsWith("com.android")) {
                            package_name = info.activityInfo.packageName;
                            intent.setPackage(info.activityInfo.packageName);
                            isSet_package = true;
                            break;
                        }
                    }
                }
            }
        }

        // The returned intent is always the https page link.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer));
        // 特定包名的应用  不存在时不指定包名
        if (isSet_package) {
            intent.setPackage(package_name);
            list = context.getPackageManager().queryIntentActivities(intent, 0);
            // If the recorded package cannot open the https link, a fresh unpinned intent is used.
            if (list == null || list.size() <= 0) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer));
            }
        }
        return intent;
    }
}
