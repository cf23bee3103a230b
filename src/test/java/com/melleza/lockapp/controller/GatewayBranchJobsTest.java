package com.melleza.lockapp.controller;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.AddGatewayActivity;
import com.melleza.lockapp.controller.activity.BranchActivity;
import com.melleza.lockapp.controller.activity.GateWayActivity;
import com.melleza.lockapp.standin.StandInGateway;
import com.melleza.lockapp.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatewayBranchJobsTest {
    /**
     * One account for every test here, so startSignedIn and token act as the same user on screen
     * and in direct posts.
     */
    private static final String ACCOUNT = "13800000091";
    private static final String PASSWORD = "secret9";

    private StandInServer server;
    private StandInGateway gateway;

    @Before
    public void setUp() {
        // Kept so tests can read the requests this server recorded.
        server = server();
    }

    @After
    public void tearDown() {
        // The gateway is stopped before closeAll so nothing outlives the test.
        if (gateway != null) gateway.stop();
        closeAll();
    }

    @Test
    public void gatewaysAreListedRenamedAndDeletedAfterConfirmation() throws Exception {
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        String token = token(ACCOUNT, PASSWORD);
        // Two gateways are seeded before the screen opens; the list is expected to show them in
        // the order they were added.
        post("gateway/add", "token", token, "sn", "11223344", "name", "Front", "ip", "127.0.0.1");
        post("gateway/add", "token", token, "sn", "55667788", "name", "Back", "ip", "127.0.0.1");
        GateWayActivity gateways = openSetting(main, R.id.gatewaylayout, GateWayActivity.class);
        ListView list = gateways.findViewById(R.id.gatewaylistview);
        // The rows appear only once the list has loaded from the server, so this waits rather than
        // asserting at once.
        waitFor(() -> rows(list).equals(Arrays.asList("Front", "Back")));

        // On row 0, the first swipe action is rename: it opens a text dialog, and confirming with
        // "Hall" must give the modify-success toast.
        swipeMenu(list, 0, 0);
        confirmDialog("Hall");
        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        assertEquals(Arrays.asList("Hall", "Back"), rows(list));
        // Checks the server's list too, so the rename cannot be a change made only on screen.
        assertTrue(post("gateway/list", "token", token).contains("\"Hall\""));

        // On row 1, the second swipe action is delete; cancelling it and then opening it again
        // must still send no delete request.
        swipeMenu(list, 1, 1);
        dialog().findViewById(R.id.cancelnote).performClick();
        swipeMenu(list, 1, 1);
        assertNull(server.lastRequest("gateway/delete"));
        // The test holds the server's monitor, so the delete cannot be answered yet, and the
        // confirm dialog must still be showing just after the tap.
        synchronized (server) {
            dialog().findViewById(R.id.surenote).performClick();
            assertTrue("no other request before the reply", dialog().isShowing());
        }
        waitFor(() -> text(R.string.tips_delete_success).equals(toast()));
        // Only the renamed gateway remains, both on screen and on the server.
        assertEquals(Arrays.asList("Hall"), rows(list));
        assertFalse(post("gateway/list", "token", token).contains("\"Back\""));
    }

    @Test
    public void addingAGatewayFindsItOnTheWifiAndTheServerBindsIt() throws Exception {
        gateway = new StandInGateway("A1:B2:C3:D4:E5:F6").start();
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        GateWayActivity gateways = openSetting(main, R.id.gatewaylayout, GateWayActivity.class);
        AddGatewayActivity adding = openAddGateway(gateways);
        // The Wi-Fi name on the add screen comes from the connection info that openAddGateway set.
        assertEquals("home", ((TextView) adding.findViewById(R.id.tvwifiaccount)).getText().toString());

        fillAndSubmit(adding, "Hall gateway", "12345678");
        waitFor(adding::isFinishing);
        assertEquals("home", gateway.getSsid());
        assertEquals("aa:bb:cc:dd:ee:ff", gateway.getBssid());
        assertEquals("12345678", gateway.getPassword());
        Map<String, String> added = server.lastRequest("gateway/add");
        assertEquals("C3D4E5F6", added.get("sn"));
        assertEquals("127.0.0.1", added.get("ip"));
        assertEquals("Hall gateway", added.get("name"));

        // Hands the add screen's result back to the list screen, which then reloads and shows the
        // new gateway.
        returnResult(gateways, adding);
        ListView list = gateways.findViewById(R.id.gatewaylistview);
        waitFor(() -> rows(list).equals(Arrays.asList("Hall gateway")));

        // A second gateway at once: the first search is over within its 3 s, so this one is not held behind it.
        gateway.stop();
        gateway = new StandInGateway("0A:0B:0C:0D:0E:0F").start();
        AddGatewayActivity second = openAddGateway(gateways);
        fillAndSubmit(second, "Back gateway", "12345678");
        waitFor(second::isFinishing);
        returnResult(gateways, second);
        waitFor(() -> rows(list).equals(Arrays.asList("Hall gateway", "Back gateway")));
    }

    @Test
    public void aSearchAnsweredByTwoGatewaysAddsTheFirst() throws Exception {
        // Two gateways answer the same search; only the first is checked and added, so there is
        // one check and the sn comes from the first MAC.
        gateway = new StandInGateway("A1B2C3D4E5F6").with(new StandInGateway("0A0B0C0D0E0F")).start();
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        AddGatewayActivity adding = openAddGateway(openSetting(main, R.id.gatewaylayout, GateWayActivity.class));

        fillAndSubmit(adding, "Hall gateway", "12345678");
        waitFor(adding::isFinishing);
        assertEquals(1, server.count("gateway/check"));
        assertEquals("C3D4E5F6", server.lastRequest("gateway/add").get("sn"));
    }

    @Test
    public void aSearchNoGatewayAnswersEndsWithTheDialogClosed() throws Exception {
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        AddGatewayActivity adding = openAddGateway(openSetting(main, R.id.gatewaylayout, GateWayActivity.class));

        fillAndSubmit(adding, "Hall gateway", "12345678");
        // The progress dialog shows while the search runs. It closes once the search ends
        // unanswered, with no check sent and the add screen left open.
        assertTrue(dialog().isShowing());
        waitFor(() -> !dialog().isShowing());
        assertNull(server.lastRequest("gateway/check"));
        assertFalse(adding.isFinishing());
    }

    @Test
    public void aGatewayAlreadyBoundGivesItsNotice() throws Exception {
        gateway = new StandInGateway("A1B2C3D4E5F6").start();
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        // Binds the same sn beforehand, so the check that follows the search reports it as already
        // bound.
        post("gateway/add", "token", token(ACCOUNT, PASSWORD), "sn", "C3D4E5F6", "name", "Old", "ip", "127.0.0.1");
        GateWayActivity gateways = openSetting(main, R.id.gatewaylayout, GateWayActivity.class);
        AddGatewayActivity adding = openAddGateway(gateways);

        fillAndSubmit(adding, "Hall gateway", "12345678");
        waitFor(() -> text(R.string.tips_isbindgateway).equals(toast()));
        assertEquals("C3D4E5F6", server.lastRequest("gateway/check").get("sn"));
        assertFalse(adding.isFinishing());
        // The one add counted is the seed post above; the screen sends none of its own.
        assertEquals(1, server.count("gateway/add"));
    }

    @Test
    public void noSearchStartsWithAFieldLeftEmpty() throws Exception {
        gateway = new StandInGateway("A1B2C3D4E5F6").start();
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        GateWayActivity gateways = openSetting(main, R.id.gatewaylayout, GateWayActivity.class);
        AddGatewayActivity adding = openAddGateway(gateways);

        // An empty password must stop the search before it starts.
        fillAndSubmit(adding, "Hall gateway", "");
        // Nothing happening gives no event to wait for, so this waits a fixed 700 ms of wall time
        // and then checks that nothing reached the gateway or the server.
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() >= end);
        assertEquals(0, gateway.getRequestCount());
        assertNull(server.lastRequest("gateway/check"));
        assertFalse(adding.isFinishing());
    }

    @Test
    public void branchesAreListedAddedRenamedDeletedAndTheHomeTabsFollow() throws Exception {
        Activity main = startSignedIn(ACCOUNT, PASSWORD);
        // The list starts with an "all" row from R.string.all, followed by the server's branches.
        post("branch/add", "token", token(ACCOUNT, PASSWORD), "name", "Old");
        BranchActivity branches = openSetting(main, R.id.fendianlayout, BranchActivity.class);
        ListView list = branches.findViewById(R.id.housttypelistview);
        String all = text(R.string.all);
        waitFor(() -> rows(list).equals(Arrays.asList(all, "Old")));

        // btnRight adds a branch; the name confirmed in the dialog is appended at the end of the
        // list.
        branches.findViewById(R.id.btnRight).performClick();
        confirmDialog("Shop");
        waitFor(() -> rows(list).equals(Arrays.asList(all, "Old", "Shop")));

        // Row 1 is used because row 0 is the "all" row.
        swipeMenu(list, 1, 0);
        confirmDialog("Hall");
        waitFor(() -> text(R.string.tips_modify_success).equals(toast()));
        assertEquals(Arrays.asList(all, "Hall", "Shop"), rows(list));
        assertTrue(post("branch/list", "token", token(ACCOUNT, PASSWORD)).contains("\"Hall\""));

        // Unlike the gateway list, the delete action here gives its success toast with no confirm
        // dialog in between.
        swipeMenu(list, 1, 1);
        waitFor(() -> text(R.string.tips_delete_success).equals(toast()));
        assertEquals(Arrays.asList(all, "Shop"), rows(list));

        // Leaving the branch screen and choosing the home tab must show the tabs rebuilt from the
        // changed branches.
        branches.findViewById(R.id.btnleft).performClick();
        assertTrue(branches.isFinishing());
        back(branches);
        main.findViewById(R.id.RadioButton0).performClick();
        View tabs = main.findViewById(R.id.slidinglayout);
        waitFor(() -> texts(tabs).equals(Arrays.asList(all, "Shop")));
    }

    /** The settings tab, then one of its rows, and the screen that row starts. */
    private <T extends Activity> T openSetting(Activity main, int row, Class<T> screen) {
        // RadioButton1 is the settings tab; the row is clicked only once it is shown, since the
        // tab appears after the click.
        main.findViewById(R.id.RadioButton1).performClick();
        waitFor(() -> main.findViewById(row).isShown());
        main.findViewById(row).performClick();
        return next(main, screen);
    }

    /** The phone is on the Wi-Fi "home"; GateWay's add opens the add screen. */
    private AddGatewayActivity openAddGateway(GateWayActivity gateways) {
        // The Wi-Fi connection info is set before the add screen opens, because that screen shows
        // the SSID as soon as it opens.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // btnRight on the gateway list opens the add screen.
        gateways.findViewById(R.id.btnRight).performClick();
        return next(gateways, AddGatewayActivity.class);
    }

    private void fillAndSubmit(AddGatewayActivity adding, String name, String password) {
        ((EditText) adding.findViewById(R.id.tvicname)).setText(name);
        ((EditText) adding.findViewById(R.id.tvwifipwd)).setText(password);
        adding.findViewById(R.id.btnsure).performClick();
    }

    /**
     * Reads only the child views the list has laid out, so the result is what is on screen, not
     * the adapter's count.
     */
    private List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.row_name)).getText().toString());
        }
        return out;
    }
}
