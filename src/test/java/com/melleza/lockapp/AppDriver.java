/*
 * Walks the app through its screens in Robolectric tests. Each activity it starts gets a Screen
 * record holding its controller, its caller and its lifecycle state. next, returnResult, back,
 * leaveAndReturn and closeAll move those records through pause, stop, restart, resume and destroy
 * in the order the system would. Waiting goes through waitFor, which advances the main looper with
 * real elapsed time until a condition holds. The rest are helpers that read views, and form posts
 * that act on the server as another phone.
 */
package com.melleza.lockapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.controller.activity.MainActivity;
import com.melleza.lockapp.controller.activity.SplashActivity;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;
import com.melleza.lockapp.view.loopview.LoopView;
import com.melleza.lockapp.view.swipe.SwipeMenuLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a phone would: follows the screens it opens through their lifecycle (the one underneath
 * stops, and comes back to the front when the one on top leaves), lets the phone's clock run and waits for the
 * stand-in server's replies.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Runs the main looper until the condition holds, at most 10 s. Replies come on Volley's threads; the
     * looper's clock moves on with the time that really passes, so the app's delayed steps (a key frame 200 ms
     * after connecting, a card poll each second) run when they would on a phone, and its timeouts keep their length.
     */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // Idles the looper for exactly the real time since the last round, so a task posted
            // 200 ms ahead runs after about 200 ms of waiting.
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) return;
            // After 10 s of real time the test fails rather than hanging.
            if (now - start > 10000) fail("condition not reached in time");
            try {
                // A short sleep lets the reply threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A tap on the view, then the main looper runs what it posted (the bound views take one tap per frame). */
    public static boolean tap(View view) {
        boolean handled = view.performClick();
        // Runs what the click posted for now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private enum State { RESUMED, PAUSED, STOPPED, DESTROYED }

    /** A screen the driver started: its controller, the screen that started it, and where it is in its life. */
    private static final class Screen {
        final ActivityController<?> controller;
        final Screen caller;
        /**
         * A screen starts resumed, as setup leaves it.
         */
        State state = State.RESUMED;

        Screen(ActivityController<?> controller, Screen caller) {
            this.controller = controller;
            this.caller = caller;
        }
    }

    /**
     * Static, so it spans every test until closeAll clears it.
     */
    private static final List<Screen> screens = new ArrayList<>();

    /** The screen showing the activity (a recreated screen keeps its controller, which holds the new activity). */
    private static Screen screen(Activity activity) {
        for (Screen screen : screens) {
            // Matched by identity with the controller's current activity.
            if (screen.controller.get() == activity) return screen;
        }
        return null;
    }

    private static void pause(Screen screen) {
        if (screen.state != State.RESUMED) return;
        screen.controller.pause();
        screen.state = State.PAUSED;
    }

    private static void stop(Screen screen) {
        pause(screen);
        if (screen.state != State.PAUSED) return;
        screen.controller.stop();
        screen.state = State.STOPPED;
    }

    private static void destroy(Screen screen) {
        // Together with stop and pause, this walks a screen down one state at a time: a resumed
        // screen is paused, stopped, then destroyed. Calling it again on a destroyed screen does
        // nothing.
        stop(screen);
        if (screen.state != State.STOPPED) return;
        screen.controller.destroy();
        screen.state = State.DESTROYED;
    }

    /** Restarts a stopped screen (onRestart, onStart). */
    private static void restart(Screen screen) {
        if (screen.state != State.STOPPED) return;
        screen.controller.restart();
        // After onRestart and onStart the screen is started but not resumed, which PAUSED stands
        // for here.
        screen.state = State.PAUSED;
    }

    private static void resume(Screen screen) {
        // A stopped screen is restarted first; a resumed or destroyed one is left as it is.
        restart(screen);
        if (screen.state != State.PAUSED) return;
        screen.controller.resume();
        screen.state = State.RESUMED;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent, null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent, Screen caller) {
        // setup runs create, start and resume, so the new screen begins RESUMED.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(new Screen(controller, caller));
        return controller.get();
    }

    /** Stops and destroys every screen launched, as leaving the app would, so none hears the next test's events. */
    public static void closeAll() {
        // Newest first, so each screen closes before the one that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                destroy(screens.get(i));
            } catch (RuntimeException ignored) {
                // a screen that fails to close must not keep the others open
            }
        }
        screens.clear();
        // Then BleManager.disconnectAll runs and the looper idles, so what those closes posted
        // runs before the next test.
        io.javac.ManyBlue.BleManager.disconnectAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the activity to start another screen, and starts that screen as the system would: the caller
     * pauses, the new screen is created, started and resumed, then the caller stops (and is destroyed when it
     * finished itself), so it no longer hears the lock's events (BaseActivity unregisters in onStop).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start is seen once; the
        // wait fails after 10 s if none comes.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails when the started screen is not of the expected class, naming the one that was
        // started.
        assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(type.getName()));
        Screen caller = screen(from);
        // A from activity the driver did not start (caller null) still gets its child started,
        // without lifecycle steps for itself.
        if (caller != null) pause(caller);
        T child = start(type, started[0], caller);
        if (caller != null) {
            // A caller that has called finish is destroyed rather than stopped.
            if (from.isFinishing()) destroy(caller);
            else stop(caller);
        }
        return child;
    }

    /**
     * The finished child leaves and hands the result it set back to the screen that started it for a result:
     * the child pauses, the caller restarts, gets the result and resumes, then the child stops and is destroyed.
     * The request is found by the child's own intent: the started-for-result list is shared by all screens,
     * so its next entry may be another screen's (one the child started itself).
     */
    public static void returnResult(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        Screen leaving = screen(child);
        Screen back = screen(caller);
        if (leaving != null) pause(leaving);
        if (back != null) restart(back);
        // The result code and data come from what the child set; passing the child's own intent
        // picks the matching request.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        if (back != null) resume(back);
        // The child is destroyed only after the caller is back in front.
        if (leaving != null) destroy(leaving);
    }

    /** The finished screen leaves without a result: the screen that started it comes back to the front. */
    public static void back(Activity child) {
        assertTrue(child.isFinishing());
        Screen leaving = screen(child);
        assertTrue("a screen the driver started", leaving != null);
        pause(leaving);
        // The caller resumes before the child is stopped and destroyed, the order in which Android
        // hands the screen back.
        if (leaving.caller != null) resume(leaving.caller);
        destroy(leaving);
    }

    /** The user switches away from the app and comes back to the screen: it stops, then restarts and resumes. */
    public static void leaveAndReturn(Activity activity) {
        Screen screen = screen(activity);
        assertTrue("a screen the driver started", screen != null);
        stop(screen);
        // stop and resume take the screen through onPause, onStop, onRestart, onStart and
        // onResume.
        resume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The app's latest tips dialog: types the text into its field when given, then confirms. */
    public static void confirmDialog(String text) {
        Dialog tips = dialog();
        // R.id.dialognote is the field and R.id.surenote the confirming button; a null text
        // confirms without typing.
        if (text != null) ((EditText) tips.findViewById(R.id.dialognote)).setText(text);
        tips.findViewById(R.id.surenote).performClick();
    }

    /** Swipes a row open, once the list shows it, and taps one of its menu items (0 the first). */
    public static void swipeMenu(ListView list, int row, int item) {
        // Waits until the list has more children than the row index. The row is a child index,
        // which matches the adapter position while the list is scrolled to its top.
        waitFor(() -> list.getChildCount() > row);
        // The menu button is clicked directly, without a swipe; its click listener reports the
        // item and then closes the row.
        tap(((SwipeMenuLayout) list.getChildAt(row)).getMenuView().getChildAt(item));
    }

    /** The picker wheels under a view, in order (a date picker's year first). */
    public static List<LoopView> wheels(View view) {
        List<LoopView> out = new ArrayList<>();
        collectWheels(view, out);
        return out;
    }

    private static void collectWheels(View view, List<LoopView> out) {
        // Depth first, each view before its children, so the order follows the layout.
        if (view instanceof LoopView) out.add((LoopView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectWheels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible texts under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree, visible children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Registers an account on the stand-in server, as the register screen does. */
    public static void register(String account, String password) {
        // The password is sent as the hash of the account followed by the password, the same form
        // remember stores.
        String reply = post("user/register", "username", account, "pwd", StringUtils.hash(account + password),
                "smscode", "111111");
        // The reply is the assertion message, shown when the body lacks a zero code.
        assertTrue(reply, reply.contains("\"code\":0"));
    }

    /** Signs the account in on the stand-in server, as a second phone would: the session token of the reply. */
    public static String token(String account, String password) {
        String reply = post("user/login", "username", account, "pwd", StringUtils.hash(account + password));
        try {
            return new JSONObject(reply).getString("token");
        } catch (JSONException e) {
            throw new AssertionError("no token in " + reply, e);
        }
    }

    /** The account remembered on the phone, as a past sign-in leaves it: the next start signs in with it. */
    public static void remember(String account, String password) {
        AppInitializer.devicePrefs.putString(AppConstants.KEY_ACCOUNT, account);
        AppInitializer.devicePrefs.putString(AppConstants.KEY_PASSWORD, StringUtils.hash(account + password));
        AppInitializer.cachePrefs.putString(AppConstants.KEY_SESSION, "remembered");
    }

    /** An account registered before, remembered on the phone: the start signs in by itself and opens the home tab. */
    public static MainActivity startRemembered(String account, String password) {
        remember(account, password);
        // Splash is launched fresh and must start MainActivity within the wait, or the test fails.
        return next(launch(SplashActivity.class, new Intent()), MainActivity.class);
    }

    /** As startRemembered, for an account registered here first. */
    public static MainActivity startSignedIn(String account, String password) {
        register(account, password);
        return startRemembered(account, password);
    }

    /** Taps the first lock of the home tab's list once the list shows it: the lock's details screen. */
    public static LockDetailsActivity openFirstLock(Activity main) {
        ListView[] locks = new ListView[1];
        waitFor(() -> (locks[0] = main.findViewById(R.id.locklistview)) != null && locks[0].getChildCount() > 0);
        // Clicks the first child as position 0 with id 0, as a tap on the list item would.
        locks[0].performItemClick(locks[0].getChildAt(0), 0, 0);
        return next(main, LockDetailsActivity.class);
    }

    /**
     * A lock the token's account has added on the server as the add screen does (lock/query gives its key, then
     * lock/add), in range with that key: the installed lock.
     */
    public static StandInLock addedLock(String token, String sn, String name, String type) {
        // The MAC is the serial without colons; for example, AA:BB gives AABB.
        String query = post("lock/query", "token", token, "sn", sn, "name", name, "mac", sn.replace(":", ""));
        String key;
        try {
            JSONArray items = new JSONObject(query).getJSONArray("items");
            // The key is taken from the last entry of items.
            key = items.getJSONObject(items.length() - 1).getString("key");
        } catch (JSONException e) {
            throw new AssertionError("no key in " + query, e);
        }
        post("lock/add", "token", token, "sn", sn, "name", name, "type", type, "mac", sn.replace(":", ""),
                "version", "V1.3.0");
        // install is called after setKey, so the installed lock carries the server's key.
        StandInLock lock = new StandInLock(sn, name);
        lock.setKey(key);
        lock.install();
        return lock;
    }

    /** A form post to the stand-in server, as a second phone would make. */
    public static String post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // fields alternate name and value. Only values are URL-encoded, and an odd count
            // throws at the missing value.
            for (int i = 0; i < fields.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.PRIMARY_SERVER + path).openConnection();
            // setDoOutput makes the connection send a POST.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // The \A delimiter makes next return the whole body at once, and an empty body gives
            // "". An error status makes getInputStream throw, which ends as a RuntimeException.
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static StandInServer server() {
        try {
            // Any failure to start becomes an unchecked exception, so tests need no throws clause.
            return StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
