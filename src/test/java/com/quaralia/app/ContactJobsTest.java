/*
 * Runs the contacts screens under Robolectric against the test server that TestHost provides. Each
 * test logs in as zhangsan, waits until the organisation sync has put seed user u-lisi into the
 * local database, and then drives one of four flows: the settings-tab sync, the organisation
 * search, the contact search or the person picker. It checks the result through toasts, adapter
 * counts, database rows or the picker's result intent. Users added with addTesters only take part
 * if they are added before synced triggers the first sync, and tearDown rebuilds the server so
 * those users do not leak into the next test.
 */
package com.quaralia.app;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.view.ContactFragment;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.OrganizationActivity;
import com.quaralia.app.view.PersonalFragment;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.baseapp.component.chooseperson.PersonChooseActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.workplatform.db.OrgDbUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts: organisation sync, search and the person picker, from the launcher on against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * Holds the Application from TestHost.start; the tests use it to read string resources, which
     * toasts and tagged views are compared against.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    @After
    public void tearDown() throws Exception {
        // A fresh server from the seed, without the users a test added.
        TestHost.stopServer();
        TestHost.server();
    }

    /** Adds 测试员1..n (initials csy) to the server's organisation, in the main office. */
    private static void addTesters(int n) throws Exception {
        // The loop runs from 1 to n inclusive, so the guids are u-test1..u-testn and ordernumber
        // runs 101..100+n. Every tester shares the initials csy and the office ou-office, so a csy
        // keyword search matches all n of them.
        for (int i = 1; i <= n; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("userguid", "u-test" + i);
            u.addProperty("loginid", "test" + i);
            u.addProperty("displayname", "测试员" + i);
            u.addProperty("pinyininitials", "csy");
            u.addProperty("ouguid", "ou-office");
            u.addProperty("ordernumber", String.valueOf(100 + i));
            TestHost.server().addUser(u);
        }
    }

    /** Shows the given tab and waits until the first sync has stored the organisation. */
    private static DLDMainActivity synced(int tab) throws Exception {
        // Logs in and opens the main screen; switching the ViewPager tab happens before the wait,
        // so the chosen tab is showing while the first sync runs.
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(tab);
        // u-lisi comes from the seed, so finding it locally shows the organisation has been stored
        // at least once.
        TestHost.await(() -> OrgDbUtil.getUserInfoByUserGuid("u-lisi") != null);
        return main;
    }

    @Test
    public void everyFullSyncFromTheSettingsTabStoresAllUsers() throws Exception {
        // The 600 testers are added before login so the first sync already fetches them; with the
        // five seed users implied by the assertion, the expected count is 605.
        addTesters(600);
        DLDMainActivity main = synced(PersonalFragment.indexBottom);
        // A non-empty key_lastSynTime marks the first sync as finished, so the manual syncs below
        // do not overlap it.
        TestHost.await(() -> !FrmDbUtil.getConfigValue("key_lastSynTime").isEmpty());
        assertEquals(605, OrgDbUtil.getAllUserList().size());
        // Two manual rounds check that a repeated full sync succeeds and replaces the users
        // instead of adding duplicates: the count stays 605.
        for (int i = 0; i < 2; i++) {
            assertEquals(app.getString(R.string.org_syn_success), sync(main));
            assertEquals(605, OrgDbUtil.getAllUserList().size());
        }
    }

    /** Taps the settings tab's sync row, confirms and returns the toast that ends the sync. */
    private String sync(DLDMainActivity main) throws Exception {
        // The toast count is taken before tapping, so the wait only ends on a toast this sync
        // produced.
        final int toasts = ShadowToast.shownToastCount();
        // The sync row is found by its view tag, which equals the org_syn string.
        main.findViewById(R.id.vp).findViewWithTag(app.getString(R.string.org_syn)).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only the dialog's positive button starts the sync; the tap alone just asks for
        // confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.await(() -> ShadowToast.shownToastCount() > toasts);
        // Running queued main-looper work first lets the toast that closes the sync be shown
        // before its text is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFailedSyncFromTheSettingsTabCanBeTriedAgain() throws Exception {
        DLDMainActivity main = synced(PersonalFragment.indexBottom);
        TestHost.await(() -> !FrmDbUtil.getConfigValue("key_lastSynTime").isEmpty());
        // With the server stopped the sync request fails; the toast returned here is not checked,
        // only that a later sync can still succeed.
        TestHost.stopServer();
        sync(main);
        TestHost.await(() -> !FrmDbUtil.getConfigValue("key_lastSynTime").isEmpty());
        // A new server, which knows no token yet.
        TestHost.server();
        // Logging in again through a new login page gives the new server a token for zhangsan,
        // which the retried sync then sends.
        TestHost.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan", "11111");
        assertEquals(app.getString(R.string.org_syn_success), sync(main));
    }

    @Test
    public void eachOrganisationSearchShowsItsOwnHits() throws Exception {
        // The organisation screen needs a logged-in user but not the synced database, so only
        // login is done here.
        TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        final OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) org.findViewById(R.id.rv_list);
        // Waits for the initial organisation list, so that later counts come from the searches.
        TestHost.await(() -> rv.getAdapter().getItemCount() > 0);
        // A keyword with no hits makes the fl_status view visible; the later check that it is GONE
        // shows that a search with hits hides it again.
        org.onNbSearch("无此人");
        TestHost.await(() -> org.findViewById(R.id.fl_status).getVisibility() == View.VISIBLE);
        // The second keyword is sent before the first one's reply.
        org.onNbSearch("张三");
        // The one-second sleep lets both replies arrive, and idling delivers them. The list must
        // hold only the last keyword's single hit, so an earlier reply that lands late must not
        // replace it.
        org.onNbSearch("李四");
        TestHost.await(() -> rv.getAdapter().getItemCount() > 0);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, org.findViewById(R.id.fl_status).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("李四", ((TextView) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void moreContactsStaysWhileASearchReachesTheMaximum() throws Exception {
        addTesters(12);
        synced(ContactFragment.indexBottom);
        // The search screen reads the local database, so the test waits until all 12 testers are
        // stored under csy.
        TestHost.await(() -> OrgDbUtil.getUserListByKeyword("csy").size() == 12);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_contact);
        // Two searches in a row, both finding more than the maximum: both results arrive, the second with the footer shown.
        search.onNbSearch("测试员");
        search.onNbSearch("csy");
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        // The twelve matches exceed the search's maximum, so the list is cut short; 11 is the item
        // count with the footer shown.
        assertEquals(11, rv.getAdapter().getItemCount());
        search.onNbSearch("张三");
        // A keyword with a single hit shrinks the list to one item, so the footer from the capped
        // search is gone.
        TestHost.await(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pickerHandsAPageEachUsersDepartment() throws Exception {
        synced(ContactFragment.indexBottom);
        // The picker is opened with from set to ejs and u-lisi preselected, given as a JSON array
        // string.
        final Activity picker = Robolectric.buildActivity(PersonChooseActivity.class, new Intent(app, PersonChooseActivity.class)
                .putExtra(PersonChooseActivity.KEY_INTENT_FTOM, "ejs")
                .putExtra(PersonChooseActivity.KEY_INTENT_SELECTED, "[\"u-lisi\"]")).setup().get();
        final TextView confirm = (TextView) picker.findViewById(R.id.choose_person_confirm_dt);
        // The confirm label ends in (1) once the preselected user has been loaded and counted.
        TestHost.await(() -> confirm.getText().toString().endsWith("(1)"));
        picker.findViewById(R.id.choose_person_confirm_dt).performClick();
        JSONArray picked = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("resultData"));
        assertEquals("u-lisi", picked.getJSONObject(0).getString("userguid"));
        // Besides the guid, each picked entry carries the user's department, here ou-office, the
        // seed office of u-lisi.
        assertEquals("ou-office", picked.getJSONObject(0).getString("ouguid"));
    }
}
