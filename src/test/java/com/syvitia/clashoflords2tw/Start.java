/*
 * Runs the game once under Robolectric from a main method and prints what happened. main runs the
 * nested Run test through JUnitCore. Run starts Server, sets the device state, sets up col, then
 * works through each call named in the "call" property. A call is dispatched as a web step, a
 * background or front switch, or a reflective method call, and its result or error is printed.
 * After setup and after each call, services() starts or destroys the services the app asked for
 * and settle() drains the main looper. report() then lists what the host, Engine and Server
 * received. The static game controller and the served and running tables carry state from one step
 * to the next.
 */
package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import standin.Engine;
import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the game as Android would, with Robolectric as the host (the launcher
 * activity created and resumed), then makes the calls the engine would make, given as
 * -Dcall="Class.method arg ...; ...". It prints the app's log, what each call returned, what the
 * host was asked to do, the calls the engine's stand-in received and what the stand-in server got.
 */
public class Start {
    public static void main(String[] args) {
        // A Robolectric environment exists only inside a test run, so main starts one instead of
        // running the game itself.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // The exit status is 1 when the run failed, so a script can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            // Sends the app's android.util.Log output to standard output.
            ShadowLog.stream = System.out;
            Server.start();
            connect();
            // setup takes col through create, start and resume, as a launch would.
            game = Robolectric.buildActivity(col.class).setup();
            services();
            settle();
            // Splits on semicolons and trims the spaces around them: "A.b 1 ; background" gives
            // "A.b 1" and "background". An unset property yields one empty entry, which is
            // skipped.
            for (String call : System.getProperty("call", "").trim().split("\\s*;\\s*")) {
                if (!call.isEmpty()) {
                    System.out.println("> " + call);
                    try {
                        // A leading "web " sends the rest to web(), and exactly "background" or
                        // "front" goes to host(). Anything else is split on whitespace and handed
                        // to invoke().
                        System.out.println("= " + show(call.startsWith("web ") ? web(call.substring(4))
                                : call.matches("background|front") ? host(call.equals("background")) : invoke(call.split("\\s+"))));
                    } catch (Exception e) {
                        // Method.invoke wraps the method's own exception, so the cause is printed
                        // when there is one.
                        System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
                    }
                    // Services started by the call run, and their posted work settles, before the
                    // next call is read.
                    services();
                    settle();
                }
            }
            report();
        }
    }

    /** The host's device: storage mounted, Wi-Fi connected, mobile data off, as on a phone at home, and its Android ID. */
    static void connect() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network(manager, ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.DetailedState.CONNECTED);
        network(manager, ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.DetailedState.DISCONNECTED);
    }

    static void network(ConnectivityManager manager, int type, String name, NetworkInfo.DetailedState state) {
        // Arguments are the detailed state, the type, subtype 0, available, and the matching
        // coarse state, CONNECTED only for a connected detailed state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Set by reflection so the info reports "WIFI" or "MOBILE" as its type name.
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(manager).setNetworkInfo(type, info);
    }

    static final String ANDROID_ID = "5f2a9c0d4b7e1a36";

    /**
     * Kept so host() moves the same col instance through its lifecycle on each call.
     */
    private static ActivityController<col> game;

    /** The player leaves the game (col paused and stopped) or comes back to it (restarted and resumed). */
    private static String host(boolean leave) {
        if (leave) {
            // Pause before stop, and restart before resume, the order Android uses when leaving
            // and returning.
            game.pause().stop();
        } else {
            game.restart().resume();
        }
        return leave ? "col in the background" : "col in front";
    }

    /**
     * The host runs each service the program started since the last look, and destroys each running
     * one the program stopped, as Android would.
     */
    static void services() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent : host.getAllStartedServices()) {
            // getAllStartedServices returns the whole history, so the identity set lets each
            // started intent run exactly once. An intent with no component is recorded but not
            // run. The start ID is the count of intents seen so far.
            if (served.add(intent) && intent.getComponent() != null) {
                try {
                    Class<?> type = Class.forName(intent.getComponent().getClassName());
                    // Keyed by component, so starting the same service again replaces its earlier
                    // controller here.
                    running.put(intent.getComponent(), Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, served.size()));
                } catch (Exception e) {
                    // A service that fails to start is reported, and the loop goes on with the
                    // rest.
                    System.out.println("! service " + intent.getComponent() + ": " + e);
                }
            }
        }
        // Drains the stopped-service queue. A stop for a component not in running is consumed
        // without effect.
        for (Intent intent; (intent = host.getNextStoppedService()) != null; ) {
            ServiceController<?> service = running.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
                System.out.println("service stopped: " + intent);
            }
        }
    }

    private static final Set<Intent> served = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<ComponentName, ServiceController<?>> running = new HashMap<>();

    /** Runs the main looper while background work may still post to it. */
    static void settle() throws InterruptedException {
        // Lasts the "settle" property in milliseconds, 1500 by default. Idling every 50 ms lets
        // work that background threads post during the window run on the main looper.
        long end = System.currentTimeMillis() + Long.getLong("settle", 1500);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // One more idle catches anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a public method of the game as the engine does: words[0] is Class.method. */
    static Object invoke(String[] words) throws Exception {
        // Uses the last dot, so the class part may contain dots: "a.B.run 5" gives class "a.B",
        // method "run" and one argument.
        int dot = words[0].lastIndexOf('.');
        Class<?> type = find(words[0].substring(0, dot));
        // Public methods, inherited ones included, come first, then all declared ones. The first
        // with the right name and argument count wins, so overloads with equal counts cannot be
        // chosen.
        for (Method method : Stream.concat(Stream.of(type.getMethods()), Stream.of(type.getDeclaredMethods())).toArray(Method[]::new)) {
            if (method.getName().equals(words[0].substring(dot + 1)) && method.getParameterCount() == words.length - 1) {
                // Needed when the match is a non-public declared method.
                method.setAccessible(true);
                Object[] values = new Object[words.length - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], words[i + 1]);
                }
                Object target = Modifier.isStatic(method.getModifiers()) ? null : instance(type);
                return method.invoke(target, values);
            }
        }
        // Reached when no method matches both name and argument count.
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    /**
     * Plays the web page of the screen col last opened for a result ("web URL" as a call): the
     * page goes to URL ("back": the user presses the back key); if the screen then ends, col
     * receives its result.
     */
    static String web(String url) throws Exception {
        // Takes, and removes from the shadow's queue, the next activity col started for a result,
        // so each web call handles the next such screen.
        ShadowActivity.IntentForResult opened = shadowOf(col.s_Instance).getNextStartedActivityForResult();
        // setup runs the screen through resume, so the page it loads there is the one printed
        // below.
        Activity screen = Robolectric.buildActivity(Class.forName(opened.intent.getComponent().getClassName())
                .asSubclass(Activity.class), opened.intent).setup().get();
        WebView page = webView(screen.getWindow().getDecorView());
        System.out.println("web screen " + opened.intent.getComponent().getShortClassName() + " showed " + shadowOf(page).getLastLoadedUrl());
        if (url.equals("back")) {
            // A down then an up event, as a real key press delivers them.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            // Calls the page's WebViewClient as if the page navigated to url; the client decides
            // whether the screen finishes.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        }
        // Only a finishing screen has a result to hand back, so col is told nothing otherwise.
        if (!screen.isFinishing()) {
            return "screen still open";
        }
        Intent result = shadowOf(screen).getResultIntent();
        // The shadow delivers the result to col as the answer to the request made with this
        // intent.
        shadowOf(col.s_Instance).receiveResult(opened.intent, shadowOf(screen).getResultCode(), result);
        return "screen ended: result " + shadowOf(screen).getResultCode() + " " + (result == null ? null : result.getExtras());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Searches depth first, child by child, and returns the first WebView found. A view that
        // is not a group stops the loop at once, and null means the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        // The game package is tried first, then the other two packages, then the name as given.
        // "ColNotify" therefore becomes com.syvitia.clashoflords2tw.ColNotify when that class
        // loads.
        for (String prefix : new String[] {"com.syvitia.clashoflords2tw.", "com.syvitia.localService.", "com.syvitia.", ""}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // next prefix
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** The object the engine holds for an instance method: col's, or the class's own. */
    private static Object instance(Class<?> type) throws Exception {
        // Used when col, or a class it extends, owns the method.
        if (type.isInstance(col.s_Instance)) {
            return col.s_Instance;
        }
        // Searches public fields, inherited ones included, first on col and then on the type
        // itself, for one whose type fits. Static fields are read without an object, instance ones
        // from col's instance, and the first non-null value wins.
        for (Class<?> owner : new Class<?>[] {col.class, type}) {
            for (Field field : owner.getFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : col.s_Instance);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        // The last resort is a static getInstance, else sharedInstance; if neither exists, the
        // NoSuchMethodException propagates.
        try {
            return type.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            return type.getMethod("sharedInstance").invoke(null);
        }
    }

    private static Object convert(Class<?> type, String word) {
        // Primitive parameters are parsed from the word and fail on bad text.
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        // A parameter col can fill always receives col's instance, whatever the word says.
        if (type.isInstance(col.s_Instance)) return col.s_Instance;
        if (type == Intent.class) return intent(word);
        // Other parameters get the word itself, with "null" meaning null and "%20" becoming a
        // space, since arguments are split on whitespace: "Hello%20there" gives "Hello there".
        return "null".equals(word) ? null : word.replace("%20", " ");
    }

    /** An Intent written as its extras, "key=value&key=value" ("null" for none). */
    private static Intent intent(String word) {
        if ("null".equals(word)) return null;
        Intent intent = new Intent();
        // Each pair splits at its first '='. "a=1&b=x%20y" gives string extras a="1" and b="x y",
        // and only values have "%20" replaced.
        for (String pair : word.split("&")) {
            intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1).replace("%20", " "));
        }
        return intent;
    }

    private static String show(Object value) {
        // A byte[] result is shown as UTF-8 text; anything else goes through String.valueOf, so
        // null prints "null".
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    private static void report() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        System.out.println("== host");
        // Lists the started activities web() has not already taken, then every started service,
        // broadcast, scheduled alarm and notification.
        for (Intent intent; (intent = host.getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + intent + " " + intent.getExtras());
        }
        for (Intent intent; (intent = host.getNextStartedService()) != null; ) {
            System.out.println("service started: " + intent);
        }
        for (Intent intent : host.getBroadcastIntents()) {
            System.out.println("broadcast: " + intent + " " + intent.getExtras());
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Each alarm shows its trigger time and the extras of the intent its PendingIntent
            // holds.
            System.out.println("alarm at " + alarm.getTriggerAtMs() + ": " + shadowOf(alarm.operation).getSavedIntent().getExtras());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.tickerText);
        }
        System.out.println("== engine received");
        // Then every call Engine recorded and every request Server received, in the order they
        // return them.
        for (Engine.Call call : Engine.calls()) {
            System.out.println(call);
        }
        System.out.println("== server received");
        for (Server.Request request : Server.requests()) {
            System.out.println(request);
        }
    }
}
