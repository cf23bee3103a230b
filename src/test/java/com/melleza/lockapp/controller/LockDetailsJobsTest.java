package com.melleza.lockapp.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LockDetailsActivity as reached from the home list: opening over Bluetooth and through the server. */
@RunWith(RobolectricTestRunner.class)
public class LockDetailsJobsTest {
    private static final String ACCOUNT = "13800000041";
    private static final String PASSWORD = "secret41";
    private static final String SN = "AA:BB:CC:DD:EE:41";

    private StandInServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void powerOpensOverBluetoothAndRecordsTheOpening() {
        StandInLock lock = lockInRange("DoDo-41", "1");
        LockDetailsActivity details = openFirstLock(startRemembered(ACCOUNT, PASSWORD));

        details.findViewById(R.id.power).performClick();

        // Waits for the door record and for the progress dialog to close, then checks one
        // Bluetooth opening.
        waitFor(() -> server.lastRequest("door/record") != null && !dialog().isShowing());
        assertEquals(1, lock.getOpenCount());
        // The record carries the server's lock id as deviceid, not the sn.
        assertEquals(server.lock(SN).get("id"), server.lastRequest("door/record").get("deviceid"));
        assertEquals("1", server.lastRequest("door/record").get("type"));
        // After opening, the app also sets the lock's clock.
        waitFor(() -> lock.getClock() != null);
    }

    @Test
    public void lockRefusingTheKeyIsNotOpened() {
        StandInLock lock = lockInRange("DoDo-41", "1");
        // With a wrong key, frames still reach the lock, yet it does not open and no opening is
        // recorded.
        lock.setKey("WRONGKEY");
        LockDetailsActivity details = openFirstLock(startRemembered(ACCOUNT, PASSWORD));

        details.findViewById(R.id.power).performClick();

        waitFor(() -> !lock.getFrames().isEmpty() && !dialog().isShowing());
        assertEquals(0, lock.getOpenCount());
        assertNull(server.lastRequest("door/record"));
    }

    @Test
    public void opendoorOpensOverBluetooth() {
        StandInLock lock = lockInRange("DoDo-41", "1");
        lock.setBattery(37);
        LockDetailsActivity details = openFirstLock(startRemembered(ACCOUNT, PASSWORD));

        details.findViewById(R.id.opendoor).performClick();

        waitFor(() -> server.lastRequest("door/record") != null && !dialog().isShowing());
        // The battery level read from the lock is shown on the power label, for example
        // text(R.string.power) followed by "37%".
        assertEquals(text(R.string.power) + "37%", ((TextView) details.findViewById(R.id.power)).getText().toString());
        assertEquals(1, lock.getOpenCount());
    }

    @Test
    public void carLockGoesUpWithTheOpenNoticeAndDown() {
        // Type "3" shows the car layout with up and down buttons; notice mode "1" makes each
        // result show as a toast.
        StandInLock lock = lockInRange("DDCW-41", "3");
        AppInitializer.userPrefs.putString(AppConstants.OPEN_TIPS_TYPE, "1");
        LockDetailsActivity details = openFirstLock(startRemembered(ACCOUNT, PASSWORD));
        assertEquals(View.VISIBLE, details.findViewById(R.id.carlayout).getVisibility());

        details.findViewById(R.id.up).performClick();
        waitFor(() -> text(R.string.tips_opendoor_success).equals(toast()));
        assertEquals(1, lock.getOpenCount());

        details.findViewById(R.id.down).performClick();
        waitFor(() -> text(R.string.tips_closedoor_success).equals(toast()));
        assertEquals(1, lock.getDownCount());
    }

    @Test
    public void remoteOpeningSendsTheOpenOrderThroughTheServer() throws Exception {
        StandInLock lock = lockInRange("DoDo-41", "1");
        // With isRemote set on the server's lock, opening sends an order through the server and no
        // frame reaches the lock.
        server.lock(SN).put("isRemote", "1");
        LockDetailsActivity details = openFirstLock(startRemembered(ACCOUNT, PASSWORD));

        details.findViewById(R.id.opendoor).performClick();

        waitFor(() -> dialogShows(text(R.string.tips_opendoor_success)));
        JSONObject order = new JSONObject(server.lastRequest("order/send").get("order"));
        assertEquals("1", order.getString("type"));
        // The order's sn is "DoDo-" followed by the server's serialNo for the lock.
        assertEquals("DoDo-" + server.lock(SN).get("serialNo"), order.getString("sn"));
        assertEquals(server.lock(SN).get("id"), server.lastRequest("order/send").get("id"));
        assertTrue(lock.getFrames().isEmpty());
    }

    @Test
    public void timedOpeningSendsTheTimedOrder() throws Exception {
        StandInLock lock = lockInRange("DoDo-41", "1");
        // With timedOpen set, pressing power sends an order of type "3" through the server and no
        // Bluetooth frame.
        server.lock(SN).put("timedOpen", "1");
        LockDetailsActivity details = openFirstLock(startRemembered(ACCOUNT, PASSWORD));

        details.findViewById(R.id.power).performClick();

        waitFor(() -> server.lastRequest("order/send") != null && !dialog().isShowing());
        assertEquals("3", new JSONObject(server.lastRequest("order/send").get("order")).getString("type"));
        assertTrue(lock.getFrames().isEmpty());
    }

    @Test
    public void serialLockOpensThroughTheServer() {
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        String token = token(ACCOUNT, PASSWORD);
        // A lock added with a check code is opened through door/open with its sn; leaveAndReturn
        // reloads the list so the new lock appears.
        post("lock/addbysn", "token", token, "sn", "0x12345678", "name", "NB-41", "checkcode", "111111");
        leaveAndReturn(main);
        LockDetailsActivity details = openFirstLock(main);

        details.findViewById(R.id.opendoor).performClick();

        waitFor(() -> server.lastRequest("door/open") != null && !dialog().isShowing());
        assertEquals("0x12345678", server.lastRequest("door/open").get("sn"));
    }

    @Test
    public void managementOnAListFromTheCacheGivesTheOfflineNotice() {
        lockInRange("DoDo-41", "1");
        Activity main = startRemembered(ACCOUNT, PASSWORD);
        // The list must be loaded once while the server is up, so it can be shown from the cache
        // after the server stops.
        homeList(main);
        StandInServer.stop();
        leaveAndReturn(main);
        waitFor(() -> main.findViewById(R.id.tvofflinetips).getVisibility() == View.VISIBLE);

        LockDetailsActivity details = openFirstLock(main);
        details.findViewById(R.id.lockset).performClick();

        // Lock settings from a cached list shows the offline toast and starts no screen.
        assertEquals(text(R.string.tips_offline1), toast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** The lock added for the account on the server, and in range with the same key. */
    private StandInLock lockInRange(String name, String type) {
        register(ACCOUNT, PASSWORD);
        return addedLock(token(ACCOUNT, PASSWORD), SN, name, type);
    }

    /** The home list, once it shows a lock. */
    private static ListView homeList(Activity main) {
        // Waits until the list view exists and has at least one lock.
        waitFor(() -> main.findViewById(R.id.locklistview) != null
                && ((ListView) main.findViewById(R.id.locklistview)).getCount() > 0);
        return main.findViewById(R.id.locklistview);
    }

    private static boolean dialogShows(String message) {
        // Searches all the texts in the dialog's window for the message, since which view holds it
        // is not fixed.
        return dialog() != null && dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains(message);
    }
}
