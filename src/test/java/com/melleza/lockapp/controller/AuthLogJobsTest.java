/*
 * Drives the lock's details screens through AppDriver against a StandInServer and a StandInLock,
 * then checks what the screens show and what reached the server or the lock. setUp registers the
 * owner and GRANTEE, keeps the owner's token and adds one lock, so every test starts with an owned
 * lock and no grants; closeAll runs after each test. Tests seed state directly with post calls
 * (grant, addCard, door/record) and read it back through the same endpoints, using find to pull
 * single values out of the JSON replies. Screens are reached in a fixed order: details, then
 * AuthActivity, then AuthUserActivity.
 */
package com.melleza.lockapp.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.AuthActivity;
import com.melleza.lockapp.controller.activity.AuthLogActivity;
import com.melleza.lockapp.controller.activity.AuthUserActivity;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.controller.activity.OperateActivity;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;

/** The lock's details screen: authorising users, the authorised users, and the two logs. */
@RunWith(RobolectricTestRunner.class)
public class AuthLogJobsTest {
    private static final String OWNER = "13800000701";
    private static final String PWD = "secret7";
    private static final String GRANTEE = "13800000702";
    private static final String SN = "AA:BB:CC:DD:EE:07";
    private static final String NAME = "DoDo-0007";
    /**
     * One hour in milliseconds, 3,600,000; grant uses it for a window from one hour back to 24
     * hours ahead.
     */
    private static final long HOUR = 3600 * 1000L;

    private StandInServer server;
    private StandInLock lock;
    /**
     * The owner's token from setUp; every helper post goes out under it except addCard, which
     * signs in as the card's own account.
     */
    private String token;

    @Before
    public void setUp() {
        server = server();
        register(OWNER, PWD);
        register(GRANTEE, "secret8");
        token = token(OWNER, PWD);
        lock = addedLock(token, SN, NAME, "1");
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void authoriseUserForTimeWindow() {
        AuthActivity auth = openAuth();
        TextView start = auth.findViewById(R.id.tvstarttime);
        TextView end = auth.findViewById(R.id.tvendtime);
        ((TextView) auth.findViewById(R.id.editaccount)).setText(GRANTEE);
        tap(auth.findViewById(R.id.btnauth));

        // The toast is the only sign that the grant has finished, so the request and list checks
        // wait for it first.
        waitFor(() -> text(R.string.tips_auth_success).equals(toast()));
        Map<String, String> sent = server.lastRequest("auth/add");
        assertEquals(GRANTEE, sent.get("username"));
        assertEquals(SN, sent.get("sn"));
        // The window sent must match the two time rows: the sent millisecond values are formatted
        // with DateUtil.formatToMinute and compared with the rows' text.
        assertEquals("2", sent.get("permission"));
        assertEquals(start.getText().toString(), DateUtil.formatToMinute(Long.parseLong(sent.get("from"))));
        assertEquals(end.getText().toString(), DateUtil.formatToMinute(Long.parseLong(sent.get("to"))));
        // The authUsers reply must hold the grantee's userName field, so the grant reached the
        // server's list and not only its request log.
        assertTrue(authUsers().contains("\"userName\":\"" + GRANTEE + "\""));
    }

    @Test
    public void authoriseRefusedForUnknownUserAndTooManyGrants() {
        AuthActivity auth = openAuth();
        TextView account = auth.findViewById(R.id.editaccount);
        account.setText("13899999999");
        tap(auth.findViewById(R.id.btnauth));
        // An account that was never registered is refused with tips_useronexits before any grant
        // is made.
        waitFor(() -> text(R.string.tips_useronexits).equals(toast()));

        // Ten more accounts, 13800000800 to 13800000809, are registered and granted straight
        // through the server; with these ten grants in place the next grant from the screen must
        // be refused with tips_authover and leave GRANTEE off the list.
        for (int i = 0; i < 10; i++) {
            register("1380000080" + i, "secret9");
            grant("1380000080" + i);
        }
        account.setText(GRANTEE);
        tap(auth.findViewById(R.id.btnauth));
        waitFor(() -> text(R.string.tips_authover).equals(toast()));
        assertFalse(authUsers().contains("\"userName\":\"" + GRANTEE + "\""));
    }

    @Test
    public void pickAuthorisedUserAndChangeItsWindow() {
        String id = grant(GRANTEE);
        // The grant's valideFrom as minute text; the modify must later send this same start
        // because only the end row is changed.
        String from = DateUtil.formatToMinute(Long.parseLong(find(authUsers(), "\"valideFrom\":\"(\\d+)\"")));
        AuthActivity auth = openAuth();
        tap(auth.findViewById(R.id.btnauthuser));
        AuthUserActivity users = next(auth, AuthUserActivity.class);
        ListView list = users.findViewById(R.id.authuserlistview);
        // Waits for the list to lay out its one row before reading or clicking it.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains(GRANTEE));

        // Picking the row hands the account back to AuthActivity through returnResult; the screen
        // then shows the account, labels btnauth with R.string.sure, and its tap sends auth/modify
        // instead of auth/add.
        list.performItemClick(list.getChildAt(0), 0, 0);
        returnResult(auth, users);
        assertEquals(GRANTEE, ((TextView) auth.findViewById(R.id.editaccount)).getText().toString());
        assertEquals(text(R.string.sure), ((TextView) auth.findViewById(R.id.btnauth)).getText().toString());

        tap(auth.findViewById(R.id.endtimelayout));
        AlertDialog picker = (AlertDialog) dialog();
        wheels(picker.getWindow().getDecorView()).get(0).setCurrentPosition(1); // a year later
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        String end = ((TextView) auth.findViewById(R.id.tvendtime)).getText().toString();
        tap(auth.findViewById(R.id.btnauth));

        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        Map<String, String> sent = server.lastRequest("auth/modify");
        // The modify must carry the id that grant read back from auth/users, so the existing grant
        // is changed and no second one is added.
        assertEquals(id, sent.get("id"));
        assertEquals(from, DateUtil.formatToMinute(Long.parseLong(sent.get("from"))));
        assertEquals(end, DateUtil.formatToMinute(Long.parseLong(sent.get("to"))));
        assertTrue(authUsers().contains("\"valideTo\":\"" + sent.get("to") + "\""));
        // After the modify, AuthUserActivity must be the next screen started from auth.
        next(auth, AuthUserActivity.class);
    }

    @Test
    public void deleteAuthorisedUserKeepingCards() {
        grant(GRANTEE);
        addCard(GRANTEE, "5");
        AuthUserActivity users = openAuthUsers();

        // Swiping the only row opens the delete dialog; its sureexit button removes the grant
        // only.
        swipeMenu(users.findViewById(R.id.authuserlistview), 0, 0);
        assertEquals(text(R.string.tips_delauthshow), dialogText());
        tap(dialog().findViewById(R.id.sureexit));

        ListView list = users.findViewById(R.id.authuserlistview);
        waitFor(() -> list.getAdapter().getCount() == 0);
        // The lazy pattern captures the conds array up to its first closing bracket; "[]" means no
        // grants remain.
        assertEquals("[]", find(authUsers(), "\"conds\":(\\[.*?\\])"));
        // The card survives on the server, no card/delete was sent and the lock received no frame,
        // so this path leaves cards alone.
        assertTrue(cards().contains("\"cardNumber\":\"5\""));
        assertNull(server.lastRequest("card/delete"));
        assertTrue(lock.getFrames().isEmpty());
    }

    @Test
    public void deleteAuthorisedUserWithCardsOnLock() {
        grant(GRANTEE);
        addCard(GRANTEE, "5");
        addCard(GRANTEE, "9");
        AuthUserActivity users = openAuthUsers();

        swipeMenu(users.findViewById(R.id.authuserlistview), 0, 0);
        // Here the dialog's cancelexit button is taken, which removes the grantee's cards from the
        // lock and the server as well as the grant.
        tap(dialog().findViewById(R.id.cancelexit));

        ListView list = users.findViewById(R.id.authuserlistview);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("[]", find(authUsers(), "\"conds\":(\\[.*?\\])"));
        assertEquals("[]", find(cards(), "\"cardList\":(\\[.*?\\])"));
        StringBuilder deleted = new StringBuilder();
        // Collects byte 8 of every frame whose bytes 5 and 6 are 0x02 and 0x08; with cards added
        // in slots 5 and then 9, the text must be "5 9 ", one frame per card in that order.
        for (byte[] frame : lock.getFrames()) {
            if (frame[5] == 0x02 && frame[6] == 0x08) deleted.append(frame[8]).append(' ');
        }
        assertEquals("5 9 ", deleted.toString());
    }

    @Test
    public void serverRefusingACardStepKeepsAuthorisedUser() {
        grant(GRANTEE);
        addCard(GRANTEE, "5");
        ListView list = openAuthUsers().findViewById(R.id.authuserlistview);

        // card/list is the first step of the cancelexit path; with it set to fail, nothing is
        // removed and the delete dialog still closes.
        server.failNext("card/list", 1);
        swipeMenu(list, 0, 0);
        tap(dialog().findViewById(R.id.cancelexit));
        waitFor(() -> !dialog().isShowing()); // the screen is not left waiting

        // Second round: card/list answers and card/delete is set to fail; exactly one card/delete
        // goes out, the flow stops before auth/delete, and the grant and its row stay.
        server.failNext("card/delete", 1);
        swipeMenu(list, 0, 0);
        tap(dialog().findViewById(R.id.cancelexit));
        waitFor(() -> server.count("card/delete") == 1 && !dialog().isShowing());
        assertNull(server.lastRequest("auth/delete"));
        assertTrue(authUsers().contains("\"userName\":\"" + GRANTEE + "\""));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void lockRefusingKeyKeepsAuthorisedUser() {
        grant(GRANTEE);
        addCard(GRANTEE, "5");
        // After this setKey the lock's refusal must surface as tips_delete_failed, with the row,
        // the grant and the card all kept and no auth/delete sent.
        lock.setKey("QQQQQQQQ");
        AuthUserActivity users = openAuthUsers();

        swipeMenu(users.findViewById(R.id.authuserlistview), 0, 0);
        tap(dialog().findViewById(R.id.cancelexit));

        waitFor(() -> text(R.string.tips_delete_failed).equals(toast()));
        assertEquals(1, ((ListView) users.findViewById(R.id.authuserlistview)).getAdapter().getCount());
        assertTrue(authUsers().contains("\"userName\":\"" + GRANTEE + "\""));
        assertTrue(cards().contains("\"cardNumber\":\"5\""));
        assertNull(server.lastRequest("auth/delete"));
    }

    @Test
    public void authorisationLogListedAndEntryDeleted() {
        grant(GRANTEE);
        // startRemembered signs the owner in and openFirstLock opens the details of the owner's
        // single lock.
        LockDetailsActivity details = openFirstLock(startRemembered(OWNER, PWD));
        tap(details.findViewById(R.id.shouquanrz));
        AuthLogActivity log = next(details, AuthLogActivity.class);
        ListView list = log.findViewById(R.id.authrzlistview);
        waitFor(() -> list.getChildCount() == 1);
        // The single authorisation log row names both the owner who granted and GRANTEE.
        assertTrue(texts(list).contains(OWNER));
        assertTrue(texts(list).contains(GRANTEE));

        swipeMenu(list, 0, 0);
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Swiping the row deletes the entry: log/list of type "10" then returns an empty
        // oplogList.
        assertEquals("[]", find(logs("10"), "\"oplogList\":(\\[.*?\\])"));
    }

    @Test
    public void operationLogListedAndEntryDeleted() {
        grant(GRANTEE);
        // Records one door event of type 1 for the lock under the owner's token, so the operation
        // log has one row.
        post("door/record", "token", token, "type", "1", "deviceid", lockId());
        LockDetailsActivity details = openFirstLock(startRemembered(OWNER, PWD));
        tap(details.findViewById(R.id.operationrz));
        OperateActivity operate = next(details, OperateActivity.class);
        ListView list = operate.findViewById(R.id.rzlistview);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains(OWNER));
        assertTrue(texts(list).contains("open"));

        swipeMenu(list, 0, 0);
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Deleting the operation row empties log/list of type "" while the type "10" list still
        // names GRANTEE, so only the swiped entry went.
        assertEquals("[]", find(logs(""), "\"oplogList\":(\\[.*?\\])"));
        assertTrue(logs("10").contains(GRANTEE));
    }

    @Test
    public void logEntryDeletedElsewhereStaysListed() {
        post("door/record", "token", token, "type", "1", "deviceid", lockId());
        LockDetailsActivity details = openFirstLock(startRemembered(OWNER, PWD));
        tap(details.findViewById(R.id.operationrz));
        OperateActivity operate = next(details, OperateActivity.class);
        ListView list = operate.findViewById(R.id.rzlistview);
        waitFor(() -> list.getChildCount() == 1);

        // Deletes the entry on the server first, by the first id in the log list, so the swipe
        // then asks to delete an entry that no longer exists; the row must stay.
        post("log/delete", "token", token, "id", find(logs(""), "\"id\":(\\d+)"));
        swipeMenu(list, 0, 0);
        waitFor(() -> !dialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());
    }

    // --- helpers ---

    private AuthActivity openAuth() {
        // Each call starts a fresh signed-in session and walks from the details screen through
        // shouquan to AuthActivity.
        LockDetailsActivity details = openFirstLock(startRemembered(OWNER, PWD));
        tap(details.findViewById(R.id.shouquan));
        return next(details, AuthActivity.class);
    }

    private AuthUserActivity openAuthUsers() {
        AuthActivity auth = openAuth();
        tap(auth.findViewById(R.id.btnauthuser));
        AuthUserActivity users = next(auth, AuthUserActivity.class);
        ListView list = users.findViewById(R.id.authuserlistview);
        // Returns only once the list shows exactly one row, so callers must have made exactly one
        // grant beforehand.
        waitFor(() -> list.getChildCount() == 1);
        return users;
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.dialogcontent)).getText().toString();
    }

    /** The owner grants the account a window from an hour ago to a day ahead, as another phone would; returns its id. */
    private String grant(String account) {
        long now = System.currentTimeMillis();
        post("auth/add", "token", token, "sn", SN, "username", account, "permission", "2",
                "from", String.valueOf(now - HOUR), "to", String.valueOf(now + 24 * HOUR));
        // Reads the id back by matching id, sn and userName in that order inside one object; the
        // pattern relies on the server writing those three fields first and next to each other.
        return find(authUsers(), "\\{\"id\":\"(\\d+)\",\"sn\":\"[^\"]*\",\"userName\":\"" + account + "\"");
    }

    /** A card the account put on the lock in the given slot. */
    private void addCard(String account, String slot) {
        // Signs in with "secret8", the password GRANTEE was registered with, so only that account
        // can add cards this way; the card number is seven zeros and the slot, "00000005" for slot
        // "5".
        post("card/addble", "token", token(account, "secret8"), "sn", SN, "cardname", "card" + slot,
                "cardno", "0000000" + slot, "innerId", slot);
    }

    private String cards() {
        return post("card/list", "token", token, "sn", SN, "permission", "1");
    }

    private String authUsers() {
        return post("auth/users", "token", token, "deviceid", lockId(), "permission", "2");
    }

    private String logs(String type) {
        return post("log/list", "token", token, "deviceid", lockId(), "type", type);
    }

    private String lockId() {
        // The lock's server id: the id of the object whose sn is SN in the group/locks reply,
        // looked up afresh on every call.
        return find(post("group/locks", "token", token), "\\{\"id\":\"(\\d+)\",\"sn\":\"" + SN + "\"");
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // A missing match fails the test with the pattern and the whole reply in the message;
        // otherwise the first capture group is returned.
        assertTrue(regex + " in " + text, matcher.find());
        return matcher.group(1);
    }
}
