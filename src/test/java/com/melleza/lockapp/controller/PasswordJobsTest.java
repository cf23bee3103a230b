package com.melleza.lockapp.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melleza.lockapp.AppDriver;
import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.controller.activity.ManagePwdActivity;
import com.melleza.lockapp.controller.activity.NBPwdActivity;
import com.melleza.lockapp.controller.activity.SeeHousePwdActivity;
import com.melleza.lockapp.controller.activity.SendPwdActivity;
import com.melleza.lockapp.controller.fragment.CustomFragment;
import com.melleza.lockapp.controller.fragment.OffLineFragment;
import com.melleza.lockapp.controller.fragment.PermanentFragment;
import com.melleza.lockapp.controller.fragment.SinglePwdFragment;
import com.melleza.lockapp.controller.fragment.TimePwdFragment;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.standin.StandInLock;
import com.melleza.lockapp.standin.StandInServer;
import com.melleza.lockapp.view.loopview.LoopView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sending, listing and deleting a lock's passwords, from the lock's details screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    /**
     * Serial of the one lock openLock adds; every password request and pwd/list lookup names it.
     */
    private static final String SN = "AA:BB:CC:DD:EE:06";
    private StandInServer server;
    private StandInLock lock;
    private String token;
    /**
     * The lock's entry from group/locks, read again after a gateway is bound; tests take its
     * passwords, id, serialNo and key from it.
     */
    private JSONObject record;
    /**
     * Firmware version sent with lock/add; one test lowers it before calling openLock.
     */
    private String firmware = "V1.3.0";

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void bluetoothLockSendsItsPermanentPassword() throws Exception {
        SendPwdActivity screen = open(openLock("1", false), R.id.sendpwd, SendPwdActivity.class);
        // A Bluetooth lock (type "1") opens SendPwdActivity with these four tabs in this order.
        assertEquals(Arrays.asList("Permanent", "Time", "Single-use", "Custom"), texts(screen.findViewById(R.id.slidinglayout)));
        View page = page(screen, "Permanent", PermanentFragment.class);
        // The permanent password is the first entry of the record's passwords array, itself a JSON
        // string.
        String permanent = new JSONArray(record.getString("passwords")).getJSONObject(0).getString("pwd");

        // getCode fills the field with that stored password, and the SMS is tips_allpwd and
        // tips_allpwd2 around it, with no pwd/add call at all.
        tap(page, R.id.getCode);
        assertEquals(permanent, ((EditText) page.findViewById(R.id.editpwd)).getText().toString());
        String body = confirmSms(screen);
        assertEquals(text(R.string.tips_allpwd) + permanent + text(R.string.tips_allpwd2), body);
        assertNull("no server call", server.lastRequest("pwd/add"));
    }

    @Test
    public void bluetoothLockSendsATimeWindowPassword() throws Exception {
        SendPwdActivity screen = open(openLock("1", false), R.id.sendpwd, SendPwdActivity.class);
        View page = page(screen, "Time", TimePwdFragment.class);
        tap(page, R.id.getCode);
        String password = ((EditText) page.findViewById(R.id.editpwd)).getText().toString();
        String start = ((TextView) page.findViewById(R.id.tvstarttime)).getText().toString();
        // The end time starts as the start time; the picker moves only the year, so end must be
        // the picked year followed by start from its fifth character on.
        tap(page, R.id.endtimelayout);
        String year = pickNextYear();
        String end = ((TextView) page.findViewById(R.id.tvendtime)).getText().toString();
        assertEquals(year + start.substring(4), end);

        tap(page, R.id.btnsetpwd2);
        waitFor(() -> server.lastRequest("pwd/add") != null && messageShown());
        Map<String, String> sent = server.lastRequest("pwd/add");
        // A time password goes as type "2" with 255 uses and the end time, parsed back to
        // milliseconds, as "to".
        assertEquals("2", sent.get("type"));
        assertEquals("255", sent.get("times"));
        assertEquals(password, sent.get("password"));
        assertEquals(String.valueOf(DateUtil.toMillis(DateUtil.parseDate(end))), sent.get("to"));
        String body = confirmSms(screen);
        assertTrue(body, body.contains(text(R.string.tips_allpwd) + password));
        assertTrue(body, body.contains(text(R.string.validtime) + start));
        assertTrue(body, body.contains(text(R.string.overtime) + end));
    }

    @Test
    public void bluetoothLockSendsSingleUseAndCustomPasswords() throws Exception {
        SendPwdActivity screen = open(openLock("1", false), R.id.sendpwd, SendPwdActivity.class);
        View single = page(screen, "Single-use", SinglePwdFragment.class);
        tap(single, R.id.getCode);
        tap(single, R.id.btnsetpwd2);
        waitFor(() -> server.lastRequest("pwd/add") != null && messageShown());
        // A single-use password goes as type "3" with times "0".
        assertEquals("3", server.lastRequest("pwd/add").get("type"));
        assertEquals("0", server.lastRequest("pwd/add").get("times"));
        assertTrue(confirmSms(screen).contains(((EditText) single.findViewById(R.id.editpwd)).getText()));

        View custom = page(screen, "Custom", CustomFragment.class);
        ((EditText) custom.findViewById(R.id.editpwd)).setText("135790");
        ((EditText) custom.findViewById(R.id.editusetime)).setText("5");
        tap(custom, R.id.btnsetpwd2);
        // Waits on the password value, not on any request, since pwd/add was already recorded by
        // the single-use send above.
        waitFor(() -> "135790".equals(server.lastRequest("pwd/add").get("password")) && messageShown());
        assertEquals("5", server.lastRequest("pwd/add").get("times"));
        assertTrue(confirmSms(screen).contains(text(R.string.tips_allpwd) + "135790"));
    }

    @Test
    public void emptyFieldsAreAnswered() throws Exception {
        SendPwdActivity screen = open(openLock("1", false), R.id.sendpwd, SendPwdActivity.class);
        View time = page(screen, "Time", TimePwdFragment.class);
        // The time page is sent empty too, but only the toast after the custom page's tap is
        // checked.
        tap(time, R.id.btnsetpwd2);
        View custom = page(screen, "Custom", CustomFragment.class);
        tap(custom, R.id.btnsetpwd2);
        assertEquals(text(R.string.pc_tips_pwd_empty), toast());
        // With a generated password but no use count, the toast changes to the use-count one.
        tap(custom, R.id.getCode);
        tap(custom, R.id.btnsetpwd2);
        assertEquals(text(R.string.pc_tips_usetimes_empty), toast());
        // None of the empty sends may reach the server.
        assertNull("nothing sent", server.lastRequest("pwd/add"));
    }

    @Test
    public void nbLockSendsOfflineAndCustomPasswords() throws Exception {
        NBPwdActivity screen = open(openLock("0", false), R.id.sendpwd, NBPwdActivity.class);
        // An NB lock (type "0", added through addbysn) opens NBPwdActivity, whose tabs have
        // Offline instead of Permanent.
        assertEquals(Arrays.asList("Time", "Offline", "Single-use", "Custom"), texts(screen.findViewById(R.id.slidinglayout)));
        View offline = page(screen, "Offline", OffLineFragment.class);
        String start = ((TextView) offline.findViewById(R.id.tvstarttime)).getText().toString();
        tap(offline, R.id.btnsetpwd1);
        waitFor(PasswordJobsTest::messageShown);
        Map<String, String> sent = server.lastRequest("pwd/offline");
        // The offline request carries the shown start time with ":00" added as fromtime.
        assertEquals(start + ":00", sent.get("fromtime"));
        String issued = ((EditText) offline.findViewById(R.id.editpwd)).getText().toString();
        // The issued password must be on the server's list for the lock; that list doubles as the
        // assert message.
        assertTrue(post("pwd/list", "token", token, "sn", SN), post("pwd/list", "token", token, "sn", SN)
                .contains("\"password\":\"" + issued + "\""));
        String body = confirmSms(screen);
        assertTrue(body, body.contains(text(R.string.tips_allpwd) + issued));
        assertTrue(body, body.contains(text(R.string.validtime) + start));

        View custom = page(screen, "Custom", CustomFragment.class);
        tap(custom, R.id.getCode);
        ((EditText) custom.findViewById(R.id.editusetime)).setText("3");
        tap(custom, R.id.btnsetpwd2);
        waitFor(() -> server.lastRequest("pwd/add") != null && messageShown());
        assertEquals("3", server.lastRequest("pwd/add").get("times"));
        // Custom passwords on an NB lock still go through pwd/add, naming the lock by SN.
        assertEquals(SN, server.lastRequest("pwd/add").get("sn"));
    }

    @Test
    public void managePasswordsDeletesOneOnTheServer() throws Exception {
        LockDetailsActivity details = openLock("1", false);
        // One time password and one single-use password, both in slot 0, give the list two rows.
        addPassword("2", "111111", "0");
        addPassword("3", "222222", "0");
        ManagePwdActivity screen = open(details, R.id.managepwd, ManagePwdActivity.class);
        ListView list = screen.findViewById(R.id.managepwdlistview);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).toString(), texts(list).contains("Password: 222222"));

        // swipeMenu takes item 0 of row 1's swipe menu, which deletes the 222222 row.
        swipeMenu(list, 1, 0);
        waitFor(() -> list.getCount() == 1);
        assertEquals(text(R.string.tips_delete_success), toast());
        // Only the swiped password leaves the server's list; the other stays.
        assertFalse(post("pwd/list", "token", token, "sn", SN).contains("222222"));
        assertTrue(post("pwd/list", "token", token, "sn", SN).contains("111111"));
    }

    @Test
    public void managePasswordsDeletesOneThroughTheGateway() throws Exception {
        LockDetailsActivity details = openLock("1", true);
        // With the lock on a gateway the password sits in slot 7, which the delete order must
        // name.
        addPassword("3", "333333", "7");
        ManagePwdActivity screen = open(details, R.id.managepwd, ManagePwdActivity.class);
        ListView list = screen.findViewById(R.id.managepwdlistview);
        waitFor(() -> list.getChildCount() == 1);

        swipeMenu(list, 0, 0);
        waitFor(() -> list.getCount() == 0);
        // Through a gateway the delete goes out as an order of type "6" naming slot 7, addressed
        // by the lock's server id, and pwd/delete is never called.
        JSONObject order = new JSONObject(server.lastRequest("order/send").get("order"));
        assertEquals("6", order.getString("type"));
        assertEquals("7", order.getString("id"));
        assertEquals(record.getString("id"), server.lastRequest("order/send").get("id"));
        assertNull(server.lastRequest("pwd/delete"));
    }

    @Test
    public void viewingPasswordIsAddedShownAndOfferedBySms() throws Exception {
        SeeHousePwdActivity screen = open(openLock("1", false), R.id.seehousepwd, SeeHousePwdActivity.class);
        ListView list = screen.findViewById(R.id.seehousepwdlistview);
        // Waits for the list fetch and its loading dialog to end before tapping add, so the add is
        // not overtaken by the list reply.
        waitFor(() -> server.lastRequest("pwd/list") != null && !dialog().isShowing());
        tap(screen.getWindow().getDecorView(), R.id.btnRight);
        waitFor(PasswordJobsTest::messageShown);
        // Viewing passwords are asked for through pwd/offline with pwdtype "3".
        assertEquals("3", server.lastRequest("pwd/offline").get("pwdtype"));
        String body = confirmSms(screen);
        assertTrue(body, body.startsWith(text(R.string.tips_seehousepwd)));
        // The issued password sits between the tips_seehousepwd prefix and the first CRLF of the
        // SMS body.
        String issued = body.substring(text(R.string.tips_seehousepwd).length(), body.indexOf("\r\n"));
        assertTrue(body, body.contains(text(R.string.validtime)) && body.contains(text(R.string.overtime)));
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).toString(), texts(list).contains("Password: " + issued));
        assertTrue("issued by the server alone", lock.getFrames().isEmpty());
    }

    @Test
    public void viewingPasswordsStopAtTen() throws Exception {
        LockDetailsActivity details = openLock("1", false);
        // Ten viewing passwords in slots 1 to 10, numbered 400000 to 400009, fill the list.
        for (int i = 0; i < 10; i++) addPassword("3", "40000" + i, String.valueOf(i + 1));
        SeeHousePwdActivity screen = open(details, R.id.seehousepwd, SeeHousePwdActivity.class);
        ListView list = screen.findViewById(R.id.seehousepwdlistview);
        waitFor(() -> list.getCount() == 10);
        tap(screen.getWindow().getDecorView(), R.id.btnRight);
        // The eleventh is refused on the phone with a toast, before any pwd/offline request.
        assertEquals(text(R.string.tips_seehousepwd_length), toast());
        assertNull(server.lastRequest("pwd/offline"));
    }

    @Test
    public void viewingPasswordIsDeletedOnTheServer() throws Exception {
        LockDetailsActivity details = openLock("1", false);
        addPassword("3", "555555", "2");
        addPassword("3", "666666", "3");
        SeeHousePwdActivity screen = open(details, R.id.seehousepwd, SeeHousePwdActivity.class);
        ListView list = screen.findViewById(R.id.seehousepwdlistview);
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 is 555555, so only 666666 may be left after the delete.
        swipeMenu(list, 0, 0);
        waitFor(() -> list.getCount() == 1);
        assertTrue(texts(list).contains("Password: 666666"));
        assertFalse(post("pwd/list", "token", token, "sn", SN).contains("555555"));
    }

    @Test
    public void viewingPasswordsAreClearedThroughTheGateway() throws Exception {
        LockDetailsActivity details = openLock("1", true);
        addPassword("3", "777777", "4");
        SeeHousePwdActivity screen = open(details, R.id.seehousepwd, SeeHousePwdActivity.class);
        ListView list = screen.findViewById(R.id.seehousepwdlistview);
        waitFor(() -> list.getChildCount() == 1);
        swipeMenu(list, 0, 0);
        waitFor(() -> list.getCount() == 0);
        // Collects every order/send in request order, since two are expected and lastRequest would
        // give only the last.
        List<JSONObject> orders = new ArrayList<>();
        for (Map<String, String> request : server.requests) {
            if (request.get("path").equals("order/send")) orders.add(new JSONObject(request.get("order")));
        }
        // Two type "6" orders go out: first one with id "0", then one naming slot 4.
        assertEquals(2, orders.size());
        assertEquals("6", orders.get(0).getString("type"));
        assertEquals("0", orders.get(0).getString("id"));
        assertEquals("6", orders.get(1).getString("type"));
        assertEquals("4", orders.get(1).getString("id"));
    }

    @Test
    public void refusedPasswordsAreToldAsFailures() throws Exception {
        SendPwdActivity screen = open(openLock("1", false), R.id.sendpwd, SendPwdActivity.class);
        // The lock is deleted behind the app's back after the screen opened, so the app's pwd/add
        // is refused.
        post("lock/delete", "token", token, "sn", SN);
        View time = page(screen, "Time", TimePwdFragment.class);
        tap(time, R.id.getCode);
        tap(time, R.id.btnsetpwd2);
        // A refusal shows tips_add_failed and neither a message dialog nor an SMS intent.
        waitFor(() -> text(R.string.tips_add_failed).equals(toast()));
        assertFalse(messageShown());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void passwordAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        SendPwdActivity screen = open(openLock("1", false), R.id.sendpwd, SendPwdActivity.class);
        View time = page(screen, "Time", TimePwdFragment.class);
        tap(time, R.id.getCode);
        // The send, the left button and back all run while this thread holds the server's monitor,
        // so the screen is gone before the test lets go.
        synchronized (server) {
            tap(time, R.id.btnsetpwd2);
            tap(screen.getWindow().getDecorView(), R.id.btnleft);
            back(screen);
        }
        waitFor(() -> server.lastRequest("pwd/add") != null);
        // After the request is seen, a further second passes; no message dialog may then appear
        // for the late answer.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= end);
        assertFalse(messageShown());
    }

    @Test
    public void refusedOfflinePasswordIsTold() throws Exception {
        NBPwdActivity screen = open(openLock("0", false), R.id.sendpwd, NBPwdActivity.class);
        post("lock/delete", "token", token, "sn", SN);
        View offline = page(screen, "Offline", OffLineFragment.class);
        tap(offline, R.id.btnsetpwd1);
        waitFor(() -> text(R.string.tips_getoffline_failed).equals(toast()));
        // A refused offline request leaves the password field empty.
        assertEquals("", ((EditText) offline.findViewById(R.id.editpwd)).getText().toString());
        assertFalse(messageShown());
    }

    @Test
    public void passwordGoneFromTheServerStaysListedWithFailure() throws Exception {
        LockDetailsActivity details = openLock("1", false);
        addPassword("2", "888888", "0");
        ManagePwdActivity screen = open(details, R.id.managepwd, ManagePwdActivity.class);
        ListView list = screen.findViewById(R.id.managepwdlistview);
        waitFor(() -> list.getChildCount() == 1);
        // The password's server id is read from pwd/list and the password deleted behind the app's
        // back, so the app's own delete must fail.
        String id = new JSONObject(post("pwd/list", "token", token, "sn", SN)).getJSONArray("data").getJSONObject(0)
                .getString("id");
        post("pwd/delete", "token", token, "sn", SN, "passwordid", id);

        swipeMenu(list, 0, 0);
        waitFor(() -> text(R.string.tips_delete_failed).equals(toast()));
        // On failure the row stays listed.
        assertEquals(1, list.getCount());
    }

    @Test
    public void olderLockFirmwareAsksForTheOlderViewingPassword() throws Exception {
        // Lowered before openLock so lock/add carries it.
        firmware = "V1.2.9";
        SeeHousePwdActivity screen = open(openLock("1", false), R.id.seehousepwd, SeeHousePwdActivity.class);
        waitFor(() -> server.lastRequest("pwd/list") != null && !dialog().isShowing());
        tap(screen.getWindow().getDecorView(), R.id.btnRight);
        waitFor(PasswordJobsTest::messageShown);
        // With this firmware the request carries type "0" rather than the pwdtype "3" form checked
        // in the viewing-password test.
        assertEquals("0", server.lastRequest("pwd/offline").get("type"));
    }

    // ---- helpers ----

    /**
     * An owner with one lock already added (lockType "1" Bluetooth, "0" NB; with a gateway when asked), the
     * lock in range with its key, signed in on the phone: home, tap the lock, its details screen.
     */
    private LockDetailsActivity openLock(String lockType, boolean gateway) throws Exception {
        // A fixed account; the token goes into the field for the posts tests make themselves.
        String account = "13800000606";
        String password = "secret6";
        register(account, password);
        token = token(account, password);
        // An NB lock is added with addbysn and a checkcode; any other type goes through lock/add
        // with its type and the firmware field.
        if (lockType.equals("0")) {
            post("lock/addbysn", "token", token, "sn", SN, "name", "Door", "checkcode", "111111");
        } else {
            post("lock/add", "token", token, "sn", SN, "name", "Door", "type", lockType, "version", firmware);
        }
        record = lockRecord();
        if (gateway) {
            post("gateway/add", "token", token, "sn", "CCDDEEFF", "name", "Hall", "ip", "127.0.0.1");
            // The first gateway on the list, the only one added, is bound to the lock by the
            // lock's server id.
            String gatewayId = new JSONObject(post("gateway/list", "token", token)).optJSONArray("gateways")
                    .optJSONObject(0).optString("id");
            post("lock/gateway", "token", token, "deviceid", record.optString("id"), "gateid", gatewayId);
            // Read again so record reflects the gateway binding.
            record = lockRecord();
        }
        lock = new StandInLock(SN, "DoDo-" + record.optString("serialNo"));
        lock.install();
        lock.setKey(record.optString("key"));

        return openFirstLock(startRemembered(account, password));
    }

    private JSONObject lockRecord() throws Exception {
        // First lock of the first branch, the only one openLock adds.
        return new JSONObject(post("group/locks", "token", token)).getJSONArray("branches").getJSONObject(0)
                .getJSONArray("locks").getJSONObject(0);
    }

    /** Taps the view with the id under the root; a click handler must take it. */
    private static void tap(View root, int id) {
        // AppDriver.tap reports whether a click handler took the tap; a false return fails the
        // test.
        assertTrue(AppDriver.tap(root.findViewById(id)));
    }

    /** A password the server already holds for the lock, as another phone of the owner's would have sent it. */
    private void addPassword(String type, String password, String slot) {
        // Stored straight on the server with 255 uses, valid from now for one hour (3600000 ms).
        String reply = post("pwd/add", "token", token, "sn", SN, "type", type, "password", password, "innerId", slot,
                "times", "255", "from", String.valueOf(DateUtil.now()), "to", String.valueOf(DateUtil.now() + 3600000));
        // A reply code of 0 is taken as the server accepting the password.
        assertTrue(reply, reply.contains("\"code\":0"));
    }

    /** Taps a row of the details screen and follows the screen it opens. */
    private static <T extends Activity> T open(LockDetailsActivity details, int row, Class<T> type) {
        details.findViewById(row).performClick();
        return next(details, type);
    }

    /** Taps the screen's tab with that title and returns the root view of the page it shows, of that type. */
    private static View page(FragmentActivity screen, String title, Class<? extends Fragment> type) {
        ViewGroup tabs = screen.findViewById(R.id.slidinglayout);
        ArrayList<View> matches = new ArrayList<>();
        // The tab is found by its text and must match exactly one view, so titles that share text
        // would fail here.
        tabs.findViewsWithText(matches, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(title, 1, matches.size());
        AppDriver.tap(matches.get(0));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The fragment at the pager's current item after the tap must be of the expected type; its
        // root view is returned.
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(title + " shows " + shown, type.isInstance(shown));
        return shown.getView();
    }

    /** In the open date picker, turns the year wheel one on and confirms; returns the chosen time. */
    private static String pickNextYear() {
        AlertDialog picker = (AlertDialog) dialog();
        List<LoopView> wheels = wheels(picker.getWindow().getDecorView());
        // The first wheel is turned to its second item, and that item's text is returned as the
        // year.
        wheels.get(0).setCurrentPosition(1);
        String year = wheels.get(0).getItems().get(1);
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button must close the picker.
        assertFalse(picker.isShowing());
        return year;
    }

    /** true while one of the app's message dialogs (TipsDialogs) is up. */
    private static boolean messageShown() {
        return message() != null;
    }

    /** The newest message dialog still showing (a loading dialog may be over it), or null. */
    private static Dialog message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs newest first, skipping closed ones and those without
        // dialogcontent, such as a loading dialog laid over the message.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(R.id.dialogcontent) != null) return dialog;
        }
        return null;
    }

    /** Confirms the shown message dialog; the screen must then offer an SMS, whose text is returned. */
    private static String confirmSms(Activity screen) {
        Dialog shown = message();
        // sureexit on the message must start an ACTION_SENDTO to "smsto:" with no number; the text
        // comes back from its sms_body extra.
        shown.findViewById(R.id.sureexit).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertNotNull("an SMS was offered", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        return sms.getStringExtra("sms_body");
    }
}
