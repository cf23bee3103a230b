package com.melleza.lockapp.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.controller.activity.LockSetActivity;
import com.melleza.lockapp.controller.activity.RemoteControlActivity;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;
import com.melleza.lockapp.view.loopview.LoopView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LockSetActivity as reached from a lock's details: name, group, gateway, time, remote opening, deletion. */
@RunWith(RobolectricTestRunner.class)
public class LockSetJobsTest {
    /**
     * In most tests the lock is added under this account; in the granted-user test it is instead
     * the user given permission on the owner's lock.
     */
    private static final String ACCOUNT = "13800000061";
    private static final String PASSWORD = "secret61";
    /**
     * Used only by the granted-user test, which adds the lock under this account and then grants
     * ACCOUNT access to it.
     */
    private static final String OWNER = "13800000062";
    /**
     * Serial of the one lock every test adds; server.lock(SN) returns its record, and null once
     * the lock has been deleted on the server.
     */
    private static final String SN = "AA:BB:CC:DD:EE:61";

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
    public void renameSavesTheNewName() {
        lockInRange(ACCOUNT, PASSWORD);
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.locknamelayout).performClick();
        // The name row opens a text dialog, and confirmDialog types the new name and confirms it.
        confirmDialog("Front door");

        // The success toast marks the end of the update round trip, so the record and the label
        // are checked only after it.
        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        assertEquals("Front door", server.lock(SN).get("name"));
        assertEquals("Front door", ((TextView) set.findViewById(R.id.tvaccount)).getText().toString());
    }

    @Test
    public void groupPickerMovesTheLock() {
        lockInRange(ACCOUNT, PASSWORD);
        // A second branch is created before the screen opens; pick(1) below must land on it for
        // the "Shop 2" label to follow.
        post("branch/add", "token", token(ACCOUNT, PASSWORD), "name", "Shop 2");
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.grouplayout).performClick();
        pick(1);

        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        // Whatever the group id is, the one the app sent in lock/update must be the one the server
        // stored.
        assertEquals(server.lastRequest("lock/update").get("groupid"), server.lock(SN).get("groupId"));
        assertEquals("Shop 2", ((TextView) set.findViewById(R.id.groupname)).getText().toString());
    }

    @Test
    public void gatewayPickerBindsTheLockToAGateway() {
        lockInRange(ACCOUNT, PASSWORD);
        // The only gateway, so row 0 of the picker is this one.
        post("gateway/add", "token", token(ACCOUNT, PASSWORD), "sn", "12345678", "name", "Hall", "ip", "10.0.0.9");
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        // Until the gateway list has come the row only says there is none; tap again as a user would.
        waitFor(() -> {
            // The click is repeated only while no popup is up, so a popup that has already
            // appeared is not opened a second time.
            if (popup() == null) set.findViewById(R.id.gatewaylayout).performClick();
            return popup() != null;
        });
        pick(0);

        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        // Checked non-empty as well as equal to the sent gateid, so two empty values cannot pass.
        assertFalse(server.lock(SN).get("gatewayId").isEmpty());
        assertEquals(server.lastRequest("lock/gateway").get("gateid"), server.lock(SN).get("gatewayId"));
        assertEquals("Hall", ((TextView) set.findViewById(R.id.gatewayname)).getText().toString());
    }

    @Test
    public void timeIsSetOnTheLockOverBluetooth() {
        StandInLock lock = lockInRange(ACCOUNT, PASSWORD);
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.timelayout).performClick();

        // A literal text rather than a string resource, so it must match the app's toast exactly.
        waitFor(() -> "设置时间成功".equals(toast()));
        assertNotNull(lock.getClock());
        assertNull(server.lastRequest("order/send"));
    }

    @Test
    public void timeGoesThroughTheServerWhenTheLockSyncsItsTime() throws Exception {
        StandInLock lock = lockInRange(ACCOUNT, PASSWORD);
        // Set on the server record before the screen loads it, so the app takes the server route
        // for the time change instead of Bluetooth.
        server.lock(SN).put("syncTime", "1");
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.timelayout).performClick();

        waitFor(() -> server.lastRequest("order/send") != null);
        // The order travels as JSON inside a form field; it must be of type "2" and be addressed
        // by the lock's server id.
        JSONObject order = new JSONObject(server.lastRequest("order/send").get("order"));
        assertEquals("2", order.getString("type"));
        assertEquals(server.lock(SN).get("id"), server.lastRequest("order/send").get("id"));
        // No frames reached the lock, so the time was not also sent over Bluetooth.
        assertTrue(lock.getFrames().isEmpty());
        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        // The loading dialog must be gone once the success reply has been handled.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void remoteSwitchTurnsRemoteOpeningOn() {
        lockInRange(ACCOUNT, PASSWORD);
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.remotecontrollayout).performClick();
        // next follows the activity the settings screen started and returns it.
        RemoteControlActivity remote = next(set, RemoteControlActivity.class);
        remote.findViewById(R.id.btnOpen).performClick();

        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        // isRemote on the record goes to "1" on the first tap and back to "0" on the second.
        assertEquals("1", server.lock(SN).get("isRemote"));
        // The button now offers to turn it off again, and does.
        assertEquals(text(R.string.close), ((TextView) remote.findViewById(R.id.btnOpen)).getText().toString());
        remote.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> "0".equals(server.lock(SN).get("isRemote")));
    }

    @Test
    public void deletingOnTheServerTakesTheLockOffTheHomeList() {
        lockInRange(ACCOUNT, PASSWORD);
        Activity main = startRemembered(ACCOUNT, PASSWORD);
        LockDetailsActivity details = openFirstLock(main);
        LockSetActivity set = openLockSet(details);

        // The delete row opens a confirm dialog; the test ticks surenote, and sureexit then takes
        // the delete to the server alone.
        set.findViewById(R.id.dellocklayout).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(text(R.string.tips_dellock)));
        dialog().findViewById(R.id.surenote).performClick();
        dialog().findViewById(R.id.sureexit).performClick();

        // The settings screen finishing marks the end of the delete.
        waitFor(set::isFinishing);
        assertNull(server.lock(SN));
        // returnResult hands each finished screen's result to the screen under it: details must
        // finish in turn, and main must then refresh its list down to no rows.
        returnResult(details, set);
        assertTrue(details.isFinishing());
        returnResult(main, details);
        ListView list = main.findViewById(R.id.locklistview);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void deletingThroughTheLockResetsTheLockThenTheServer() {
        StandInLock lock = lockInRange(ACCOUNT, PASSWORD);
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.dellocklayout).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(text(R.string.tips_dellock)));
        dialog().findViewById(R.id.surenote).performClick();
        // cancelexit is the button that takes the delete through the lock as well as the server.
        dialog().findViewById(R.id.cancelexit).performClick();

        waitFor(set::isFinishing);
        assertNull(lock.getKey());
        assertNull(server.lock(SN));
        assertEquals(text(R.string.tips_delete_success), toast());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheLock() {
        lockInRange(ACCOUNT, PASSWORD);
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));
        // The lock is deleted behind the app's back after the screen has loaded it, so the app's
        // own delete is refused and the screen must stay open.
        post("lock/delete", "token", token(ACCOUNT, PASSWORD), "sn", SN);

        set.findViewById(R.id.dellocklayout).performClick();
        dialog().findViewById(R.id.surenote).performClick();
        dialog().findViewById(R.id.sureexit).performClick();

        waitFor(() -> text(R.string.tips_delete_failed).equals(toast()));
        assertFalse(set.isFinishing());
    }

    @Test
    public void grantedUserRemovesItsPermissionAfterItsCardsLeaveTheLock() {
        // The lock belongs to OWNER; ACCOUNT is granted permission "1" from now for one day
        // (86400000 ms) and then adds a card of its own in slot 3.
        StandInLock lock = lockInRange(OWNER, "owner62");
        register(ACCOUNT, PASSWORD);
        post("auth/add", "token", token(OWNER, "owner62"), "sn", SN, "username", ACCOUNT, "permission", "1",
                "from", String.valueOf(System.currentTimeMillis()),
                "to", String.valueOf(System.currentTimeMillis() + 86400000L));
        post("card/addble", "token", token(ACCOUNT, PASSWORD), "sn", SN, "cardname", "Mine", "cardno", "0A0B0C0D",
                "innerId", "3");
        LockSetActivity set = openLockSet(openFirstLock(startRemembered(ACCOUNT, PASSWORD)));

        set.findViewById(R.id.dellocklayout).performClick();
        // A granted user's delete dialog carries tips_delmanagerlock instead of the owner's
        // tips_dellock.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(text(R.string.tips_delmanagerlock)));
        dialog().findViewById(R.id.surenote).performClick();
        dialog().findViewById(R.id.cancelexit).performClick();

        // Both the permission removal and the success toast must have happened before the frames
        // and the request order are checked.
        waitFor(() -> server.lastRequest("lock/removepermission") != null
                && text(R.string.tips_delete_success).equals(toast()));
        // The first frame sent to the lock whose bytes 5 and 6 match; its byte 8 must be 3, the
        // innerId the card was added with.
        byte[] delete = lock.getFrames().stream().filter(f -> f[5] == 0x02 && f[6] == 0x08).findFirst().get();
        assertEquals(3, delete[8]);
        // The card is deleted on the server before the permission is removed.
        assertTrue(server.requests.indexOf(server.lastRequest("card/delete"))
                < server.requests.indexOf(server.lastRequest("lock/removepermission")));
        // The lock leaves ACCOUNT's group list, yet its record stays on the server for the owner.
        String groups = post("group/locks", "token", token(ACCOUNT, PASSWORD));
        assertFalse(groups, groups.contains(SN));
        assertNotNull(server.lock(SN));
    }

    /** A lock added by the account on the server, in range with the same key, on a phone with Bluetooth LE. */
    private StandInLock lockInRange(String account, String password) {
        // Registers the account, makes the phone report Bluetooth LE so the app takes its
        // Bluetooth paths, and hands the token, SN and the other two values to addedLock.
        register(account, password);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return addedLock(token(account, password), SN, "DoDo-61", "1");
    }

    /**
     * Opens the settings over the details and lets the gateway list they fetch at once come in, as a user would before tapping:
     * LockSetActivity reads each reply under the request it made last.
     */
    private LockSetActivity openLockSet(LockDetailsActivity details) {
        details.findViewById(R.id.lockset).performClick();
        LockSetActivity set = next(details, LockSetActivity.class);
        // The settings screen asks for the gateway list as it opens; this waits for that request,
        // then lets 500 ms pass so its reply is read before a tap starts a newer request.
        waitFor(() -> server.lastRequest("gateway/list") != null);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
        return set;
    }

    private static PopupWindow popup() {
        // Robolectric's latest popup, which is what the group and gateway rows open; null while
        // none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the picker's wheel to a row and confirms it. */
    private static void pick(int row) {
        ((LoopView) popup().getContentView().findViewById(R.id.loopView)).setCurrentPosition(row);
        // The wheel is turned first because the sure button acts on the row the wheel is on.
        popup().getContentView().findViewById(R.id.sure).performClick();
    }
}
