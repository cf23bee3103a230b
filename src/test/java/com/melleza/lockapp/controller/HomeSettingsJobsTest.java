package com.melleza.lockapp.controller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.controller.activity.LanguageActivity;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.controller.activity.LoginActivity;
import com.melleza.lockapp.controller.activity.MainActivity;
import com.melleza.lockapp.controller.activity.PersionActivity;
import com.melleza.lockapp.controller.activity.SplashActivity;
import com.melleza.lockapp.controller.fragment.HomeFragment;
import com.melleza.lockapp.controller.fragment.SetFragment;
import com.melleza.lockapp.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsJobsTest {
    /**
     * The user in every test; some tests add "13900000022" as a second account that owns a shared
     * lock.
     */
    private static final String USER = "13800000021";
    private static final String PWD = "secret21";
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
    public void homeShowsGroupsAsTabsAndDeletesAnExpiredGrant() throws Exception {
        register(USER, PWD);
        String mine = token(USER, PWD);
        post("branch/add", "token", mine, "name", "Office");
        post("branch/add", "token", mine, "name", "Garage");
        // Entry 1 of the branch list's data is taken as Office's id, and the first door is put
        // into that group.
        String office = new JSONObject(post("branch/list", "token", mine)).getJSONArray("data")
                .getJSONObject(1).getString("id");
        post("lock/addbysn", "token", mine, "sn", "AA:00:00:00:00:01", "name", "Office door", "groupid", office);
        // Another owner grants this user a lock for a window that has already ended.
        register("13900000022", "secret22");
        // The grant window runs from two days before now to one day before now (172800000 and
        // 86400000 ms), so it has already ended; the server must accept it with code 0.
        String owner = token("13900000022", "secret22");
        post("lock/addbysn", "token", owner, "sn", "AA:00:00:00:00:02", "name", "Shared door");
        long now = System.currentTimeMillis();
        assertTrue(post("auth/add", "token", owner, "sn", "AA:00:00:00:00:02", "username", USER,
                "permission", "2", "from", String.valueOf(now - 172800000L), "to", String.valueOf(now - 86400000L))
                .contains("\"code\":0"));

        MainActivity main = startRemembered(USER, PWD);
        View home = fragment(main, HomeFragment.class).getView();
        ViewGroup tabs = home.findViewById(R.id.slidinglayout);
        // Three tabs are expected: "all" and then the two branches, in the order they were added.
        waitFor(() -> texts(tabs).size() == 3);
        assertEquals(Arrays.asList(text(R.string.all), "Office", "Garage"), texts(tabs));
        // The "all" page holds both the user's own lock and the granted one; Office's page holds
        // only the Office door.
        ListView all = page(home, 0);
        waitFor(() -> all.getChildCount() == 2);
        assertEquals("Office door", texts(all.getChildAt(0)).get(0));
        assertEquals("Shared door", texts(all.getChildAt(1)).get(0));
        ListView second = page(home, 1);
        waitFor(() -> second.getChildCount() == 1);
        assertEquals("Office door", texts(second.getChildAt(0)).get(0));

        // Tapping the expired grant offers to delete it under the tips_auth_timemoutdelete title,
        // and confirming sends lock/delete with the shared lock's sn.
        all.performItemClick(all.getChildAt(1), 1, all.getItemIdAtPosition(1));
        Dialog offer = dialog();
        assertTrue(offer.isShowing());
        assertEquals(text(R.string.tips_auth_timemoutdelete),
                ((TextView) offer.findViewById(R.id.tvtitle)).getText().toString());
        tap(offer.findViewById(R.id.surenote));
        waitFor(() -> all.getChildCount() == 1);
        assertEquals("Office door", texts(all.getChildAt(0)).get(0));
        assertEquals("AA:00:00:00:00:02", server.lastRequest("lock/delete").get("sn"));
        // Going two tabs away drops the first page's view; coming back builds it from its group again.
        showTab(home, 2);
        showTab(home, 0);
        // The page rebuilt after the tab switch still has one lock, so the deletion reached the
        // group's data and not only the old view.
        assertEquals(1, page(home, 0).getAdapter().getCount());
        // Deleting the grant removes the lock from this user's locks only; the owner still has it.
        assertFalse(post("group/locks", "token", mine).contains("Shared door"));
        assertTrue(post("group/locks", "token", owner).contains("Shared door"));
    }

    @Test
    public void settingsStoresNoticeModeAndSignsOut() {
        MainActivity main = (MainActivity) startSignedIn(USER, PWD);
        View set = settingsTab(main);
        ToggleButton mode = set.findViewById(R.id.tipsbutton);
        // The notice-mode toggle starts unchecked, and each tap writes "1" and then "0" into the
        // user prefs.
        assertFalse(mode.isChecked());
        tap(mode);
        assertEquals("1", AppInitializer.userPrefs.getString(AppConstants.OPEN_TIPS_TYPE));
        tap(mode);
        assertEquals("0", AppInitializer.userPrefs.getString(AppConstants.OPEN_TIPS_TYPE));

        // Sign-out asks for confirmation first; confirming opens the login screen and finishes the
        // main screen.
        tap(set.findViewById(R.id.exitlayout));
        Dialog confirm = dialog();
        assertEquals(text(R.string.screen_logout_confirm),
                ((TextView) confirm.findViewById(R.id.tvtitle)).getText().toString());
        tap(confirm.findViewById(R.id.surenote));
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());

        // A fresh start through the splash screen also lands on login, so sign-out also ended the
        // remembered sign-in.
        SplashActivity again = launch(SplashActivity.class, new Intent());
        next(again, LoginActivity.class);
    }

    @Test
    public void personalInfoChangesTheNickname() throws Exception {
        register(USER, PWD);
        // The nickname is set on the server before start, and the settings tab shows it in place
        // of the account.
        post("user/nickname", "token", token(USER, PWD), "nickname", "Ann");
        MainActivity main = startRemembered(USER, PWD);
        View set = settingsTab(main);
        assertEquals("Ann", ((TextView) set.findViewById(R.id.tvaccount)).getText().toString());

        tap(set.findViewById(R.id.personlayout));
        PersionActivity person = next(main, PersionActivity.class);
        assertEquals(USER, ((TextView) person.findViewById(R.id.tvaccount)).getText().toString());
        assertEquals("Ann", ((TextView) person.findViewById(R.id.tvnick)).getText().toString());

        // The edit dialog opens with the current nickname filled in; saving updates the screen and
        // sends the new name to the server.
        tap(person.findViewById(R.id.nicklayout));
        Dialog edit = dialog();
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.dialognote)).getText().toString());
        ((EditText) edit.findViewById(R.id.dialognote)).setText("Bea");
        tap(edit.findViewById(R.id.surenote));
        waitFor(() -> text(R.string.tips_modifynick_success).equals(toast()));
        assertEquals("Bea", ((TextView) person.findViewById(R.id.tvnick)).getText().toString());
        assertEquals("Bea", server.lastRequest("user/nickname").get("nickname"));

        // Going back to settings must show the new nickname there as well.
        tap(person.findViewById(R.id.leftlayout));
        assertTrue(person.isFinishing());
        back(person);
        waitFor(() -> "Bea".equals(((TextView) set.findViewById(R.id.tvaccount)).getText().toString()));
    }

    @Test
    public void languageChoiceSwitchesTheTexts() {
        MainActivity main = (MainActivity) startSignedIn(USER, PWD);
        // Picking Chinese rebuilds the main screen, so the screen returned by chooseLanguage is
        // used from here on, not the old one.
        main = chooseLanguage(main, R.id.cnLayout, "语言");
        assertEquals("门锁", ((TextView) main.findViewById(R.id.RadioButton0)).getText().toString());
        assertEquals("设置", ((TextView) main.findViewById(R.id.RadioButton1)).getText().toString());
        View home = fragment(main, HomeFragment.class).getView();
        waitFor(() -> texts(home.findViewById(R.id.slidinglayout)).equals(Arrays.asList("全部")));

        main = chooseLanguage(main, R.id.enlayout, "Language");
        assertEquals("Locks", ((TextView) main.findViewById(R.id.RadioButton0)).getText().toString());
        assertEquals("Settings", ((TextView) main.findViewById(R.id.RadioButton1)).getText().toString());
    }

    @Test
    public void grantStillRunningOpensTheLockDetails() throws Exception {
        register(USER, PWD);
        register("13900000022", "secret22");
        String owner = token("13900000022", "secret22");
        post("lock/addbysn", "token", owner, "sn", "AA:00:00:00:00:02", "name", "Shared door");
        long now = System.currentTimeMillis();
        post("auth/add", "token", owner, "sn", "AA:00:00:00:00:02", "username", USER,
                "permission", "2", "from", String.valueOf(now - 86400000L), "to", String.valueOf(now + 86400000L));

        MainActivity main = startRemembered(USER, PWD);
        ListView all = page(fragment(main, HomeFragment.class).getView(), 0);
        waitFor(() -> all.getChildCount() == 1);
        all.performItemClick(all.getChildAt(0), 0, all.getItemIdAtPosition(0));
        // An array lets the lambda keep the started intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LockDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        // A grant still running opens the details with auth set to true and internet set to 0, and
        // offers no deletion.
        assertTrue(started[0].getBooleanExtra("auth", false));
        assertEquals(0, started[0].getIntExtra("internet", -1));
        assertNull(server.lastRequest("lock/delete"));
    }

    @Test
    public void homeKeepsTheLastListWithTheOfflineNoticeWhenTheServerIsDown() {
        MainActivity main = (MainActivity) startSignedIn(USER, PWD);
        View home = fragment(main, HomeFragment.class).getView();
        // Waits for the first load (only the "all" tab) while the server is up, when the offline
        // notice is hidden.
        waitFor(() -> texts(home.findViewById(R.id.slidinglayout)).size() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.tvofflinetips).getVisibility());

        // With the server stopped, returning to the screen reloads and fails. The notice appears
        // and the tabs from the last load stay.
        StandInServer.stop();
        leaveAndReturn(main);
        waitFor(() -> home.findViewById(R.id.tvofflinetips).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(text(R.string.all)), texts(home.findViewById(R.id.slidinglayout)));
    }

    @Test
    public void homeShowsAChangeMadeWhileItsListLoads() throws Exception {
        register(USER, PWD);
        post("lock/addbysn", "token", token(USER, PWD), "sn", "AA:00:00:00:00:03", "name", "Gate");
        MainActivity main = startRemembered(USER, PWD);
        ListView all = page(fragment(main, HomeFragment.class).getView(), 0);
        waitFor(() -> texts(all).contains("Gate"));

        // Counts the list requests so far, so a new one can be noticed below.
        int asked = server.count("group/locks");
        synchronized (server) {
            leaveAndReturn(main); // the list is asked for and waits for the server,
            leaveAndReturn(main); // and asked for again meanwhile
        }
        while (server.count("group/locks") == asked) Thread.sleep(10);
        synchronized (server) {
            server.lock("AA:00:00:00:00:03").put("name", "Back gate"); // once the first answer is made
        }
        // Passes only if the list ends up with the answer made after the rename; keeping the
        // earlier answer would leave "Gate".
        waitFor(() -> texts(all).contains("Back gate"));
    }

    @Test
    public void refusedNicknameChangeKeepsTheName() {
        MainActivity main = (MainActivity) startSignedIn(USER, PWD);
        tap(settingsTab(main).findViewById(R.id.personlayout));
        PersionActivity person = next(main, PersionActivity.class);
        // The session has ended on the server meanwhile.
        AppInitializer.cachePrefs.putString(AppConstants.KEY_SESSION, "expired");
        tap(person.findViewById(R.id.nicklayout));
        ((EditText) dialog().findViewById(R.id.dialognote)).setText("Bea");
        tap(dialog().findViewById(R.id.surenote));
        waitFor(() -> text(R.string.tips_modifynick_failed).equals(toast()));
        assertEquals(USER, ((TextView) person.findViewById(R.id.tvnick)).getText().toString());
        assertFalse(AppInitializer.userPrefs.getString(AppConstants.USER_INFO).contains("Bea"));
    }

    /** Opens the language screen from the settings row, picks a language and goes back; returns the rebuilt main screen. */
    private MainActivity chooseLanguage(MainActivity main, int row, String title) {
        // A one-slot array that the watcher fills with each screen created, read back after the
        // language screen returns.
        Activity[] created = new Activity[1];
        Created watcher = new Created(created);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watcher);
        tap(settingsTab(main).findViewById(R.id.languagelayout));
        LanguageActivity language = next(main, LanguageActivity.class);
        tap(language.findViewById(row));
        assertEquals(title, ((TextView) language.findViewById(R.id.tvtitle)).getText().toString());
        tap(language.findViewById(R.id.leftlayout));
        // Cleared just before the result goes back, so only a screen created after that counts,
        // not the language screen created earlier.
        created[0] = null;
        returnResult(main, language);
        waitFor(() -> created[0] instanceof MainActivity);
        // Unregistered so the watcher does not keep writing into the slot in later steps.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(watcher);
        return (MainActivity) created[0];
    }

    /** Remembers the last screen created. */
    private static final class Created implements Application.ActivityLifecycleCallbacks {
        private final Activity[] slot;

        Created(Activity[] slot) {
            this.slot = slot;
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { slot[0] = activity; }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager, and fails the
     * test if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the settings tab and returns the settings view. */
    private static View settingsTab(MainActivity main) {
        tap(main.findViewById(R.id.RadioButton1));
        // The settings fragment shows after the tap, so its view is read only once it is visible.
        waitFor(() -> fragment(main, SetFragment.class).isVisible());
        return fragment(main, SetFragment.class).getView();
    }

    /** The lock list of page i of the home tab. */
    /**
     * Taps a group's tab. Robolectric draws no frames, so the pager's scroll is stepped here as drawing would, until the
     * pager has settled: on the tab, with the views of only it and its neighbours.
     */
    private static void showTab(View home, int tab) {
        // Taps tab number tab inside the sliding layout's first child, then calls computeScroll on
        // every poll to move the scroll forward.
        ViewPager pager = home.findViewById(R.id.viewpager);
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.slidinglayout)).getChildAt(0)).getChildAt(tab));
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        waitFor(() -> {
            pager.computeScroll();
            for (int i = 0; i < pages.getCount(); i++) {
                // Settled means each page has a view exactly when it is at most one away from the
                // tab; ViewPager keeps one page on each side by default.
                if ((pages.getItem(i).getView() != null) != (Math.abs(tab - i) <= 1)) return false;
            }
            // Then the scroll must sit on the tab itself; for example, tab 2 with a width of 480
            // needs scrollX 960.
            return pager.getScrollX() == tab * pager.getWidth();
        });
    }

    /**
     * Waits until the pager has page i and that page's fragment has a view, then returns its lock
     * list.
     */
    private static ListView page(View home, int i) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > i);
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.locklistview);
    }
}
