/*
 * Drives card and fingerprint management from the lock's details screen through AppDriver,
 * checking the screens, the StandInServer's requests and the frames and stores of the StandInLock.
 * setUp only starts the server; each test calls openLock first, which registers the account and
 * sets token and, for lock types other than "0", sets lock, so both fields are null until then.
 * Flows that fail once are retried on the same screen to show that the screen recovers. frame and
 * count find the lock's received frames by the group and code in bytes 5 and 6, and
 * loadingShownSince checks that no loading dialog is left up.
 */
package com.melleza.lockapp.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.AddCardActivity;
import com.melleza.lockapp.controller.activity.AddFingerActivity;
import com.melleza.lockapp.controller.activity.ListCradActivity;
import com.melleza.lockapp.controller.activity.ListFingerActivity;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;
import com.melleza.lockapp.view.loopview.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cards and fingerprints of a lock already added, from the lock's details screen: the jobs, then the
 * rules and refusals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFingerJobsTest {
    private static final String ACCOUNT = "13800000061";
    private static final String PASSWORD = "secret6";
    private static final String SN = "AA:BB:CC:DD:EE:61";

    private StandInServer server;
    private StandInLock lock;
    private String token;

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void cardsAreListedEditedAndDeleted() {
        LockDetailsActivity details = openLock("1");
        // The card is put on the server in slot 3 with a window from 2027-03-01 to 2027-09-30, so
        // the list has a row to edit.
        post("card/addble", "token", token, "sn", SN, "cardname", "Hall", "cardno", "12AB34CD", "innerId", "3",
                "from", "" + DateUtil.toMillis(DateUtil.parseDate("2027-03-01", "yyyy-MM-dd")),
                "to", "" + DateUtil.toMillis(DateUtil.parseDate("2027-09-30", "yyyy-MM-dd")));
        ListCradActivity cards = openCards(details);
        ListView list = cards.findViewById(R.id.cardlistview);
        waitFor(() -> texts(list).contains("Hall"));

        // Tapping the row opens AddCardActivity filled with that card for editing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AddCardActivity edit = next(cards, AddCardActivity.class);
        ((EditText) edit.findViewById(R.id.tvicname)).setText("Front hall"); // the start date stays as filled in
        String from = "2027-03-01";
        String to = pickDate(edit, R.id.endtimelayout, 1);
        tap(edit.findViewById(R.id.btnsure));
        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        tap(edit.findViewById(R.id.btnleft));
        returnResult(cards, edit);
        waitFor(() -> texts(list).contains("Front hall"));
        // The row text at index 1 must end with the kept start and the newly picked end joined by
        // " to ".
        assertTrue(texts(list).toString(), texts(list).get(1).endsWith(from + " to " + to));

        swipeMenu(list, 0, 0);
        waitFor(() -> text(R.string.tips_delete_success).equals(toast()));
        assertEquals(0, list.getAdapter().getCount());
        // The delete must have sent a 0x02/0x08 frame whose byte 8 is 3, the slot the card was
        // added under, and the server's card list must be empty.
        assertEquals(3, frame(0x02, 0x08)[8]);
        assertTrue(post("card/list", "token", token, "sn", SN).contains("\"cardList\":[]"));
    }

    @Test
    public void lockReadsAPermanentCardAndTheListDeletesItFromItsSlot() {
        LockDetailsActivity details = openLock("1");
        ListCradActivity cards = openCards(details);
        AddCardActivity add = openAddCard(cards, "Garage");
        ((ToggleButton) add.findViewById(R.id.alltime)).setChecked(true);
        // The first card/addble is made to fail, which must give connect_failed_tips and leave the
        // screen open for a second read of the same card.
        server.failNext("card/addble", -1);
        readCard(add, "A1B2C3D4");
        waitFor(() -> text(R.string.connect_failed_tips).equals(toast()));
        readCard(add, "A1B2C3D4"); // tried again with the same card

        waitFor(add::isFinishing);
        // The lock holds the card in slot 1 with no time window, and the server got that slot as
        // innerId with no from value, since alltime was checked.
        assertEquals(Collections.singletonMap(1, "A1B2C3D4"), lock.getCards());
        assertNull(lock.getCardWindow(1));
        Map<String, String> sent = server.lastRequest("card/addble");
        assertEquals(Arrays.asList("A1B2C3D4", "1", null), Arrays.asList(sent.get("cardno"), sent.get("innerId"), sent.get("from")));
        returnResult(cards, add);
        ListView list = cards.findViewById(R.id.cardlistview);
        waitFor(() -> texts(list).contains("Garage"));

        swipeMenu(list, 0, 0);
        waitFor(() -> text(R.string.tips_delete_success).equals(toast()));
        assertTrue(lock.getCards().isEmpty());
    }

    @Test
    public void fingerprintsAreListedRenamedDeletedAndCleared() {
        LockDetailsActivity details = openLock("2");
        // Two fingerprints are put on the server in slots 1 and 2, so the list opens with both.
        post("finger/add", "token", token, "sn", SN, "name", "Thumb", "innerId", "1");
        post("finger/add", "token", token, "sn", SN, "name", "Index", "innerId", "2");
        ListFingerActivity fingers = openFingers(details);
        ListView list = fingers.findViewById(R.id.fingerlistview);
        waitFor(() -> texts(list).containsAll(Arrays.asList("Thumb", "Index")));

        // This swipe action renames: the text confirmed in the dialog becomes the name on both the
        // list and the server.
        swipeMenu(list, 0, 0);
        confirmDialog("Left thumb");
        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        assertTrue(texts(list).contains("Left thumb"));
        assertTrue(post("finger/list", "token", token, "sn", SN).contains("Left thumb"));

        // Deleting asks for the login password and then a second confirmation; the first try fails
        // at finger/delete with connect_failed_tips, and the same steps repeated succeed.
        server.failNext("finger/delete", -1);
        swipeMenu(list, 1, 1);
        confirmDialog(PASSWORD);
        confirmDialog(null);
        waitFor(() -> text(R.string.connect_failed_tips).equals(toast()));
        swipeMenu(list, 1, 1); // tried again
        confirmDialog(PASSWORD);
        confirmDialog(null);
        waitFor(() -> text(R.string.tips_delete_success).equals(toast()));
        // The last 0x02/0x23 frame must carry 1 in byte 7 and 2 in byte 8.
        assertEquals(Arrays.asList(1, 2), Arrays.asList((int) frame(0x02, 0x23)[7], (int) frame(0x02, 0x23)[8]));
        assertFalse(texts(list).contains("Index"));
        assertFalse(post("finger/list", "token", token, "sn", SN).contains("Index"));

        // Counts the dialogs shown so far, so loadingShownSince looks only at those opened by del
        // and clear.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(fingers.findViewById(R.id.del)); // no row picked: nothing to delete
        // clear must end with clearsuccess after a 0x02/0x24 frame reached the lock; frame throws
        // if there is none.
        tap(fingers.findViewById(R.id.clear));
        waitFor(() -> text(R.string.clearsuccess).equals(toast()));
        frame(0x02, 0x24);
        assertFalse("the screen is left waiting", loadingShownSince(dialogs));
    }

    @Test
    public void enrolledFingerprintIsListed() {
        LockDetailsActivity details = openLock("2");
        ListFingerActivity fingers = openFingers(details);
        // finger/add fails on the first try; after the retry the lock holds exactly one
        // fingerprint, in slot 1, and the server got innerId 1.
        server.failNext("finger/add", -1);
        AddFingerActivity add = openAddFinger(fingers, "Thumb");
        waitFor(() -> text(R.string.connect_failed_tips).equals(toast()));
        tap(add.findViewById(R.id.btnsure)); // tried again

        waitFor(add::isFinishing);
        assertEquals(Collections.singletonList(1), lock.getFingerprints());
        assertEquals("1", server.lastRequest("finger/add").get("innerId"));
        returnResult(fingers, add);
        ListView list = fingers.findViewById(R.id.fingerlistview);
        waitFor(() -> texts(list).contains("Thumb"));
    }

    @Test
    public void nbLockTakesATypedEightCharacterNumberOnly() {
        LockDetailsActivity details = openLock("0");
        ListCradActivity cards = openCards(details);
        AddCardActivity add = openAddCard(cards, "Office");
        ((ToggleButton) add.findViewById(R.id.alltime)).setChecked(true);
        EditText number = add.findViewById(R.id.tvcardseri);

        // Seven characters give tips_carderrorformat at once, with no card/add sent; the
        // eight-character number is then sent as cardno through card/add, not the card/addble used
        // for the other lock types here.
        number.setText("1234ABC");
        tap(add.findViewById(R.id.btnsure));
        assertEquals(text(R.string.tips_carderrorformat), toast());
        assertNull(server.lastRequest("card/add"));

        number.setText("1234ABCD");
        tap(add.findViewById(R.id.btnsure));
        waitFor(add::isFinishing);
        assertEquals("1234ABCD", server.lastRequest("card/add").get("cardno"));
        returnResult(cards, add);
        ListView list = cards.findViewById(R.id.cardlistview);
        waitFor(() -> texts(list).contains("Office"));
    }

    @Test
    public void cardReadForATimeWindowIsStoredWithItOnLockAndServer() {
        LockDetailsActivity details = openLock("1");
        AddCardActivity add = openAddCard(openCards(details), "Visitor");
        ((ToggleButton) add.findViewById(R.id.alltime)).setChecked(true);
        ((ToggleButton) add.findViewById(R.id.alltime)).setChecked(false); // and back: the time rows show again
        assertEquals(View.VISIBLE, add.findViewById(R.id.starttimelayout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.endtimelayout).getVisibility());
        String from = pickDate(add, R.id.starttimelayout, 0);
        String to = pickDate(add, R.id.endtimelayout, 1);
        readCard(add, "0000BEEF");

        waitFor(add::isFinishing);
        // Lock windows count minutes from 2018-01-01 00:00:00, so a date one day after that start
        // gives 1440; the server gets the same dates in milliseconds instead.
        long start2018 = DateUtil.parseDateTime("2018-01-01 00:00:00");
        int[] window = lock.getCardWindow(1);
        assertEquals((DateUtil.dateToMillis(from) - start2018) / 60000, window[0]);
        assertEquals((DateUtil.dateToMillis(to) - start2018) / 60000, window[1]);
        Map<String, String> sent = server.lastRequest("card/addble");
        assertEquals(String.valueOf(DateUtil.dateToMillis(from)), sent.get("from"));
        assertEquals(String.valueOf(DateUtil.dateToMillis(to)), sent.get("to"));
    }

    @Test
    public void fullCardStoreGivesItsNotice() {
        LockDetailsActivity details = openLock("1");
        // With capacity 0 the read is refused with tips_iccardcountlimit, the screen stays open
        // and nothing reaches card/addble.
        lock.setCardCapacity(0);
        AddCardActivity add = openAddCard(openCards(details), "Spare");
        ((ToggleButton) add.findViewById(R.id.alltime)).setChecked(true);
        readCard(add, "A1B2C3D4");

        waitFor(() -> text(R.string.tips_iccardcountlimit).equals(toast()));
        assertFalse(add.isFinishing());
        assertNull(server.lastRequest("card/addble"));

        lock.presentCard(null); // tried again, with no card laid on the reader: the read times out
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(add.findViewById(R.id.btnsure));
        confirmDialog(null);
        // Waits for the second 0x02/0x06 frame, the retry's read, then advances the main looper 22
        // seconds so the read's timeout passes; no loading dialog opened since may still be up.
        waitFor(() -> count(0x02, 0x06) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertFalse("the screen is left waiting", loadingShownSince(dialogs));
    }

    @Test
    public void cardStaysWhenTheLockRefusesTheKey() {
        LockDetailsActivity details = openLock("1");
        post("card/addble", "token", token, "sn", SN, "cardname", "Hall", "cardno", "12AB34CD", "innerId", "3");
        // After this setKey the delete must end in tips_delete_failed with the row kept and no
        // card/delete sent.
        lock.setKey("00000000");
        ListView list = openCards(details).findViewById(R.id.cardlistview);
        waitFor(() -> texts(list).contains("Hall"));

        swipeMenu(list, 0, 0);
        waitFor(() -> text(R.string.tips_delete_failed).equals(toast()));
        assertTrue(texts(list).contains("Hall"));
        assertNull(server.lastRequest("card/delete"));
    }

    @Test
    public void fingerprintDeleteNeedsTheLoginPassword() {
        LockDetailsActivity details = openLock("2");
        post("finger/add", "token", token, "sn", SN, "name", "Thumb", "innerId", "1");
        ListFingerActivity fingers = openFingers(details);
        ListView list = fingers.findViewById(R.id.fingerlistview);
        waitFor(() -> texts(list).contains("Thumb"));

        swipeMenu(list, 0, 1);
        // A wrong password stops the delete before anything reaches the lock or the server, and
        // the row stays.
        confirmDialog("wrong" + PASSWORD);
        waitFor(() -> text(R.string.tips_password_noequre).equals(toast()));
        assertTrue(lock.getFrames().isEmpty());
        assertTrue(texts(list).contains("Thumb"));
        assertNull(server.lastRequest("finger/delete"));
    }

    @Test
    public void lockRefusingTheFingerprintGivesItsNotice() {
        LockDetailsActivity details = openLock("2");
        // The lock refuses enrolment: after its 0x02/0x22 frame the screen shows tips_add_failed,
        // stays open and sends no finger/add.
        lock.setRefuseFingerprint(true);
        AddFingerActivity add = openAddFinger(openFingers(details), "Thumb");

        waitFor(() -> text(R.string.tips_add_failed).equals(toast()));
        frame(0x02, 0x22);
        assertFalse(add.isFinishing());
        assertNull(server.lastRequest("finger/add"));

        lock.setNoFinger(true); // tried again, with no finger laid on the reader: the enrolment times out
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(add.findViewById(R.id.btnsure));
        // Waits for the retry's second 0x02/0x22 frame, then advances the main looper 32 seconds
        // so the enrolment times out.
        waitFor(() -> count(0x02, 0x22) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertFalse("the screen is left waiting", loadingShownSince(dialogs));
    }

    private ListCradActivity openCards(LockDetailsActivity details) {
        tap(details.findViewById(R.id.managecard));
        return next(details, ListCradActivity.class);
    }

    private AddCardActivity openAddCard(ListCradActivity cards, String name) {
        tap(cards.findViewById(R.id.btnRight));
        AddCardActivity add = next(cards, AddCardActivity.class);
        ((EditText) add.findViewById(R.id.tvicname)).setText(name);
        return add;
    }

    /** Confirms the add, accepts the notice to hold the card to the lock, and lays the card on the reader. */
    private void readCard(AddCardActivity add, String card) {
        tap(add.findViewById(R.id.btnsure));
        confirmDialog(null);
        // Presents the card only after the lock has received a 0x02/0x06 frame, so it lands once
        // the read has begun; count includes earlier reads, so on a second call this wait is met
        // at once.
        waitFor(() -> count(0x02, 0x06) > 0);
        lock.presentCard(card);
    }

    private ListFingerActivity openFingers(LockDetailsActivity details) {
        tap(details.findViewById(R.id.managefinger));
        return next(details, ListFingerActivity.class);
    }

    private AddFingerActivity openAddFinger(ListFingerActivity fingers, String name) {
        tap(fingers.findViewById(R.id.btnRight));
        AddFingerActivity add = next(fingers, AddFingerActivity.class);
        ((EditText) add.findViewById(R.id.tvfingername)).setText(name);
        // Tapping btnsure here starts the enrolment at once, so callers receive a screen already
        // enrolling.
        tap(add.findViewById(R.id.btnsure));
        return add;
    }

    /** The account signed in on the phone, owning one lock of the type; the lock's details screen open. */
    private LockDetailsActivity openLock(String lockType) {
        register(ACCOUNT, PASSWORD);
        token = token(ACCOUNT, PASSWORD);
        // Type "0" is only added on the server with lock/addbysn and the Bluetooth adapter is
        // switched on through its shadow, leaving lock unset; other types install a lock through
        // addedLock.
        if ("0".equals(lockType)) {
            post("lock/addbysn", "token", token, "sn", SN, "name", "NB-61", "checkcode", "111111");
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        } else {
            lock = addedLock(token, SN, "DoDo-61", lockType);
        }
        return openFirstLock(startRemembered(ACCOUNT, PASSWORD));
    }

    /** Taps the date row, turns the picker's year wheel by the steps and confirms: the date shown. */
    private static String pickDate(Activity screen, int row, int years) {
        screen.findViewById(row).performClick();
        AlertDialog picker = (AlertDialog) dialog();
        // With 0 steps the year wheel stays where the picker opened; positive steps turn it
        // forward by that many positions.
        if (years > 0) {
            LoopView year = wheels(picker.getWindow().getDecorView()).get(0);
            year.setCurrentPosition(year.getCurrentPosition() + years);
        }
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The date is read from tvstarttime for the start row and from tvendtime for any other
        // row.
        return ((TextView) screen.findViewById(row == R.id.starttimelayout ? R.id.tvstarttime : R.id.tvendtime))
                .getText().toString();
    }

    /** true while a loading dialog shown after the first n dialogs is up. */
    private static boolean loadingShownSince(int n) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs shown after the first n are checked; a loading dialog is one that is still
        // showing and contains R.id.loading_text.
        for (Dialog dialog : shown.subList(n, shown.size())) {
            if (dialog.isShowing() && dialog.findViewById(R.id.loading_text) != null) return true;
        }
        return false;
    }

    /** The last frame the lock received with this group and code. */
    private byte[] frame(int group, int code) {
        List<byte[]> frames = lock.getFrames();
        // Scans from the newest frame so the latest match wins; masking with 0xFF compares bytes
        // as 0 to 255, so codes above 0x7F still match.
        for (int i = frames.size() - 1; i >= 0; i--) {
            if ((frames.get(i)[5] & 0xFF) == group && (frames.get(i)[6] & 0xFF) == code) return frames.get(i);
        }
        throw new AssertionError("the lock received no " + group + "/" + code);
    }

    /** How many frames the lock received with this group and code. */
    private long count(int group, int code) {
        // Counts every matching frame the lock received in the test, including those of earlier
        // attempts.
        return lock.getFrames().stream().filter(f -> (f[5] & 0xFF) == group && (f[6] & 0xFF) == code).count();
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }
}
