/*
 * Stand-in for the Unity engine's side of the game (not Unity's code): starts the server stand-in, points the SDK
 * at it, starts MainActivity under Robolectric and plays the game's scripts from standard input, one call a line:
 *   <Api method> args...        called on the activity, e.g. showVideo, onUmengEvent level_up level 3
 *   SDKAgent.<method> args...   a static call; an Activity or Context parameter gets the activity, a ViewGroup its
 *                               content view, a listener parameter takes the word `listener` (its calls are printed),
 *                               a map takes k=v,k2=v2; put an argument with spaces in "double quotes"
 *   tap <view id> [N]           clicks the view of that id in the dialog on top, else in the activity on top
 *                               (the user's part, e.g. the age dialog); with N, sets that NumberPicker to N
 *   home [N]                    the Home key: the system's close-dialogs broadcast (reason homekey), the activity
 *                               on top paused and stopped, then (with N, after N seconds with the main looper
 *                               running) restarted and resumed (the player coming back)
 *   wait N                      N seconds with the main looper running
 *   quit
 * It prints each return value (an object without a toString of its own by its fields), UnitySendMessage, activity
 * or intent started (its data in full), activity finished (then destroyed), dialog, toast, notification, view added
 * (where it is drawn in its parent) or removed, and what the Umeng, Adjust and log-store stand-ins record (LOG=1 in
 * the environment: every Android log line). An activity started pauses and stops the one under it, which resumes
 * when the top one finishes, as on a phone. The market app, com.android.vending, opens market:// and
 * https://play.google.com links.
 * Run by `mvn -q test-compile && mvn -q exec:exec@play` (README); the pom's `play` execution gives it the test classpath.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.unity.Api;
import com.ixtafen.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Log tags of the stand-ins that record what they are given; LOG=1 prints every log line. */
    private static final List<String> STAND_INS = Arrays.asList("Umeng", "Adjust", "SLS");
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final List<Activity> activities = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The views printed as added, until they are taken off. */
    private final List<View> added = new ArrayList<>();
    private int toasts;
    private int logs;
    private Activity main;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        server.pointAt(app);
        // a phone's market app, which the house ads' clicks and launchRate open
        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        for (String[] link : new String[][]{{"market", null}, {"https", "play.google.com"}}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme(link[0]);
            if (link[1] != null) filter.addDataAuthority(link[1], null);
            Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        }
        System.out.println("server stand-in at " + server.url());
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        for (int i = 0; i < 200 && !SDKAgent.isInitialized(); i++) {
            run(50);
        }
        System.out.println("SDK initialized: " + SDKAgent.isInitialized());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            List<String> words = new ArrayList<>();
            for (Matcher m = TOKEN.matcher(line); m.find(); ) words.add(m.group(1) != null ? m.group(1) : m.group(2));
            if (words.isEmpty()) continue;
            System.out.println("> " + line.trim());
            String name = words.remove(0);
            try {
                if (name.equals("wait")) {
                    idle(words.get(0));
                } else if (name.equals("home")) {
                    app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                    run(0);
                    ActivityController<? extends Activity> away = controllers.get(top()).pause().stop();
                    run(0);
                    if (!words.isEmpty()) idle(words.get(0));
                    away.restart().resume();
                } else if (name.equals("tap")) {
                    tap(words.get(0), words.size() > 1 ? Integer.parseInt(words.get(1)) : null);
                } else if (name.startsWith("SDKAgent.")) {
                    call(SDKAgent.class, null, name.substring(9), words);
                } else {
                    call(Api.class, main, name, words);
                }
            } catch (InvocationTargetException e) {
                System.out.println("threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            run(0);
        }
        server.stop();
    }

    private Activity start(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> under = top() == null ? null : controllers.get(top()).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (under != null) under.stop();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        activities.add(activity);
        report();
        return activity;
    }

    private Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private static Class<? extends Activity> classOf(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Runs the main looper for the given seconds of real time. */
    private void idle(String seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(seconds) * 1000);
             System.currentTimeMillis() < end; ) run(50);
    }

    /** Runs the main looper for the given real time, then prints what the program did meanwhile. */
    private void run(long millis) throws InterruptedException {
        if (millis > 0) Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        report();
    }

    private void report() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started Intent { " + intent.toShortString(false, true, true, false) + " }"
                    + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            Class<? extends Activity> type = intent.getComponent() == null ? null
                    : classOf(intent.getComponent().getClassName());
            if (type != null) start(type, intent);
        }
        for (Iterator<View> views = added.iterator(); views.hasNext(); ) {
            View view = views.next();
            if (view.getParent() != null) continue;
            System.out.println("view removed " + view.getClass().getName());
            seen(view, false);
            views.remove();
        }
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.isFinishing() && controllers.containsKey(activity)) {
                ActivityController<? extends Activity> done = controllers.remove(activity);
                boolean onTop = activity == top();
                activities.remove(activity);
                if (onTop) {
                    done.pause();
                    if (top() != null) controllers.get(top()).restart().resume();
                    done.stop();
                }
                done.destroy();
                System.out.println("finished " + activity.getClass().getName());
                continue;
            }
            View decor = activity.getWindow().getDecorView();
            if (seen.add(activity)) {
                System.out.println("activity " + activity.getClass().getName() + texts(decor));
                seen(decor, true);
            } else {
                views(decor);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (seen.add(dialog)) {
                System.out.println("dialog " + dialog.getClass().getName() + texts(dialog.getWindow().getDecorView()));
                seen(dialog.getWindow().getDecorView(), true);
            }
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (System.getenv("LOG") != null || STAND_INS.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(notifications).getAllNotifications()) {
            if (seen.add(n)) System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + '"');
        }
        for (List<Toast> shown = Shadows.shadowOf(app).getShownToasts(); toasts < shown.size(); toasts++) {
            System.out.println("toast " + ReflectionHelpers.getField(Shadows.shadowOf(shown.get(toasts)), "text"));
        }
    }

    /** Prints each view that was not there before and is not inside a view printed now, and where it is drawn. */
    private void views(View view) {
        if (seen.add(view)) {
            RectF drawn = new RectF(0, 0, view.getWidth(), view.getHeight());
            view.getMatrix().mapRect(drawn);
            drawn.offset(view.getLeft(), view.getTop());
            System.out.println("view added " + view.getClass().getName() + " in " + view.getParent().getClass().getName()
                    + String.format(" [%d,%d %dx%d]", Math.round(drawn.left), Math.round(drawn.top),
                    Math.round(drawn.width()), Math.round(drawn.height())) + texts(view));
            seen(view, true);
            added.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i));
        }
    }

    private void seen(View view, boolean on) {
        if (on) seen.add(view);
        else seen.remove(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) seen(((ViewGroup) view).getChildAt(i), on);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            out.append(' ').append(((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private void tap(String id, Integer value) {
        int resId = main.getResources().getIdentifier(id, "id", main.getPackageName());
        List<View> tops = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) tops.add(0, dialog.getWindow().getDecorView());
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) tops.add(activity.getWindow().getDecorView());
        }
        for (View top : tops) {
            View view = top.findViewById(resId);
            if (view == null) continue;
            if (value != null) ((NumberPicker) view).setValue(value);
            else view.performClick();
            return;
        }
        System.out.println("no view " + id);
    }

    /** Calls the first method of that name whose parameters take the words, and prints what it returns. */
    private void call(Class<?> type, Object target, String name, List<String> words) throws Exception {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || (target == null) != Modifier.isStatic(method.getModifiers())) continue;
            Object[] args = convert(method.getParameterTypes(), words);
            if (args == null) continue;
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) System.out.println("= " + text(result));
            return;
        }
        System.out.println("no method " + name + " taking " + words);
    }

    /** A value as its toString, or by its fields' values when its class has no toString of its own. */
    private static String text(Object value) throws IllegalAccessException, NoSuchMethodException {
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) items.add(text(item));
            return items.toString();
        }
        if (value == null || value.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
            return String.valueOf(value);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Field field : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            fields.put(field.getName(), field.get(value));
        }
        return value.getClass().getSimpleName() + fields;
    }

    private Object[] convert(Class<?>[] types, List<String> words) {
        Object[] args = new Object[types.length];
        int next = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (t == Context.class || t == Activity.class) {
                    args[i] = main;
                    continue;
                }
                if (t == ViewGroup.class) {
                    args[i] = main.findViewById(android.R.id.content);
                    continue;
                }
                if (next >= words.size()) return null;
                String word = words.get(next++);
                if (t == String.class) args[i] = word;
                else if (t == int.class) args[i] = Integer.parseInt(word);
                else if (t == long.class) args[i] = Long.parseLong(word);
                else if (t == float.class) args[i] = Float.parseFloat(word);
                else if (t == boolean.class && (word.equals("true") || word.equals("false"))) args[i] = Boolean.valueOf(word);
                else if (t.isInterface() && word.equals("listener")) args[i] = listener(t);
                else if (t == AdListener.class && word.equals("listener")) args[i] = adListener();
                else if (t.isAssignableFrom(ConcurrentHashMap.class)) args[i] = map(word);
                else return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return next == words.size() ? args : null;
    }

    /** The game's AdListener is a class, not an interface: a subclass prints the calls that a game hears. */
    private static AdListener adListener() {
        return new AdListener() {
            private void print(String call, AdBase ad) {
                System.out.println("AdListener." + call + "(" + ad.type + " " + ad.name + " " + ad.page + ")");
            }

            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                print("onAdLoadSucceeded", ad);
            }

            @Override
            public void onAdNoFound(AdBase ad) {
                print("onAdNoFound", ad);
            }

            @Override
            public void onAdError(AdBase ad, String msg, Exception e) {
                print("onAdError", ad);
            }

            @Override
            public void onAdShow(AdBase ad) {
                print("onAdShow", ad);
            }

            @Override
            public void onRewarded(AdBase ad) {
                print("onRewarded", ad);
            }

            @Override
            public void onAdClicked(AdBase ad) {
                print("onAdClicked", ad);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                print("onAdClosed", ad);
            }
        };
    }

    private static Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            System.out.println(type.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    private static Map<String, String> map(String word) {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String pair : word.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}
