/*
 * Drives the add-lock screens under Robolectric against a StandInServer and, for Bluetooth adds, a
 * StandInLock installed before sign-in. A Bluetooth add goes from the home title bar to the add
 * types, then the scan list, then a tapped row; the tap queries the server, pairs with the lock
 * and posts lock/add, after which tests check the request fields, the key the lock holds and the
 * home list once results are passed back up the chain. Serial-number adds go through
 * InputAddActivity and lock/addbysn. addTypes is set by openScanList and read later by
 * returnResult, so that helper must run first. Refusals and network failures show as toasts and
 * activities left open.
 */
package com.melleza.lockapp.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.AddLockNameActivity;
import com.melleza.lockapp.controller.activity.InputAddActivity;
import com.melleza.lockapp.controller.activity.LockListActivity;
import com.melleza.lockapp.controller.activity.ShowAddTypeActivity;
import com.melleza.lockapp.controller.fragment.HomeFragment;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;

/** Adding a lock: over Bluetooth from the scan list, by serial number, and naming it after the add. */
@RunWith(RobolectricTestRunner.class)
public class AddLockJobsTest {
    private static final String ACCOUNT = "13800000031";
    private static final String OTHER = "13800000032";
    /**
     * Serves both as the lock's Bluetooth address and as the sn the app sends to the server.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private StandInServer server;
    /**
     * Set by openScanList; tests need it to pass results from the scan list back to home.
     */
    private ShowAddTypeActivity addTypes;

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void addLockOverBluetoothShowsItOnHome() {
        StandInLock lock = new StandInLock(MAC, "DoDo-0001");
        lock.install();
        Activity main = startSignedIn(ACCOUNT, "secret1");
        LockListActivity list = addOverBluetooth(main);

        Map<String, String> add = server.lastRequest("lock/add");
        assertEquals(MAC, add.get("sn"));
        assertEquals("DoDo-0001", add.get("name"));
        assertEquals("1", add.get("type"));
        assertEquals("V1.3.0", add.get("version"));
        assertEquals(text(R.string.tips_add_success), toast());
        // The lock holds the key the server keeps for it, and its clock was set.
        assertTrue(post("group/locks", "token", token(ACCOUNT, "secret1")).contains("\"key\":\"" + lock.getKey() + "\""));
        assertNotNull(lock.getClock());

        // Results go back one level at a time: scan list to add types, then add types to home,
        // which then lists the lock.
        returnResult(addTypes, list);
        returnResult(main, addTypes);
        waitFor(() -> texts(homeView(main)).contains("DoDo-0001"));
    }

    @Test
    public void lockWithFewerThanTwentyEntriesIsAdded() {
        new StandInLock(MAC, "DoDo-0001").install();
        // The server answers the lock query with 3 entries, fewer than twenty, and the add must
        // still succeed.
        server.setQueryEntries(3);
        addOverBluetooth(startSignedIn(ACCOUNT, "secret1"));
        assertEquals(text(R.string.tips_add_success), toast());
    }

    @Test
    public void secondPairingAfterAFailedAddSendsTheEntriesAgain() {
        new StandInLock(MAC, "DoDo-0001").install();
        register(OTHER, "secret2");
        LockListActivity list = openScanList(startSignedIn(ACCOUNT, "secret1"));
        tapRow(list, 0);
        // Added elsewhere while this phone pairs it, so this add fails; deleted there, then tried again.
        waitFor(() -> server.lastRequest("lock/query") != null);
        post("lock/add", "token", token(OTHER, "secret2"), "sn", MAC, "name", "Theirs", "type", "1", "version", "V1.3.0");
        waitFor(() -> text(R.string.tips_add_failed).equals(toast()));
        // The other account deletes the lock, so the second tap on the same row can add it.
        post("lock/delete", "token", token(OTHER, "secret2"), "sn", MAC);

        tapRow(list, 0);
        waitFor(list::isFinishing);
        assertEquals(text(R.string.tips_add_success), toast());
    }

    @Test
    public void lockQueryFailingOnTheNetworkLetsTheUserTryAgain() {
        new StandInLock(MAC, "DoDo-0001").install();
        LockListActivity list = openScanList(startSignedIn(ACCOUNT, "secret1"));
        StandInServer.stop();
        // The row is tapped with the server stopped, so the lock query fails on the network.
        tapRow(list, 0);
        waitFor(() -> text(R.string.connect_failed_tips).equals(toast()));

        server = server();
        tapRow(list, 0);
        // A fresh lock/query after restarting shows the same row can be tried again.
        waitFor(() -> server.lastRequest("lock/query") != null);
    }

    @Test
    public void lockAddedElsewhereIsRefusedBeforePairing() {
        StandInLock lock = new StandInLock(MAC, "DoDo-0001");
        lock.install();
        register(OTHER, "secret2");
        post("lock/add", "token", token(OTHER, "secret2"), "sn", MAC, "name", "Theirs", "type", "1", "version", "V1.3.0");
        Activity main = startSignedIn(ACCOUNT, "secret1");
        LockListActivity list = openScanList(main);

        tapRow(list, 0);
        waitFor(() -> text(R.string.tips_hadlock).equals(toast()));
        // No frames reached the lock and it holds no key: the refusal came before any Bluetooth
        // exchange.
        assertTrue(lock.getFrames().isEmpty());
        assertNull(lock.getKey());
        assertFalse(list.isFinishing());
    }

    @Test
    public void renameAfterAddingOverBluetooth() {
        new StandInLock(MAC, "DoDo-0001").install();
        Activity main = startSignedIn(ACCOUNT, "secret1");
        LockListActivity list = addOverBluetooth(main);

        // The naming screen follows the scan list and starts with the name the lock reported.
        AddLockNameActivity naming = next(list, AddLockNameActivity.class);
        EditText name = naming.findViewById(R.id.editlockname);
        assertEquals("DoDo-0001", name.getText().toString());
        name.setText("Front door");
        naming.findViewById(R.id.btnsure).performClick();
        waitFor(naming::isFinishing);
        assertEquals(text(R.string.tips_modify_success), toast());
        assertEquals(MAC, server.lastRequest("lock/rename").get("sn"));

        returnResult(addTypes, list);
        returnResult(main, addTypes);
        waitFor(() -> texts(homeView(main)).contains("Front door"));
        // The old name is gone from home, so the rename replaced the entry instead of adding one.
        assertFalse(texts(homeView(main)).contains("DoDo-0001"));
    }

    @Test
    public void renameFailingOnTheNetworkIsReported() {
        StandInServer.stop();
        // Launched directly with the sn and name extras, with no sign-in and the server already
        // stopped.
        AddLockNameActivity naming = launch(AddLockNameActivity.class,
                new Intent().putExtra("sn", MAC).putExtra("name", "DoDo-0001"));
        naming.findViewById(R.id.btnsure).performClick();

        waitFor(() -> text(R.string.connect_failed_tips).equals(toast()));
        // After the failure no dialog is left showing and the screen stays open for another try.
        assertFalse(dialog().isShowing());
        assertFalse(naming.isFinishing());
    }

    @Test
    public void addLockBySerialNumber() {
        Activity main = startSignedIn(ACCOUNT, "secret1");
        InputAddActivity input = openInputAdd(main, "AB12CD34", "Back door");

        waitFor(input::isFinishing);
        assertEquals(text(R.string.tips_add_success), toast());
        Map<String, String> add = server.lastRequest("lock/addbysn");
        // The typed "AB12CD34" is sent as "0xab12cd34": lower-cased and prefixed with 0x.
        assertEquals("0xab12cd34", add.get("sn"));
        assertEquals("Back door", add.get("name"));
        assertTrue(post("group/locks", "token", token(ACCOUNT, "secret1")).contains("\"name\":\"Back door\""));
    }

    @Test
    public void serialNumberAddedElsewhereGetsItsNotice() {
        register(OTHER, "secret2");
        // Another account takes the same serial first, so this phone's add must be refused.
        post("lock/addbysn", "token", token(OTHER, "secret2"), "sn", "0xab12cd34", "name", "Theirs", "checkcode", "111111");
        Activity main = startSignedIn(ACCOUNT, "secret1");
        InputAddActivity input = openInputAdd(main, "AB12CD34", "Back door");

        waitFor(() -> text(R.string.tips_hadlock).equals(toast()));
        assertFalse(input.isFinishing());
    }

    /** Home title bar's add action, the first lock type, the lock's row: pairs and adds it. */
    private LockListActivity addOverBluetooth(Activity main) {
        LockListActivity list = openScanList(main);
        tapRow(list, 0);
        // Both conditions are needed: lock/add is sent before the scan list finishes, and the test
        // needs both steps done.
        waitFor(() -> server.lastRequest("lock/add") != null && list.isFinishing());
        return list;
    }

    /** Home title bar's add action, then the first lock type: the scan list, with the lock listed. */
    private LockListActivity openScanList(Activity main) {
        homeView(main).findViewById(R.id.btnRight).performClick();
        addTypes = next(main, ShowAddTypeActivity.class);
        addTypes.findViewById(R.id.relativelayout1).performClick();
        LockListActivity list = next(addTypes, LockListActivity.class);
        ListView rows = list.findViewById(R.id.locklistview);
        // Rows appear only after the scan finds the installed lock, so the adapter count is
        // polled.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        return list;
    }

    private static void tapRow(LockListActivity list, int position) {
        ListView rows = list.findViewById(R.id.locklistview);
        // The row view is built from the adapter and clicked directly; that click starts the query
        // and pairing here.
        rows.getAdapter().getView(position, null, rows).performClick();
    }

    /** Home title bar's serial-number action; types the serial and name and taps add. */
    private static InputAddActivity openInputAdd(Activity main, String sn, String name) {
        homeView(main).findViewById(R.id.btnopertaion).performClick();
        InputAddActivity input = next(main, InputAddActivity.class);
        ((EditText) input.findViewById(R.id.editsn)).setText(sn);
        ((EditText) input.findViewById(R.id.editname)).setText(name);
        input.findViewById(R.id.btnadd).performClick();
        return input;
    }

    private static View homeView(Activity main) {
        // Home is found among the main activity's fragments by type; with none present the test
        // fails with an AssertionError.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return fragment.getView();
        }
        throw new AssertionError("no home tab");
    }
}
