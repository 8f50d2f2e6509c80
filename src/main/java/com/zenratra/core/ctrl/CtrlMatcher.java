/*
 * Evaluates the rule expressions held in CtrlConfig.ctrlRules against the current app and device
 * state, answering yes/no questions for named switches and for ad type, page and entry
 * combinations, and picking the best rule from a list. Each expression is split on "||" into
 * alternatives, and each alternative is parsed from "$$"-separated key:value pairs into a map. An
 * alternative passes when every condition it names holds; conditions it does not name are ignored.
 * The public methods walk the rules, keep the passing rule with the highest priority, and turn its
 * value or index into the answer. Device facts come from CtrlConfig fields, CoreContext.cache,
 * AppInfo, DeviceInfo and Build, and evaluating a version-time condition also writes to the cache.
 */
package com.zenratra.core.ctrl;

import android.os.Build;
import android.text.TextUtils;

import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.CtrlRule;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.DeviceInfo;
import com.zenratra.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtrlMatcher {
    /**
     * Returns true when the highest-priority rule with an alternative that holds both custom_ctrl
     * and the given key, and passes the common conditions, sets that key to "1". An empty key
     * gives false. Priority starts at 0 and must be strictly exceeded, so rules with priority 0 or
     * below never count, and the earlier of two equal-priority rules wins. Example: rule A
     * priority 5 "custom_ctrl:1$$foo:0" and rule B priority 8 "custom_ctrl:1$$foo:1"; for key
     * "foo", B replaces A and the result is true. Any exception is logged and yields false.
     */
    public static boolean isCustomCtrlTop(String key) {
        try {
            List<CtrlRule> list = CtrlConfig.ctrlRules;
            if (list == null || list.size() == 0) return false;

            if (TextUtils.isEmpty(key)) return false;

            String keyValue = null;
            int priority = 0;
            for (CtrlRule ctrl : list) {
                List<String> expressionList = splitExpressions(ctrl.expression);
                for (String expression : expressionList) {
                    //解析条件
                    Map<String, String> cm = parseExpression(expression);
                    if (cm.containsKey("custom_ctrl") && cm.containsKey(key)) {
                        //2、判断通用条件是否ok
                        if (matchesCommonConditions(cm)) {
                            //3、取优先级更高的值
                            String tmpValue = cm.get(key);
                            if (ctrl.priority > priority) {
                                priority = ctrl.priority;
                                keyValue = tmpValue;
                                // Stops scanning this rule's other alternatives once it has
                                // supplied the value; the outer loop still checks later rules,
                                // which can override it only with a higher priority.
                                break;
                            }
                        }
                    }
                }
            }

            return "1".equals(keyValue);
        } catch (Exception e) {
            Logger.logError("checkCtrl error", e);
            return false;
        }
    }

    /**
     * Same highest-priority selection as isCustomCtrlTop, keyed on ad_family alone with no extra
     * key. There is no try block here, so exceptions from splitting, parsing or condition checks
     * reach the caller.
     */
    public static boolean isAdFamilyTop() {
        List<CtrlRule> list = CtrlConfig.ctrlRules;
        if (list == null || list.size() == 0) return false;

        String keyValue = null;
        int priority = 0;
        for (CtrlRule ctrl : list) {
            List<String> expressionList = splitExpressions(ctrl.expression);
            for (String expression : expressionList) {
                //解析条件
                Map<String, String> cm = parseExpression(expression);
                if (cm.containsKey("ad_family")) {
                    //2、判断通用条件是否ok
                    if (matchesCommonConditions(cm)) {
                        //3、取优先级更高的值
                        if (ctrl.priority > priority) {
                            priority = ctrl.priority;
                            keyValue = cm.get("ad_family");
                            break;
                        }
                    }
                }
            }
        }

        return "1".equals(keyValue);
    }

    /**
     * Same selection keyed on icon_template. The result is true only when the winning rule's value
     * is exactly "1"; values such as "true" or "0" give false, as does having no passing rule.
     */
    public static boolean isIconTemplateTop() {
        List<CtrlRule> list = CtrlConfig.ctrlRules;
        if (list == null || list.size() == 0) return false;

        String keyValue = null;
        int priority = 0;
        for (CtrlRule ctrl : list) {
            List<String> expressionList = splitExpressions(ctrl.expression);
            for (String expression : expressionList) {
                //解析条件
                Map<String, String> cm = parseExpression(expression);
                if (cm.containsKey("icon_template")) {
                    //2、判断通用条件是否ok
                    if (matchesCommonConditions(cm)) {
                        //3、取优先级更高的值
                        if (ctrl.priority > priority) {
                            priority = ctrl.priority;
                            keyValue = cm.get("icon_template");
                            break;
                        }
                    }
                }
            }
        }

        return "1".equals(keyValue);
    }

    /**
     * Same selection keyed on gift_template. A passing alternative in a rule whose priority is
     * lower than or equal to the one already chosen cannot change the value.
     */
    public static boolean isGiftTemplateTop() {
        List<CtrlRule> list = CtrlConfig.ctrlRules;
        if (list == null || list.size() == 0) return false;

        String keyValue = null;
        int priority = 0;
        for (CtrlRule ctrl : list) {
            List<String> expressionList = splitExpressions(ctrl.expression);
            for (String expression : expressionList) {
                //解析条件
                Map<String, String> cm = parseExpression(expression);
                if (cm.containsKey("gift_template")) {
                    //2、判断通用条件是否ok
                    if (matchesCommonConditions(cm)) {
                        //3、取优先级更高的值
                        if (ctrl.priority > priority) {
                            priority = ctrl.priority;
                            keyValue = cm.get("gift_template");
                            break;
                        }
                    }
                }
            }
        }

        return "1".equals(keyValue);
    }

    /**
     * Works like the other selectors, keyed on cross_filter, but an alternative must also accept
     * adtype through adtype_in or adtype_out. Rules with an empty expression are skipped before
     * splitting.
     */
    public static boolean isCrossFilterTop(String adtype) {
        List<CtrlRule> list = CtrlConfig.ctrlRules;
        if (list == null || list.size() == 0) return false;

        String keyValue = null;
        int priority = 0;
        for (CtrlRule ctrl : list) {
            if (TextUtils.isEmpty(ctrl.expression)) {
                continue;
            }
            List<String> expressionList = splitExpressions(ctrl.expression);
            for (String expression : expressionList) {
                //解析条件
                Map<String, String> cm = parseExpression(expression);
                if (cm.containsKey("cross_filter")) {
                    //2、判断通用条件是否ok
                    if (matchesCommonConditions(cm) && checkAdType(cm, adtype)) {
                        //3、取优先级更高的值
                        if (ctrl.priority > priority) {
                            priority = ctrl.priority;
                            keyValue = cm.get("cross_filter");
                            break;
                        }
                    }
                }
            }
        }

        return "1".equals(keyValue);
    }

    /**
     * Returns true as soon as any alternative of any rule passes the common device conditions,
     * ignoring ad type, page, entry and priority. An alternative that names no device condition
     * passes, so a rule such as "custom_ctrl:1" alone is enough. Exceptions are logged and give
     * false.
     */
    public static boolean hasAnyMatchingRule() {
        try {
            List<CtrlRule> list = CtrlConfig.ctrlRules;
            if (list == null || list.size() == 0) return false;

            for (CtrlRule ctrl : list) {
                for (String expression : splitExpressions(ctrl.expression)) {
                    if (matchesCommonConditions(parseExpression(expression)))
                        return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.logError("conditionResult error", e);
        }
        return false;
    }

    /**
     * Asks resolveRules whether the given ad type, page key and entry key are controlled, and logs
     * the hit when Logger.isDebug() is on. A null rule list gives false.
     */
    public static boolean isPageControlled(String adType, String key, String pKey) {
        List<CtrlRule> list = CtrlConfig.ctrlRules;
        if(list != null && resolveRules(list, adType, key, pKey)){
            if (Logger.isDebug())
                Logger.logInfo( adType + " page==>" + key + " is ctrl");
            return true;
        }
        return false;
    }

    /**
     * Scores each rule with conditionResult, where 0 means the rule has no say and 1 means one of
     * its alternatives matched. If every score is 0 the answer is false. Otherwise the nonzero
     * rule with the highest priority above 0 (earliest on ties) sets the value, and because the
     * only nonzero score is 1, that value is true. Example: scores 0, 1, 0 return true; a matching
     * rule with priority 0 leaves value at its initial true.
     */
    private static boolean resolveRules(List<CtrlRule> list, String adType, String key, String pKey) {
        if (list == null || list.size() == 0) return false;

        // One slot per rule, kept in list order so the second pass can pair each score with the
        // same rule's priority.
        int[] conditionResults = new int[list.size()];
        int resultCount = 0;

        for (int i = 0; i < list.size(); i++) {
            CtrlRule ctrl = list.get(i);
            conditionResults[i] = conditionResult(ctrl.expression, adType, key, pKey);
            if (conditionResults[i] == 0) resultCount++;
        }

        if (resultCount == conditionResults.length) return false;

        boolean value = true;
        int priority = 0;
        for (int i = 0; i < conditionResults.length; i++) {
            if (conditionResults[i] == 0) continue;
            if (list.get(i).priority > priority) {
                priority = list.get(i).priority;
                value = conditionResults[i] == 1;
            }
        }

        return value;
    }

    /**
     *   按 || 拆分表达式，忽略空的部分
     */
    private static List<String> splitExpressions(String expression){
        // Splitting on the regex "\\|\\|" yields the OR alternatives, so "a:1||||b:2" gives two
        // entries. The expression must be non-null, because split is called on it directly.
        List<String> expressionList = new ArrayList<>();
        for (String subEx : expression.split("\\|\\|")) {
            if (TextUtils.isEmpty(subEx)) continue;
            expressionList.add(subEx);
        }
        return expressionList;
    }

    /**
     * Returns 1 for the first alternative that accepts the ad type, page key and entry and also
     * passes the common conditions; otherwise it returns 0. An empty expression gives 0. Reaching
     * an alternative that carries any of the five switch keys returns 0 at once, so switch rules
     * never control pages. An earlier alternative that already matched still returns 1.
     */
    private static int conditionResult(String expression, String adType, String key, String pKey) {
        if (TextUtils.isEmpty(expression)) return 0;
        List<String> expressionList = splitExpressions(expression);
        for (String subEx : expressionList) {
            //解析条件
            Map<String, String> cm = parseExpression(subEx);
            //开关这个现在不参与判断
            if (cm.containsKey("custom_ctrl") || cm.containsKey("cross_filter") ||
                    cm.containsKey("gift_template") || cm.containsKey("icon_template") ||
                    cm.containsKey("check_ctrl")) return 0;
            if (checkAdType(cm, adType) && checkPageKey(cm, key) && checkEntry(cm, pKey) && matchesCommonConditions(cm))
                return 1;
        }
        return 0;
    }

    /**
     * Returns the index of the passing rule with the highest priority, or -1 when the list is null
     * or empty or no rule passes. Priority starts at -1, so unlike the boolean selectors a rule
     * with priority 0 can win; ties keep the earlier index. A rule with an empty expression always
     * passes. Example: priorities 3, 7, 7 with all rules passing give index 1.
     */
    public static int findBestRuleIndex(List<? extends CtrlRule> list, String adType, String key, String pKey) {
        int priority = -1;
        int fIndex = -1;
        if (list == null || list.size() == 0) return fIndex;

        boolean[] conditionResults = new boolean[list.size()];

        for (int i = 0; i < list.size(); i++) {
            CtrlRule ctrl = list.get(i);
            conditionResults[i] = matchesAllConditions(ctrl.expression, adType, key, pKey);
        }

        for (int i = 0; i < conditionResults.length; i++) {
            if (!conditionResults[i]) continue;
            if (list.get(i).priority > priority) {
                priority = list.get(i).priority;
                fIndex = i;
            }
        }

        return fIndex;
    }

    /**
     * Alternatives are ORed and the conditions within one are ANDed.
     * "adtype_in:banner$$page_in:home||geo_in:US" passes for a banner on home, or for any
     * placement when the geo is US. An empty expression is unrestricted and passes.
     */
    public static boolean matchesAllConditions(String expression, String adType, String key, String pKey) {
        if (TextUtils.isEmpty(expression)) return true;

        List<String> expressionList = splitExpressions(expression);
        for (String subEx : expressionList) {
            //解析条件
            Map<String, String> cm = parseExpression(subEx);

            if (checkAdType(cm, adType) && checkPageKey(cm, key) && checkEntry(cm, pKey) && matchesCommonConditions(cm))
                return true;
        }
        return false;
    }

    /**
     * Evaluates alternatives the same way as matchesAllConditions, but checks only adtype and the
     * common device conditions; page_ and entry_ keys in the expression are ignored.
     */
    public static boolean matchesPageAndCommon(String expression, String adtype) {
        if (TextUtils.isEmpty(expression)) return true;

        List<String> expressionList = splitExpressions(expression);
        for (String subEx : expressionList) {
            //解析条件
            Map<String, String> cm = parseExpression(subEx);

            if (checkAdType(cm, adtype) && matchesCommonConditions(cm))
                return true;
        }
        return false;
    }

    /**
     * ANDs every device-side check with short-circuiting, so the first failing check ends
     * evaluation and later checks are not run. Each check returns true when its keys are absent,
     * so an empty map passes. Order matters: checkVersionTime, which can write the cache through
     * getFirstVersionTime, runs only when every check before it passes.
     */
    private static boolean matchesCommonConditions(Map<String, String> cm) {
        return checkVersionCode(cm) && checkOsCode(cm) && checkLanguage(cm) &&
                checkDate(cm) && checkTime(cm) && checkSdkCode(cm) && checkGeo(cm) &&
                checkAreaCode(cm) && checkMemory(cm) && checkNet(cm) && checkDeviceType(cm) &&
                checkMarket(cm) && checkResolution(cm) && checkLevel(cm) &&
                checkAge(cm) && checkFrom(cm) && checkVersionTime(cm) && checkDeviceModel(cm) &&
                checkIp(cm) && checkIpFeature(cm) && checkPkgName(cm) && checkSex(cm) && checkTag(cm);
    }

    /**
     * Compares the app's version code through checkIntInOut. For example, vcode_in:100-120 accepts
     * 110, and vcode_out:105 rejects only 105.
     */
    private static boolean checkVersionCode(Map<String, String> cm) {
        if (!cm.containsKey("vcode_in") && !cm.containsKey("vcode_out"))
            return true;
        int versionCode = AppInfo.getVersionCode(CoreContext.context);
        boolean result = checkIntInOut(cm, "vcode", versionCode);
        return keepResult(result, "vcode", versionCode + "");
    }

    /**
     * Uses the platform API level from Build.VERSION.SDK_INT; oscode_in:26-30 accepts API 28.
     */
    private static boolean checkOsCode(Map<String, String> cm) {
        if (!cm.containsKey("oscode_in") && !cm.containsKey("oscode_out"))
            return true;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = checkIntInOut(cm, "oscode", sdkInt);
        return keepResult(result, "oscode", sdkInt + "");
    }

    /**
     * Measures the seconds since getFirstVersionTime recorded the current version code and checks
     * them with checkIntInOutList, where a bare number is an upper bound. vtime_in:86400 passes
     * only during the first day after installing or updating to this version, and vtime_out:86400
     * passes only after that.
     */
    private static boolean checkVersionTime(Map<String, String> cm) {
        if (!cm.containsKey("vtime_in") && !cm.containsKey("vtime_out"))
            return true;
        long firstVersionTime = getFirstVersionTime();
        // 当前版本安装以来经过的秒数
        int v = (int) ((System.currentTimeMillis() / 1000 - firstVersionTime ));
        boolean result = checkIntInOutList(cm, "vtime", v);
        return keepResult(result, "vtime", v + "");
    }

    /**
     * Compares the fixed value 9999 with sdkcode_in or sdkcode_out, so sdkcode_in:9999, or a range
     * that covers it, passes, and sdkcode_in:100 fails.
     */
    private static boolean checkSdkCode(Map<String, String> cm) {
        String adCode = "sdkcode";
        if (!cm.containsKey("sdkcode_in") && !cm.containsKey("sdkcode_out"))
            return true;
        int adsdkCode = 9999;
        boolean result = checkIntInOut(cm, adCode, adsdkCode);
        return keepResult(result, adCode, adsdkCode + "");
    }

    /**
     * memory_in:N passes when CtrlConfig.memory is at most N, and memory_out:N passes when it is
     * above N; memory_in wins if both appear. A non-numeric bound is logged and the check passes.
     * Example: memory 2048 passes memory_in:3072 and fails memory_out:3072.
     */
    private static boolean checkMemory(Map<String, String> cm) {
        try {
            if (cm.containsKey("memory_in")) {
                int value = Integer.valueOf(cm.get("memory_in"));
                return CtrlConfig.memory <= value;
            } else if (cm.containsKey("memory_out")) {
                int value = Integer.valueOf(cm.get("memory_out"));
                return CtrlConfig.memory > value;
            }
        } catch (NumberFormatException e) {
            Logger.logThrowable(e);
        }

        return true;
    }

    /**
     * Each comma entry has the form WIDTHxHEIGHT and matches when both screen dimensions lie
     * strictly within 100 pixels of it. Under resolution_in the first matching entry passes and no
     * match fails; under resolution_out a match fails. Example: a 1080x2340 screen matches
     * 1080x2400 (height off by 60) but not 1080x2440 (off by exactly 100). Entries without exactly
     * one x are skipped, while a non-numeric size throws NumberFormatException to the caller.
     */
    private static boolean checkResolution(Map<String, String> cm) {
        String adCode = "resolution_in";
        String adCodeOut = "resolution_out";
        if (!cm.containsKey(adCode) && !cm.containsKey(adCodeOut))
            return true;
        int w = DeviceInfo.getScreenWidth(CoreContext.context);
        int h = DeviceInfo.getScreenHeight(CoreContext.context);
        if (cm.containsKey(adCode)) {
            String value = cm.get(adCode);
            String[] nets = value.split(",");
            // A value made only of commas splits into an empty array, so this branch is skipped
            // and evaluation falls through to the out check and then to true.
            if (nets.length > 0) {
                for (String net : nets) {
                    String[] newNet = net.split("x");
                    if (newNet.length != 2) continue;
                    int width = Integer.parseInt(newNet[0]);
                    int height = Integer.parseInt(newNet[1]);
                    if (w + 100 > width && w - 100 < width) {
                        if (h + 100 > height && h - 100 < height) {
                            return true;
                        }
                    }
                }
                if (Logger.isDebug())
                    Logger.logInfo(adCode + " of " + value + " return false!");
                return false;
            }
        }
        if (cm.containsKey(adCodeOut)) {
            String value = cm.get(adCodeOut);
            String[] nets = value.split(",");
            if (nets.length > 0) {
                for (String net : nets) {
                    String[] newNet = net.split("x");
                    if (newNet.length != 2) continue;
                    int width = Integer.parseInt(newNet[0]);
                    int height = Integer.parseInt(newNet[1]);
                    if (w + 100 > width && w - 100 < width) {
                        if (h + 100 > height && h - 100 < height) {
                            if (Logger.isDebug())
                                Logger.logInfo(adCodeOut + " of " + value + " return false!");
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Shifts the current local hour to the range 1 through 24 before comparing, so time_in:1-6
     * covers 00:00 to 05:59 and time_in:24 covers the last hour before midnight.
     */
    private static boolean checkTime(Map<String, String> cm) {
        if (!cm.containsKey("time_in") && !cm.containsKey("time_out"))
            return true;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        hour += 1;
        boolean result = checkIntInOut(cm, "time", hour);
        return keepResult(result, "time", hour + "");
    }

    /**
     * Formats today in the default time zone as an eight-digit year-month-day integer, so numeric
     * order equals calendar order and a date_in range of two such numbers compares
     * chronologically.
     */
    private static boolean checkDate(Map<String, String> cm) {
        if (!cm.containsKey("date_in") && !cm.containsKey("date_out"))
            return true;
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int value = Integer.parseInt(date);
        boolean result = checkIntInOut(cm, "date", value);
        return keepResult(result, "date", date);
    }

    /**
     * Checks CtrlConfig.age with the same list-and-range syntax as vcode.
     */
    private static boolean checkAge(Map<String, String> cm) {
        if (!cm.containsKey("age_in") && !cm.containsKey("age_out"))
            return true;
        int value = CtrlConfig.age;
        boolean result = checkIntInOut(cm, "age", value);
        return keepResult(result, "age", value + "");
    }

    /**
     * An empty CtrlConfig.sex passes both sex_in and sex_out, unlike the generic string checks,
     * where an empty value fails an in-list. Otherwise the comparison is exact and case-sensitive.
     */
    private static boolean checkSex(Map<String, String> cm) {
        String adCode = "sex";
        if (!cm.containsKey("sex_in") && !cm.containsKey("sex_out"))
            return true;
        String sex = CtrlConfig.sex;
        if(TextUtils.isEmpty(sex))
            return true;
        boolean result = checkInOutString(cm, adCode, sex);
        return keepResult(result, adCode, sex);
    }

    /**
     * An empty CtrlConfig.tag passes. Otherwise tags are compared by case-insensitive substring
     * through checkInOutValue, so tag_in:vip matches a tag list "VIP_gold,new".
     */
    private static boolean checkTag(Map<String, String> cm) {
        String adCode = "tag";
        if (!cm.containsKey("tag_in") && !cm.containsKey("tag_out"))
            return true;
        String tag = CtrlConfig.tag;
        if(TextUtils.isEmpty(tag))
            return true;
        boolean result = checkInOutValue(cm, adCode, tag);
        return keepResult(result, adCode, tag);
    }

    /**
     * Checks CtrlConfig.level with the same integer list-and-range syntax.
     */
    private static boolean checkLevel(Map<String, String> cm) {
        if (!cm.containsKey("level_in") && !cm.containsKey("level_out"))
            return true;
        int value = CtrlConfig.level;
        boolean result = checkIntInOut(cm, "level", value);
        return keepResult(result, "level", value + "");
    }

    /**
     * Matches the caller's ad type exactly and case-sensitively against adtype_in or adtype_out. A
     * null or empty adType fails an in-list and passes an out-list.
     */
    private static boolean checkAdType(Map<String, String> cm, String adType) {
        if (cm.containsKey("adtype_in") || cm.containsKey("adtype_out")) {
            boolean result = checkInOutString(cm, "adtype", adType);
            return keepResult(result, "adtype", adType);
        }

        return true;
    }

    /**
     * Checks the caller's page key the same exact way, under page_in or page_out.
     */
    private static boolean checkPageKey(Map<String, String> cm, String key) {
        if (cm.containsKey("page_in") || cm.containsKey("page_out")) {
            boolean result = checkInOutString(cm, "page", key);
            return keepResult(result, "page", key);
        }

        return true;
    }

    /**
     * Checks the entry key, which the public methods pass in as pKey, the same exact way.
     */
    private static boolean checkEntry(Map<String, String> cm, String entry) {
        if (cm.containsKey("entry_in") || cm.containsKey("entry_out")) {
            boolean result = checkInOutString(cm, "entry", entry);
            return keepResult(result, "entry", entry);
        }
        return true;
    }

    /**
     * Reads the area code cached under geo_areacode and matches it exactly. When nothing is
     * cached, areacode_in fails and areacode_out passes.
     */
    private static boolean checkAreaCode(Map<String, String> cm) {
        String adAreaCode = "areacode";
        if (!cm.containsKey(adAreaCode + "_in") && !cm.containsKey(adAreaCode + "_out"))
            return true;
        String areacode = CoreContext.cache.getString("geo_areacode");
        boolean result = checkInOutString(cm, adAreaCode, areacode);
        return keepResult(result, adAreaCode, areacode);
    }

    /**
     * Matches CtrlConfig.geo exactly against geo_in or geo_out.
     */
    private static boolean checkGeo(Map<String, String> cm) {
        String adGeo = "geo";
        if (!cm.containsKey(adGeo + "_in") && !cm.containsKey(adGeo + "_out"))
            return true;

        String geo = CtrlConfig.geo;
        boolean result = checkInOutString(cm, adGeo, geo);
        return keepResult(result, adGeo, geo);
    }

    /**
     * Matches CtrlConfig.language exactly, so list entries must use the same spelling and case.
     */
    private static boolean checkLanguage(Map<String, String> cm) {
        String adLanguage = "language";
        if (!cm.containsKey(adLanguage + "_in") && !cm.containsKey(adLanguage + "_out"))
            return true;

        String language = CtrlConfig.language;
        boolean result = checkInOutString(cm, adLanguage, language);
        return keepResult(result, adLanguage, language);
    }

    /**
     * Matches CtrlConfig.from exactly against from_in or from_out.
     */
    private static boolean checkFrom(Map<String, String> cm) {
        // 字符串判断
        if (!cm.containsKey("from_in") && !cm.containsKey("from_out"))
            return true;
        String from = CtrlConfig.from;
        boolean result = checkInOutString(cm, "from", from);
        return keepResult(result, "from", from);
    }

    /**
     * DeviceInfo.getNetworkType supplies the compared string, so list values must use the exact
     * spelling it returns.
     */
    private static boolean checkNet(Map<String, String> cm) {
        if (!cm.containsKey("net_in") && !cm.containsKey("net_out"))
            return true;
        String net = DeviceInfo.getNetworkType(CoreContext.context);
        boolean result = checkInOutString(cm, "net", net);
        return keepResult(result, "net", net);
    }

    /**
     * Codes the device as 2 for a tablet and 1 otherwise. In devicetype_in a listed 0 accepts
     * every device, and in devicetype_out a listed 0 rejects every device. Example: a phone passes
     * devicetype_in:1,2 and devicetype_in:0, and fails devicetype_out:0.
     */
    private static boolean checkDeviceType(Map<String, String> cm) {
        if (!cm.containsKey("devicetype_in") && !cm.containsKey("devicetype_out"))
            return true;
        boolean isTablet = DeviceInfo.isTablet(CoreContext.context);
        int type = isTablet ? 2 : 1;

        boolean result = false;
        if (cm.containsKey("devicetype_in")) {
            result = matchesIntList(cm, type, "devicetype_in") || matchesIntList(cm, 0, "devicetype_in");
            return keepResult(result, "devicetype_in", type + "");
        }

        if (cm.containsKey("devicetype_out")) {
            result = !matchesIntList(cm, 0, "devicetype_out") && !matchesIntList(cm, type, "devicetype_out");
            return keepResult(result, "devicetype_out", type + "");
        }

        return result;
    }

    /**
     * market_in passes when MarketChecker.isMarketInstalled is true for any comma entry, and
     * market_out passes when it is true for none; the loop stops at the first true entry. When
     * both keys are present, market_in is used alone.
     */
    private static boolean checkMarket(Map<String, String> cm) {
        if (!cm.containsKey("market_in") && !cm.containsKey("market_out"))
            return true;
        boolean result = false;
        if (cm.containsKey("market_in")) {
            String value = cm.get("market_in");
            String[] nets = value.split(",");
            for (String net : nets) {
                result = MarketChecker.isMarketInstalled(net);
                if (result) break;
            }
            if (!result) {
                if (Logger.isDebug())
                    Logger.logInfo("market_in" + " of " + value + " return false!");
            }
            return result;
        }

        if (cm.containsKey("market_out")) {
            String value = cm.get("market_out");
            String[] nets = value.split(",");
            for (String net : nets) {
                result = MarketChecker.isMarketInstalled(net);
                if (result) break;
            }
            if (result) {
                if (Logger.isDebug())
                    Logger.logInfo("market_out" + " of " + value + " return false!");
            }
            return !result;
        }

        return result;
    }

    /**
     * Uses the same in/out precedence as checkIntInOut, but tests with anyRangeMatches, where a
     * bare number is an exclusive upper bound instead of an exact value.
     */
    private static boolean checkIntInOutList(Map<String, String> cm, String key, int value) {
        key += "_in";
        if (cm.containsKey(key)) {
            boolean result = anyRangeMatches(cm, value, key);
            return keepResult(result, key, value + "");
        }
        key = key.replace("_in", "_out");
        if (cm.containsKey(key)) {
            boolean result = !anyRangeMatches(cm, value, key);
            return keepResult(result, key, value + "");
        }
        return true;
    }

    /**
     * Compares the cached ipfeature string by case-insensitive substring. An empty cached value
     * fails ipfeature_in and passes ipfeature_out.
     */
    private static boolean checkIpFeature(Map<String, String> cm) {
        // 字符串判断
        if (!cm.containsKey("ipfeature_in") && !cm.containsKey("ipfeature_out"))
            return true;
        String ipfeature = CoreContext.cache.getString("ipfeature");
        boolean result = checkInOutValue(cm, "ipfeature", ipfeature);
        return keepResult(result, "ipfeature", ipfeature);
    }

    /**
     * Runs the same substring check against the cached ip. Here an empty cached value also passes
     * ip_in, through the special case in checkInOutValue.
     */
    private static boolean checkIp(Map<String, String> cm) {
        // 字符串判断
        if (!cm.containsKey("ip_in") && !cm.containsKey("ip_out"))
            return true;
        String ip = CoreContext.cache.getString("ip");
        boolean result = checkInOutValue(cm, "ip", ip);
        return keepResult(result, "ip", ip);
    }

    /**
     * Tests installed packages through checkListedValue instead of comparing a device string.
     */
    private static boolean checkPkgName(Map<String, String> cm) {
        // 字符串判断
        if (cm.containsKey("pkgname_in") || cm.containsKey("pkgname_out")) {
            boolean result = checkListedValue(cm, "pkgname");
            return keepResult(result, "pkgname", "pkgname");
        }
        return true;
    }

    /**
     * pkgname_in passes when some listed group is fully installed, and pkgname_out fails when one
     * is. An empty list passes either way, and _in takes precedence over _out.
     */
    private static boolean checkListedValue(Map<String, String> filters, String filterKey) {
        if (filters.containsKey(filterKey + "_in")) {
            if (!TextUtils.isEmpty(filters.get(filterKey + "_in")) && !matchesKeywordTags(filters, filterKey + "_in")) {
                return false;
            }
            return true;
        }
        if (filters.containsKey(filterKey + "_out")) {
            if (!TextUtils.isEmpty(filters.get(filterKey + "_out")) && matchesKeywordTags(filters, filterKey + "_out")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Splits on "$$" and keeps each piece as key:value around its first colon, so
     * "net_in:wifi$$time_in:9-18" gives two entries and "x:a:b" keeps the value "a:b". Pieces with
     * no colon, or with the colon first or last, are dropped, and a repeated key keeps its last
     * value.
     */
    private static HashMap<String, String> parseExpression(String expression) {
        HashMap<String, String> cMap = new HashMap<>();
        for (String one : expression.split("\\$\\$")) {
            if (TextUtils.isEmpty(one)) continue;
            int i = one.indexOf(":");
            if (i <= 0 || i >= (one.length() - 1)) continue;
            String key = one.substring(0, i);
            String value = one.substring(i+1);
            cMap.put(key, value);
        }

        // page_in 与 page_out 同时出现时只保留靠前的一个
        if (expression.contains("page_in") && expression.contains("page_out")) {
            if (expression.indexOf("page_in") < expression.indexOf("page_out")) {
                cMap.remove("page_out");
            } else {
                cMap.remove("page_in");
            }
        }

        return cMap;
    }

    /**
     * Matches Build.MODEL case-insensitively by substring: devicemodel_in:pixel accepts the model
     * "Pixel 7", and a comma in the model splits it into parts that are tested separately.
     */
    private static boolean checkDeviceModel(Map<String, String> cm) {
        // 字符串判断
        if (!cm.containsKey("devicemodel_in") && !cm.containsKey("devicemodel_out"))
            return true;
        String deviceModel = Build.MODEL;
        boolean result = checkInOutValue(cm, "devicemodel", deviceModel);
        return keepResult(result, "devicemodel", deviceModel);
    }

    /**
     * Keeps "versionCode&&epochSeconds" in the cache under last_version_time and returns the
     * seconds part while the version code is unchanged. With no record, or after the version code
     * changes, it stores the current time and returns it, which makes the elapsed time 0. Example:
     * a stored "42&&5000" returns 5000 for version 42 and is replaced for version 43. A record
     * that does not split into exactly two parts returns the current time without being rewritten,
     * and a non-numeric part throws NumberFormatException.
     */
    private static long getFirstVersionTime() {
        String lastVersionTime = CoreContext.cache.getString("last_version_time");
        int versionCode = AppInfo.getVersionCode(CoreContext.context);
        long currentTime = System.currentTimeMillis() / 1000;
        //首次
        if (TextUtils.isEmpty(lastVersionTime)) {
            CoreContext.cache.putString("last_version_time", versionCode + "&&" + currentTime);
            return currentTime;
        }

        String[] result = lastVersionTime.split("&&");
        if (result.length != 2) return currentTime;
        int lastCode = Integer.parseInt(result[0]);
        //versionCode 变了，重置
        if (versionCode != lastCode) {
            CoreContext.cache.putString("last_version_time", versionCode + "&&" + currentTime);
            return currentTime;
        }

        //不变，返回第一次记录的时间
        return Long.parseLong(result[1]);
    }

    /**
     * When the _in key is present it decides alone; its list is split on commas and compared
     * exactly. A null or empty device value fails an in-list and passes an out-list. With neither
     * key present the check passes.
     */
    private static boolean checkInOutString(Map<String, String> cm, String key, String value) {
        key += "_in";
        if (cm.containsKey(key)) {
            if (TextUtils.isEmpty(value)) return false;
            boolean result = matchesExactValue(cm, value, key);
            return keepResult(result, key, value);
        }
        key = key.replace("_in", "_out");
        if (cm.containsKey(key)) {
            if (TextUtils.isEmpty(value)) return true;
            boolean result = !matchesExactValue(cm, value, key);
            return keepResult(result, key, value);
        }

        return true;
    }

    /**
     * Uses case-sensitive equality with each comma entry, so "wifi,4g" matches "4g" but not "4G"
     * or "4".
     */
    private static boolean matchesExactValue(Map<String, String> cm, String value, String key) {
        String[] inValues = cm.get(key).split(",");
        for (String aValue : inValues) {
            if (value.equals(aValue))
                return true;
        }
        return false;
    }

    /**
     * When the _in key is present it decides alone; otherwise _out inverts matchesIntList. With
     * neither key present the value passes.
     */
    private static boolean checkIntInOut(Map<String, String> cm, String key, int value) {
        key += "_in";
        if (cm.containsKey(key)) {
            return matchesIntList(cm, value, key);
        }
        key = key.replace("_in", "_out");
        if (cm.containsKey(key)) {
            return !matchesIntList(cm, value, key);
        }

        return true;
    }

    /**
     * Each comma entry is either an inclusive range "min-max" or one exact number. With value 7,
     * "1-5,7" matches through its second entry and "8-10" does not. An entry that fails to parse,
     * such as "a" or "-3", counts as a match, which makes an in-list pass and an out-list fail.
     */
    private static boolean matchesIntList(Map<String, String> cm, int value, String key) {
        String[] entries = cm.get(key).split(",");
        for (String entry : entries) {
            if (entry.contains("-")) {
                String[] aValues = entry.split("-");
                try {
                    int min = Integer.parseInt(aValues[0]);
                    int max = Integer.parseInt(aValues[1]);
                    if (value >= min && value <= max) {
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
            } else {
                try {
                    int min = Integer.parseInt(entry);
                    if (value == min) return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ranges are inclusive as in matchesIntList, but a bare number N means "below N". With value
     * 100, "50-150" and "200" match and "100" does not. Entries that fail to parse count as
     * matches.
     */
    private static boolean anyRangeMatches(Map<String, String> cm, int value, String key) {
        String[] entries = cm.get(key).split(",");
        for (String entry : entries) {
            if (entry.contains("-")) {
                String[] aValues = entry.split("-");
                try {
                    int min = Integer.parseInt(aValues[0]);
                    int max = Integer.parseInt(aValues[1]);
                    if (min <= value && max >= value) {
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
            } else {
                // 单个值表示上限
                try {
                    int limit = Integer.parseInt(entry);
                    if (value < limit) return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the _in key is present it decides alone. An empty device value fails an in-list, except
     * for the ip key, where it passes, and it always passes an out-list. Non-empty values go
     * through matchesKeywordOverlap, so the out branch passes only when no listed keyword occurs
     * in any part of the value.
     */
    private static boolean checkInOutValue(Map<String, String> cm, String key, String value) {
        key += "_in";
        if (cm.containsKey(key)) {
            if (TextUtils.isEmpty(value))
                return "ip".equals(key.replace("_in", ""));
            if (TextUtils.isEmpty(cm.get(key))) return true;

            boolean result = matchesKeywordOverlap(cm, value, key);
            return keepResult(result, key, value);
        }
        key = key.replace("_in", "_out");
        if (cm.containsKey(key)) {
            if (TextUtils.isEmpty(value)) return true;
            if (TextUtils.isEmpty(cm.get(key))) return true;

            boolean result = !matchesKeywordOverlap(cm, value, key);
            return keepResult(result, key, value);
        }

        return true;
    }

    /**
     * Lowercases both sides, splits both on commas and returns true if any part of the device
     * value contains any listed keyword as a substring. Example: the list "sam,pix" matches
     * "SM-G991,Pixel 7" because "pixel 7" contains "pix".
     */
    private static boolean matchesKeywordOverlap(Map<String, String> cm, String value, String key) {
        String in = cm.get(key).toLowerCase();
        String va = value.toLowerCase();
        String[] inValues = in.split(",");
        String[] vs = va.split(",");
        for (String anInValue : inValues) {
            for (String v : vs) {
                if (!TextUtils.isEmpty(v) && v.contains(anInValue))
                    return true;
            }
        }
        return false;
    }

    /**
     * Each comma group is a set of package names joined by &, and a group matches only when every
     * name in it is in CtrlConfig.installedPackages; any matching group makes the result true. The
     * filter text is lowercased first, so lookups use lowercase names. Example: "a.b&c.d,e.f" is
     * true when both a.b and c.d are installed, or when e.f is.
     */
    private static boolean matchesKeywordTags(Map<String, String> filters, String key) {
        String v = filters.get(key).toLowerCase();
        String[] vs = v.split(",");
        for (String str : vs) {
            String[] ss = str.split("\\&");
            boolean checkResult = false;
            for (String a : ss) {
                if (CtrlConfig.installedPackages.contains(a)) {
                    checkResult = true;
                }else{
                    checkResult = false;
                    break;
                }
            }
            if(checkResult)
                return true;
        }
        return false;
    }

    /**
     * Returns result as given; key and value do not change it.
     */
    private static boolean keepResult(boolean result, String key, String value) {
        return result;
    }
}
