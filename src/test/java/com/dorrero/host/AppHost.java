/*
 * Runs the app under Robolectric as a scripted session: run() starts an AccountServer, optionally
 * registers cameras and a firmware entry, launches the manifest's launcher activity and then
 * applies each action, printing the resting screen after every step. The stack and services lists
 * mirror what the app has started; pump() moves pending start, stop and finish requests into them,
 * and settle() alternates pump(), main-looper work and app-clock jumps until nothing is left
 * within maxAppMs of app time or maxRealMs of real time. Each action calls mark() first, so
 * screen() reports only toasts shown since.
 */
package com.dorrero.host;

import com.hichip.sim.SimulatedCamera;
import server.AccountServer;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.dorrero.thecamhi.tmjl.utils.DevPswEncodeUtils;
import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

/**
 * The host: Robolectric playing Android's part. Launches the manifest's launcher activity, starts each activity and
 * service the app asks for, lets app time pass while the app waits (real time while its threads work) and tells the
 * screen where the app rests. An engine for tests; main() is the start command (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public long maxAppMs = 30000, maxRealMs = 20000; // per settle(): app time it may pass, real time it may wait
    /**
     * Activity controllers in start order; the last is the foreground activity and the ones below
     * are stopped.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Toast count at the last mark(); screen() reports a toast only when the count has grown past
     * it.
     */
    private int toasts;
    private AccountServer server;

    public static void main(String[] args) {
        // JUnitCore passes no arguments to the test method, so they travel newline-joined in a
        // system property that run() splits again.
        System.setProperty("apphost.args", String.join("\n", args));
        Result r = new JUnitCore().run(Request.method(AppHost.class, "run"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit code 0 only when run() completes without a failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The start command in the sandbox: [--cameras FILE] [--firmware VER] then actions; "-" reads more, a line each, from stdin. */
    @Test
    public void run() throws Exception {
        // An empty property splits into one empty string, which remove drops; remove takes only
        // the first empty entry.
        LinkedList<String> args = new LinkedList<>(Arrays.asList(System.getProperty("apphost.args", "").split("\n")));
        args.remove("");
        startServer(Integer.getInteger("port", 0));
        // pop() inside the condition drops the flag itself and the next pop() takes its value;
        // --cameras is recognised only before --firmware, and both only at the start.
        if ("--cameras".equals(args.peek()) && args.pop() != null) cameras(new File(args.pop()));
        if ("--firmware".equals(args.peek()) && args.pop() != null) server.addFirmware(args.pop(), "http://127.0.0.1:" + server.getPort() + "/");
        launch();
        settle();
        System.out.println(screen());
        // A "-" argument switches to standard input until it ends, trimming lines and skipping
        // blank ones; arguments after it still run afterwards.
        for (String a : args)
            if (!a.equals("-")) act(a);
            else for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) if (!(a = in.nextLine().trim()).isEmpty()) act(a);
        server.stop();
    }

    /** type:ID=TEXT, click:ID_OR_TEXT, back, wait:MS or press:ID=MS; then prints the screen. */
    public void act(String a) {
        // Example: "type:et_name=Cam 1" gives k "type", id "et_name" and text "Cam 1"; "click:OK"
        // has no '=' so id equals v; "back" has no ':' so k is the whole string. click uses v, so
        // a text containing '=' is still matched whole.
        int c = a.indexOf(':'), e = a.indexOf('=');
        String k = a.substring(0, c < 0 ? a.length() : c), v = a.substring(c + 1), id = e < 0 ? v : a.substring(c + 1, e);
        if (k.equals("type")) type(id, a.substring(e + 1));
        else if (k.equals("click")) click(v);
        else if (k.equals("back")) back();
        else if (k.equals("wait")) waitMs(Long.parseLong(v));
        else if (k.equals("press")) longPress(id, Long.parseLong(a.substring(e + 1)));
        else throw new IllegalArgumentException(a);
        System.out.println("> " + a + "\n" + screen());
    }

    public void startServer(int port) throws Exception {
        // The URLs go into system properties before launch(), so they are in place when the first
        // activity starts.
        server = AccountServer.start(port);
        System.setProperty("dorrero.base_url", server.baseUrl());
        System.setProperty("dorrero.update_url", "http://127.0.0.1:" + server.getPort() + "/update/list");
        System.out.println("account stand-in: " + server.baseUrl());
    }

    public String checkCode(String number) {
        return server.lastCheckCode(number);
    }

    /** The device stand-in serves the cameras of a JSON file; the account stand-in lists them. */
    public void cameras(File f) throws Exception {
        // Each password is stored encoded for its uid, the form MainActivity.addCamera decodes,
        // and the LiteOS and 4G flags become "1" or "0", the values addCamera compares with "1"; a
        // camera without a name is listed under its uid.
        for (SimulatedCamera c : SimulatedCamera.loadFile(f)) {
            server.addDevice(c.getOwner(), c.getUid(), c.getName() != null ? c.getName() : c.getUid(), "admin",
                    DevPswEncodeUtils.getEncodeDevPsw(c.getUid(), c.getPassword()), c.isLiteOs() ? "1" : "0", c.is4G() ? "1" : "0");
        }
    }

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher match is used; a manifest without one makes get(0) throw.
        String n = app.getPackageManager().queryIntentActivities(i, 0).get(0).activityInfo.name;
        mark();
        // setup() takes the activity through create, start and resume and makes it visible.
        stack.add(Robolectric.buildActivity(load(n), i.setClassName(app, n).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup());
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    private ActivityController<?> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the app until it rests: nothing due on the main looper, no app thread at work, nothing to start. */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // appEnd caps how far the app clock may jump; quiet is the last real time something was
        // seen working.
        long appEnd = SystemClock.uptimeMillis() + maxAppMs, quiet = System.currentTimeMillis(), end = quiet + maxRealMs;
        // Ends silently when real time runs out, even if the app is still busy.
        for (long now; (now = System.currentTimeMillis()) < end; sleep(2)) {
            main.idle();
            // Anything started or finished, queued main-looper work, or a working app thread
            // resets the quiet time.
            if (pump() || !main.isIdle() || busy()) quiet = now;
            else if (now - quiet > 15) { // work just handed to a thread may not show yet
                // A zero time means nothing is scheduled. Example: a LiteOS camera's 20 s timer
                // due within the 30 s budget is jumped to and runs; the post it makes for 20 s
                // later lies past appEnd, so settle returns with it still pending.
                long next = main.getNextScheduledTaskTime().toMillis();
                if (next == 0 || next > appEnd) return;
                // Jumps at least 100 ms, so a task due within a few milliseconds still moves the
                // clock forward.
                main.idleFor(Duration.ofMillis(Math.max(next - SystemClock.uptimeMillis(), 100)));
                quiet = System.currentTimeMillis();
            }
        }
    }

    public void waitMs(long ms) {
        mark();
        // The wait runs in 50 ms steps of both real and app time, pumping after each; wait:120
        // takes steps at 0, 50 and 100, so 150 ms pass.
        for (long i = 0; i < ms; i += 50, pump()) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        settle();
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }

    /** An app thread (Rx, IntentService, Timer, its own) runs or sleeps. */
    private static boolean busy() {
        // A thread counts only if it is running, blocked or sleeping in Thread.sleep and its stack
        // holds an app, com.hichip, RxJava or HandlerThread frame; threads parked waiting for work
        // do not count, and neither does this host's own package.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State s = e.getKey().getState();
            if (e.getKey() != Thread.currentThread() && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED
                    || e.getValue().length > 0 && e.getValue()[0].toString().contains("java.lang.Thread.sleep")))
                for (StackTraceElement f : e.getValue())
                    if (f.getClassName().matches("(com\\.dorrero\\.(?!host)|com\\.hichip\\.|io\\.reactivex\\.|android\\.os\\.HandlerThread).*")) return true;
        }
        return false;
    }

    private boolean pump() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean did = false;
        // Started activities go through start(), which also answers permission requests.
        for (Intent i; (i = app.getNextStartedActivity()) != null; did = true) start(i);
        for (Intent i; (i = app.getNextStartedService()) != null; did = true) { // one each: the app's are IntentServices
            services.add(Robolectric.buildService(load(i.getComponent().getClassName()), i).create());
            // onStartCommand runs with flags 0 and startId 1 directly after create().
            services.get(services.size() - 1).get().onStartCommand(i, 0, 1);
        }
        Set<String> stopped = new HashSet<>();
        // Services stopped from outside are collected by class name, so every running instance of
        // that class is destroyed.
        for (Intent i; (i = app.getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        // A service goes when it stopped itself or its class was stopped; (did = true) only runs
        // once both earlier conditions hold.
        for (ServiceController<?> c : new ArrayList<>(services))
            if ((shadowOf(c.get()).isStoppedBySelf() || stopped.contains(c.get().getClass().getName())) && services.remove(c) && (did = true))
                c.destroy();
        for (ActivityController<?> c : new ArrayList<>(stack))
            if (c.get().isFinishing() && (did = true)) { // destroyed; if on top, the one below comes back first
                // Only the top one pauses and brings back the activity below through restart and
                // resume; the second remove then covers finishing activities lower in the stack.
                if (c == top() && stack.remove(c) && c.pause() != null && top() != null) top().restart().resume();
                stack.remove(c);
                c.stop().destroy();
            }
        // True if any activity or service was started, stopped or destroyed in this pass.
        return did;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> load(String name) {
        // Loads and initialises the class with the test class loader.
        try { return (Class<T>) Class.forName(name, true, AppHost.class.getClassLoader()); }
        catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    private void start(Intent i) {
        // A permission request becomes an immediate grant of what the current activity last asked
        // for; no activity is started for it.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()) && current() != null) {
            grant(shadowOf(current()).getLastRequestedPermission());
            return;
        }
        String n = i.getComponent().getClassName();
        ActivityController<?> top = top(), old = null;
        // With FLAG_ACTIVITY_CLEAR_TOP the loop keeps the highest unfinished activity of the same
        // class, since later matches overwrite old.
        for (ActivityController<?> c : stack)
            if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && c.get().getClass().getName().equals(n) && !c.get().isFinishing()) old = c;
        if (top != null) top.pause();
        // Without a reuse target a new activity is set up on top and only then is the previous top
        // stopped. Otherwise everything above the match is stopped and destroyed, and the match
        // receives the intent through onNewIntent, restarted first unless it was already on top.
        if (old == null) {
            stack.add(Robolectric.buildActivity(load(n), i).setup());
            if (top != null) top.stop();
            return;
        }
        while (top() != old) stack.remove(stack.size() - 1).stop().destroy(); // stop() passes over a stopped one
        (old == top ? old : old.restart()).newIntent(i).resume();
    }

    /** Answers a permission request as a user who allows it: grants what was asked. */
    private void grant(ShadowActivity.PermissionsRequest r) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        System.out.println("permissions granted: " + String.join(", ", r.requestedPermissions));
    }

    /** The resting screen: activity, title, shown texts with ids, the last action's toast, a showing dialog and popup. */
    public String screen() {
        Activity a = current();
        if (a == null) return "(no activity: the app has closed)\n";
        // The title bar is found by class name prefix and its second child holds the title;
        // without a title bar, the first shown non-button text is used instead.
        View root = a.getWindow().getDecorView(), bar = find(root, v -> v.getClass().getName().startsWith("com.dorrero.thecamhi.base.TitleView"));
        View t = bar != null ? ((ViewGroup) bar).getChildAt(1) : find(root, v -> text(v) && !(v instanceof Button) && shown(v)); // back, title, right text
        StringBuilder s = new StringBuilder("activity: " + a.getClass().getName() + "\ntitle: " + (t == null ? "" : ((TextView) t).getText()) + "\n");
        texts(root, s);
        // Only toasts shown since the last mark() are reported; a custom toast lists its own texts
        // instead of a message.
        View tv = ShadowToast.shownToastCount() > toasts ? ShadowToast.getLatestToast().getView() : null; // a custom toast has a view
        if (ShadowToast.shownToastCount() > toasts) s.append("toast: ").append(tv == null ? ShadowToast.getTextOfLatestToast() : "").append('\n');
        if (tv != null) texts(tv, s);
        // Only the latest dialog and popup are checked, and only while showing.
        if (dialog() != null) texts(dialog().getWindow().getDecorView(), s.append("dialog:\n"));
        if (popup() != null) texts(popup().getContentView(), s.append("popup:\n"));
        return s.toString();
    }

    private static void texts(View v, StringBuilder s) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditTexts appear even when empty, so fields to type into are listed; checked
        // CompoundButtons get [x].
        if (text(v) || v instanceof EditText)
            s.append("  ").append(v.getClass().getSimpleName()).append(v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [x]" : "")
                    .append(id(v) == null ? "" : " #" + id(v)).append(": ").append(((TextView) v).getText()).append('\n');
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), s);
    }

    private static boolean text(View v) {
        // Empty TextViews count as having no text.
        return v instanceof TextView && ((TextView) v).length() > 0;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static PopupWindow popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w : null;
    }

    private static String id(View v) {
        // Ids without a resource entry name make the lookup throw, and such views are listed
        // without an id.
        try { return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId()); }
        catch (RuntimeException e) { return null; }
    }

    private static boolean shown(View v) {
        // Walks up through the parents; any non-visible ancestor hides the view.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (((View) p).getVisibility() != View.VISIBLE) return false;
        return true;
    }

    private static View find(View v, Predicate<View> p) {
        View f = p.test(v) ? v : null;
        // Depth-first, parent before children; the first match wins.
        for (int k = 0; f == null && v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) f = find(((ViewGroup) v).getChildAt(k), p);
        return f;
    }

    /** A shown view by id entry name or by text; a showing popup's first, then a showing dialog's. */
    public View view(String key) {
        // A key matches a shown view whose id entry name or whole text equals it, so click:OK
        // finds a button labelled exactly OK.
        Predicate<View> p = x -> shown(x) && (key.equals(id(x)) || text(x) && key.contentEquals(((TextView) x).getText()));
        View v = popup() != null ? find(popup().getContentView(), p) : null;
        if (v == null && dialog() != null) v = find(dialog().getWindow().getDecorView(), p);
        // Falls back to the activity's window only when the popup and dialog give no match.
        if ((v = v != null || current() == null ? v : find(current().getWindow().getDecorView(), p)) != null) return v;
        throw new IllegalArgumentException("no view '" + key + "' on\n" + screen());
    }

    private void mark() {
        toasts = ShadowToast.shownToastCount();
    }

    /**
     * setText fires text watchers but sends no key events or editor actions.
     */
    public void type(String id, String text) {
        mark();
        ((TextView) view(id)).setText(text);
        settle();
    }

    public void click(String key) {
        // The click goes to the nearest clickable ancestor, stopping below an AdapterView.
        // Example: if a camera row is not clickable, click:tv_camera_name climbs to that row
        // inside the ListView, so performItemClick reaches CameraFragment's item listener with the
        // row's position; click:iv_camera_setting has its own listener and gets performClick.
        View v = view(key), c = v;
        mark();
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        // If neither the view nor any ancestor is clickable and no list is involved, performClick
        // runs on the view found.
        if (!c.isClickable() && c.getParent() instanceof AdapterView) {
            AdapterView<?> l = (AdapterView<?>) c.getParent();
            l.performItemClick(c, l.getPositionForView(c), l.getItemIdAtPosition(l.getPositionForView(c)));
        } else (c.isClickable() ? c : v).performClick();
        settle();
    }

    /**
     * Only the topmost layer is closed: the popup, else the dialog, else the activity's back
     * handling.
     */
    public void back() {
        mark();
        if (popup() != null) popup().dismiss(); // a focusable popup closes on back
        else if (dialog() != null) dialog().onBackPressed();
        else if (current() != null) current().onBackPressed();
        settle();
    }

    /**
     * Touches down and up at (1, 1) with the main clock advanced by ms between them. Example: with
     * LongClickUtils given a main-looper Handler and 1000 ms, press:id=1500 fires the long-click
     * listener before the lift, while press:id=500 cancels it on the lift.
     */
    public void longPress(String id, long ms) {
        View v = view(id);
        long t = SystemClock.uptimeMillis();
        mark();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }
}
