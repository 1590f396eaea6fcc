/*
 * Opens workbench modules after login and drives the H5 container under Robolectric. It calls the
 * JS bridge the way a page would and reads the answer from the last JavaScript the WebView
 * evaluated. It checks that a native screen opened by a page hands its result back, and that
 * scan-history entries are listed, can be deleted, and open on the workbench. Robolectric records
 * activity starts and results but does not carry them out, so the tests build each started screen
 * from its captured intent and pass results back by hand with receiveResult. tapModule clears the
 * recorded starts before each tap, and next then waits for the start of the expected screen.
 */
package com.quaralia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.baseapp.component.chooseperson.PersonChooseActivity;
import com.quaralia.baseapp.component.scan.ScanCaptureActivity;
import com.quaralia.baseapp.component.scan.ScanHistoryActivity;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.db.SearchDbUtil;
import com.quaralia.workplatform.util.CommonInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 container's JS bridge, native screens opened for a page's result, and the scan history,
 * from the workbench after login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EjsJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    @Test
    public void pageCallsJavaModulesAndGetsTheirAnswers() throws Exception {
        // The H5 page for 通知公告 is opened from the workbench, and the first WebView in its view
        // tree is the one whose bridge is called.
        WebView web = find(openModule(TestHost.mainScreen("zhangsan", "11111"), "通知公告"), WebView.class::isInstance);
        JSONObject token = call(web, "auth", "getToken", "{}", "1");
        // Code 1 marks a successful call, and the token returned must equal the one stored for the
        // logged-in user.
        assertEquals(1, token.getInt("code"));
        assertEquals(CommonInfo.getInstance().getToken().access_token, token.getJSONObject("result").getString("access_token"));

        // The codes are those the main screen synchronises after login.
        TestHost.awaitQuiet();
        // The params are JSON text with the codename; the answer carries the rows under
        // result.data.
        JSONArray codes = call(web, "dld_ejs_api", "getCodeListByName", "{\"codename\":\"案件类型\"}", "2")
                .getJSONObject("result").getJSONArray("data");
        assertEquals(3, codes.length());
        assertEquals("市容环境", codes.getJSONObject(0).getString("itemtext"));

        // A method the bridge does not know still gets an answer: code 0 and a message naming
        // module.method.
        JSONObject unknown = call(web, "auth", "noSuchMethod", "{}", "3");
        assertEquals(0, unknown.getInt("code"));
        assertTrue(unknown.getString("msg").contains("auth.noSuchMethod"));
    }

    @Test
    public void pageOpensThePersonPickerAndGetsThePickedUsers() throws Exception {
        EJSWebLoader page = openModule(TestHost.mainScreen("zhangsan", "11111"), "通知公告");
        // The contacts the main screen synchronises after login are what the picker shows.
        TestHost.await(() -> OrgDbUtil.getUserInfoByUserGuid("u-lisi") != null);
        WebView web = find(page, WebView.class::isInstance);
        ((JSBridge) shadowOf(web).getJavascriptInterface("ejs_bridge")).call("page", "openForResult",
                "{\"className\":\"" + PersonChooseActivity.class.getName() + "\",\"from\":\"ejs\",\"userguids\":\"[\\\"u-lisi\\\"]\"}", "7");
        Intent pick = next(PersonChooseActivity.class);
        final PersonChooseActivity picker = Robolectric.buildActivity(PersonChooseActivity.class, pick).setup().get();
        final TextView confirm = (TextView) picker.findViewById(R.id.choose_person_confirm_dt);
        TestHost.await(() -> confirm.getText().toString().endsWith("(1)"));
        confirm.performClick();
        // The picker's result is passed back to the page by hand; the page then answers callback
        // id 7 with the picked users.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject user = answer(web, "7").getJSONObject("result").getJSONArray("resultData").getJSONObject(0);
        assertEquals("u-lisi", user.getString("userguid"));
        assertEquals("李四", user.getString("username"));
    }

    @Test
    public void scanChosenFromTheHistoryOpensOnTheWorkbench() throws Exception {
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        String saved = "http://127.0.0.1:8090/h5/task.html?type=todo";
        // The URL is stored as a scan-history record, so it appears as the history's first row.
        SearchDbUtil.addSearchRecord(saved, ScanHistoryActivity.SEARCH_TYPE);
        Activity[] scan = openScanHistory(main);
        ListView list = (ListView) scan[1].findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The history's result is handed to the scan screen together with the intent the scan
        // screen started for a result, which lets the scan screen match it.
        shadowOf(scan[0]).receiveResult(shadowOf(scan[0]).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(scan[1]).getResultIntent());
        assertTrue(scan[0].isFinishing());
        // The scan screen, now finishing, hands its result to the main screen, which must open the
        // saved URL in an EJSWebLoader page.
        shadowOf(main).receiveResult(scan[0].getIntent(), shadowOf(scan[0]).getResultCode(), shadowOf(scan[0]).getResultIntent());
        assertEquals(saved, ((EJSBean) next(EJSWebLoader.class).getSerializableExtra("bean")).url);
    }

    @Test
    public void scanHistoryListsAllSavedScansAndForgetsADeletedOne() throws Exception {
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        for (int i = 0; i < 25; i++) {
            SearchDbUtil.addSearchRecord("scan-" + i, ScanHistoryActivity.SEARCH_TYPE);
        }
        ScanHistoryActivity history = (ScanHistoryActivity) openScanHistory(main)[1];
        // All 25 records appear at once, with no footer.
        assertEquals(25, history.listView.getAdapter().getCount());
        assertEquals(0, history.listView.getFooterViewsCount());

        String deleted = ((TextView) history.listView.getChildAt(0).findViewById(android.R.id.text1)).getText().toString();
        // A long press opens a dialog, and its first item deletes the pressed record; opening the
        // history again reads the list anew.
        history.listView.getOnItemLongClickListener().onItemLongClick(history.listView, history.listView.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        history = (ScanHistoryActivity) openScanHistory(main)[1];
        assertEquals(24, history.listView.getAdapter().getCount());
        // find returns null when no TextView in the list shows the deleted text.
        assertNull(find(history.listView, v -> v instanceof TextView && deleted.equals(((TextView) v).getText().toString())));
    }

    /** Taps the named module on the workbench and returns the H5 page it opens. */
    private EJSWebLoader openModule(DLDMainActivity main, String name) throws Exception {
        tapModule(main, name);
        return Robolectric.buildActivity(EJSWebLoader.class, next(EJSWebLoader.class)).setup().get();
    }

    private void tapModule(DLDMainActivity main, final String name) throws Exception {
        // The grid is searched again on each poll until a child holding a TextView with the
        // module's name is found; if more than one matches, the last one is used.
        final ViewGroup grid = (ViewGroup) main.findViewById(R.id.rv);
        final View[] item = new View[1];
        TestHost.await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (find(grid.getChildAt(i), v -> v instanceof TextView && name.equals(((TextView) v).getText().toString())) != null) {
                    item[0] = grid.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        // Clearing the recorded starts means next sees only the screens opened by this tap.
        shadowOf(app).clearNextStartedActivities();
        item[0].performClick();
    }

    /** Taps the scan module, then the scan screen's history entry: {scan screen, history}. */
    private Activity[] openScanHistory(DLDMainActivity main) throws Exception {
        tapModule(main, "扫一扫");
        Activity capture = Robolectric.buildActivity(ScanCaptureActivity.class, next(ScanCaptureActivity.class)).setup().get();
        capture.findViewById(R.id.tv_scan_history).performClick();
        Intent history = shadowOf(capture).peekNextStartedActivityForResult().intent;
        assertEquals(ScanHistoryActivity.class.getName(), history.getComponent().getClassName());
        return new Activity[]{capture, Robolectric.buildActivity(ScanHistoryActivity.class, history).setup().get()};
    }

    private Intent next(Class<?> screen) throws Exception {
        // Each poll pops one recorded start; starts of other screens are discarded, and polling
        // goes on until the requested screen's intent comes up.
        final Intent[] next = new Intent[1];
        TestHost.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** A page's call through the bridge, and the answer the JavaScript it runs hands the page. */
    private static JSONObject call(WebView web, String module, String method, String params, String id) throws Exception {
        ((JSBridge) shadowOf(web).getJavascriptInterface("ejs_bridge")).call(module, method, params, id);
        return answer(web, id);
    }

    private static JSONObject answer(final WebView web, String id) throws Exception {
        // The bridge answers by evaluating EJSBridge.onAnswer("id",json). For id 1, the head is
        // EJSBridge.onAnswer("1", and removing it and the closing parenthesis leaves the JSON.
        // Only the last evaluated script is checked, so a later script would hide the answer.
        final String head = "EJSBridge.onAnswer(\"" + id + "\",";
        TestHost.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(head));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.endsWith(")"));
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    private static <T extends View> T find(Activity page, Predicate<View> match) {
        // The search starts at the decor view, so it also covers views outside the content layout.
        return find(page.getWindow().getDecorView(), match);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Predicate<View> match) {
        // Search is depth first, checking a parent before its children, so the first match in
        // child order is returned. A null root returns null.
        if (root == null || match.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
