/*
 * Drives the account screens under Robolectric against a StandInServer: splash start with and
 * without a stored account, sign-in, registration, password reset and password change. Each test
 * takes its server from server() in setUp, and tearDown closes every launched activity. Tests move
 * from screen to screen with next(), fill fields through type(), and poll toasts or visibility
 * with waitFor(), because the screens answer asynchronously. Tests that stop the server call
 * server() again in a finally block, so the field points at a running server for the rest of the
 * test and for tearDown. storedValues() reads the app's preference files to check that no plain
 * password is kept.
 */
package com.melleza.lockapp.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.ForgetPwdActivity;
import com.melleza.lockapp.controller.activity.LoginActivity;
import com.melleza.lockapp.controller.activity.MainActivity;
import com.melleza.lockapp.controller.activity.ModifyPWdActivity;
import com.melleza.lockapp.controller.activity.PersionActivity;
import com.melleza.lockapp.controller.activity.RegisterActivity;
import com.melleza.lockapp.controller.activity.SplashActivity;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Reassigned whenever a test stops the server, so request assertions always read the current
     * instance.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that already called closeAll() part way through.
        closeAll();
    }

    @Test
    public void startWithoutSessionOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()).contains(text(R.string.label_login)));
        // No request at all: with nothing stored, the splash chooses login without calling the
        // server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void startWithStoredAccountSignsIn() {
        MainActivity main = startSignedIn("13800000001", "secret1");
        // The login request carries hash(account + password), e.g. the hash of
        // "13800000001secret1", never the password itself.
        assertEquals(StringUtils.hash("13800000001secret1"), server.lastRequest("user/login").get("pwd"));
        assertHome(main);
    }

    @Test
    public void startWithServerDownReplaysCachedLogin() {
        startSignedIn("13800000002", "secret2");
        // The signed-in activities are closed and the server is stopped, so the next splash start
        // cannot reach it.
        closeAll();
        StandInServer.stop();
        try {
            // Reaching MainActivity with the server stopped shows the splash reused the login from
            // the earlier start.
            MainActivity main = next(launch(SplashActivity.class, new Intent()), MainActivity.class);
            View offline = main.findViewById(R.id.tvofflinetips);
            // The offline tip appears asynchronously, so its visibility is polled instead of
            // checked once.
            waitFor(() -> offline.getVisibility() == View.VISIBLE);
        } finally {
            // In finally, so the server is back even if an assertion above fails.
            server = server();
        }
    }

    @Test
    public void startWithRefusedStoredAccountOpensLogin() {
        register("13800000011", "secret11");
        // The stored password now differs from the registered one, so the server refuses the
        // automatic login.
        remember("13800000011", "changed11");
        next(launch(SplashActivity.class, new Intent()), LoginActivity.class);
        // The splash did call the server before falling back to the login screen.
        assertNotNull(server.lastRequest("user/login"));
    }

    @Test
    public void signInStoresWhatTheNextStartReads() {
        register("13800000003", "secret3");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        MainActivity main = signIn(login, "13800000003", "secret3");
        assertHome(main);
        // storedValues() joins every preference value, so any plain copy of the password would
        // show up as a substring.
        assertFalse("the password is kept only as its hash", storedValues().contains("secret3"));
        closeAll();
        // The next start signs in by itself with what the login screen stored.
        server.requests.clear();
        // Because the request list was cleared, the login checked below can only be the one this
        // splash start sent.
        assertHome(next(launch(SplashActivity.class, new Intent()), MainActivity.class));
        assertEquals(StringUtils.hash("13800000003secret3"), server.lastRequest("user/login").get("pwd"));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        register("13800000004", "secret4");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // An empty account is refused before the password is looked at; both empty cases are
        // handled on the phone.
        clickLogin(login, "", "secret4");
        assertEquals(text(R.string.tips_login_account_null), toast());
        clickLogin(login, "13800000004", "");
        assertEquals(text(R.string.tips_login_password_null), toast());
        // Neither empty-field attempt reached the server.
        assertNull(server.lastRequest("user/login"));
        clickLogin(login, "13800000004", "wrong44");
        // The wrong password is refused by the server, so its toast arrives later and is polled.
        waitFor(() -> text(R.string.screen_login_failed).equals(toast()));
        assertFalse(login.isFinishing());
        // On failure the login screen stays open and starts no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInWithServerDownSaysConnectionFailed() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Stopped after the login screen is up, so only the sign-in request meets a dead server.
        StandInServer.stop();
        try {
            clickLogin(login, "13800000005", "secret5");
            waitFor(() -> text(R.string.connect_failed_tips).equals(toast()));
            assertFalse(login.isFinishing());
        } finally {
            server = server();
        }
    }

    @Test
    public void registerFromLoginThenSignIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tvregister).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.editaccount, "13800000006");
        type(register, R.id.editpassword, "secret6");
        type(register, R.id.editpasswordagain, "secret6");
        register.findViewById(R.id.btnregister).performClick();
        // Register finishes itself on success; waiting for that covers the asynchronous server
        // reply.
        waitFor(register::isFinishing);
        assertEquals(text(R.string.tips_register_success_to_login), toast());
        // Hands register's result back to login, which then shows the new account and password in
        // its fields.
        returnResult(login, register);
        assertFields(login, "13800000006", "secret6");
        login.findViewById(R.id.btnlogin).performClick();
        assertHome(next(login, MainActivity.class));
    }

    @Test
    public void registerTakenAccountIsRefused() {
        register("13800000007", "secret7");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tvregister).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.editaccount, "13800000007");
        type(register, R.id.editpassword, "other77");
        type(register, R.id.editpasswordagain, "other77");
        register.findViewById(R.id.btnregister).performClick();
        // The taken account is refused by the server, so the toast is polled and the screen must
        // stay open.
        waitFor(() -> text(R.string.tips_account_exits).equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetPasswordFromLoginThenSignIn() {
        register("13800000008", "secret8");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tvforget).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.editaccount, "13800000008");
        type(forget, R.id.editpassword, "newpass8");
        type(forget, R.id.editpasswordagain, "newpass8");
        forget.findViewById(R.id.btnregister).performClick();
        waitFor(forget::isFinishing);
        // Reset passes its result back the same way register does, filling login with the new
        // password.
        returnResult(login, forget);
        assertFields(login, "13800000008", "newpass8");
        login.findViewById(R.id.btnlogin).performClick();
        assertHome(next(login, MainActivity.class));
    }

    @Test
    public void changePasswordThenSignInWithIt() {
        MainActivity main = startSignedIn("13800000009", "secret9");
        ModifyPWdActivity modify = openModifyPwd(main);
        type(modify, R.id.editoldpwd, "secret9");
        type(modify, R.id.editnewpwd, "newpass9");
        modify.findViewById(R.id.btnsure).performClick();
        waitFor(modify::isFinishing);
        assertEquals(text(R.string.tips_modifypwd_sucess), toast());
        // The new password, like the first one, must only be stored as its hash.
        assertFalse("the password is kept only as its hash", storedValues().contains("newpass9"));
        closeAll();
        // Signing in on the login screen with the new password.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // The old password would no longer match, so reaching home proves the server took the
        // change.
        assertHome(signIn(login, "13800000009", "newpass9"));
        closeAll();
        // The next start signs in by itself with the new password it stored.
        assertHome(next(launch(SplashActivity.class, new Intent()), MainActivity.class));
    }

    @Test
    public void changePasswordWithWrongOldOneIsRefused() {
        MainActivity main = startSignedIn("13800000010", "secret10");
        ModifyPWdActivity modify = openModifyPwd(main);
        type(modify, R.id.editoldpwd, "notmine10");
        type(modify, R.id.editnewpwd, "newpass10");
        modify.findViewById(R.id.btnsure).performClick();
        waitFor(() -> text(R.string.tips_modifypwd_failed).equals(toast()));
        // A wrong old password leaves the change screen open so the user can retry.
        assertFalse(modify.isFinishing());
    }

    /** Settings tab → personal info → change password. */
    private ModifyPWdActivity openModifyPwd(MainActivity main) {
        main.findViewById(R.id.RadioButton1).performClick();
        // The personal-info row is only shown once the settings tab is active, so it is waited for
        // before the click.
        waitFor(() -> main.findViewById(R.id.personlayout).isShown());
        main.findViewById(R.id.personlayout).performClick();
        PersionActivity persion = next(main, PersionActivity.class);
        persion.findViewById(R.id.modifypwdlayout).performClick();
        return next(persion, ModifyPWdActivity.class);
    }

    /**
     * Fails inside next() if the sign-in does not open MainActivity.
     */
    private MainActivity signIn(LoginActivity login, String account, String password) {
        clickLogin(login, account, password);
        return next(login, MainActivity.class);
    }

    private void clickLogin(LoginActivity login, String account, String password) {
        type(login, R.id.editaccount, account);
        type(login, R.id.editpassword, password);
        tap(login.findViewById(R.id.btnlogin));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** What the app keeps in its preference files, each value as text. */
    private static String storedValues() {
        StringBuilder all = new StringBuilder();
        // Only these preference files are searched; a value kept under any other name is not
        // checked.
        for (String name : new String[]{"device", "cache", "user", "sensor", "language"}) {
            // Each file's values collection is appended as its text form, so the search is a plain
            // substring match.
            all.append(RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getAll().values());
        }
        return all.toString();
    }

    private static void assertFields(LoginActivity login, String account, String password) {
        assertEquals(account, ((EditText) login.findViewById(R.id.editaccount)).getText().toString());
        assertEquals(password, ((EditText) login.findViewById(R.id.editpassword)).getText().toString());
    }

    /** The home tab shows the groups the server sent: its first is "全部", shown as "All". */
    private static void assertHome(MainActivity main) {
        // Waits for the group list, which comes from the server after home opens; the title is
        // then checked once.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains(text(R.string.all)));
        assertTrue(texts(main.getWindow().getDecorView()).contains(text(R.string.screen_home_title)));
    }
}
