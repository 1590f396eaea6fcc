/*
 * Robolectric tests that run the app's activities end to end against a local server. They cover
 * the splash screen and stored settings, login checks, single sign-on, the gesture lock, the back
 * key, token refresh and logout, and pushed messages. Each test gets its Application from
 * TestHost.start, inspects started activities and services through shadowOf(app), and waits on
 * background work with TestHost.await. The server-down test calls TestHost.server() in a finally
 * block so that the call runs whatever the outcome.
 */
package com.quaralia.app;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.baseapp.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.dld.view.DLDInitActivity;
import com.quaralia.dld.view.DLDMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs from its launcher on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test reads started activities, services and strings through this Application.
        app = TestHost.start();
    }

    @Test
    public void startShowsTheSplashStoresTheSettingsAndOpensLogin() throws Exception {
        final DLDInitActivity splash = Robolectric.buildActivity(DLDInitActivity.class).setup().get();
        assertNotNull(splash.ivBg.getDrawable());
        // The splash finishes only after its background startup work, so the test polls instead of
        // checking right away.
        TestHost.await(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The settings fetched during startup are stored in config, and the REST URL must point at
        // the test server's host and port.
        assertTrue(FrmDbUtil.getConfigValue("business-rest-url").startsWith("http://127.0.0.1:8090/"));
    }

    @Test
    public void startWithTheServerDownShowsTheConfigDialog() throws Exception {
        // With the server stopped, the splash must show a dialog and start no further activity.
        TestHost.stopServer();
        try {
            Robolectric.buildActivity(DLDInitActivity.class).setup();
            TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            TestHost.server();
        }
    }

    @Test
    public void loginChecksInputAndOpensTheMainScreen() throws Exception {
        LoginActivity page = TestHost.loginPage();
        // Checks are made in input order: an empty id is reported before an empty password.
        TestHost.login(page, "", "");
        assertEquals(app.getString(R.string.login_id_empty), ShadowToast.getTextOfLatestToast());
        TestHost.login(page, "zhangsan", "");
        assertEquals(app.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());
        // A rejected password starts nothing. The toast must be non-empty and differ from the
        // generic failure text, so a message coming from the server is expected.
        assertNull(TestHost.login(page, "zhangsan", "wrong"));
        assertNotEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());

        Intent main = TestHost.login(page, "zhangsan", "11111");
        assertEquals(DLDMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", FrmDbUtil.getConfigValue("key_isLogin"));
        DLDMainActivity mainPage = Robolectric.buildActivity(DLDMainActivity.class, main).setup().get();
        // The main screen is expected to have four bottom tabs and four pages, and the two counts
        // must match.
        assertEquals(4, ((LinearLayout) mainPage.findViewById(R.id.ll_bottom)).getChildCount());
        assertEquals(4, ((ViewPager) mainPage.findViewById(R.id.vp)).getAdapter().getCount());
        boolean mqtt = false;
        // Drains every started-service intent, so the check passes wherever MqttService sits among
        // the started services.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            mqtt |= MqttService.class.getName().equals(s.getComponent().getClassName());
        }
        assertTrue(mqtt);
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() throws Exception {
        LoginActivity page = TestHost.loginPage();
        EditText pwd = (EditText) page.findViewById(R.id.et_pwd);
        page.findViewById(R.id.iv_show_pwd).performClick();
        // Two clicks switch the field between two input types, and the second click restores the
        // first type. The looper is idled between the clicks so that work posted by the first
        // click runs before the second.
        assertEquals(0x90, pwd.getInputType());
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.iv_show_pwd).performClick();
        assertEquals(0x81, pwd.getInputType());
    }

    @Test
    public void singleSignOnOpensTheMainScreen() throws Exception {
        // A sessionId extra on the splash intent leads straight to the main screen and marks the
        // user as logged in, with no login page.
        Intent next = TestHost.launch(new Intent(app, DLDInitActivity.class).putExtra("sessionId", "sso-zhangsan-0001"));
        assertEquals(DLDMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", FrmDbUtil.getConfigValue("key_isLogin"));
    }

    @Test
    public void laterStartOpensTheMainScreenOrTheGestureLockFirst() throws Exception {
        TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        assertEquals(DLDMainActivity.class.getName(), TestHost.launch().getComponent().getClassName());

        // Once the lock-pattern setting is "1", the next start goes to the gesture lock instead of
        // the main screen.
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Lockpattern(), "1");
        Intent gesture = TestHost.launch();
        assertEquals(GestureLoginActivity.class.getName(), gesture.getComponent().getClassName());
        // The pattern the user set: the top row, then down the right column.
        Intent create = new Intent(app, CreateGestureActivity.class);
        // The view must be laid out, which is why visible() is called, because draw computes cell
        // positions from its width and height.
        Activity creator = Robolectric.buildActivity(
                CreateGestureActivity.class, create).setup().visible().get();
        draw((LockPatternView) creator.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        // Drawn twice: the creation screen needs the same pattern again before it returns
        // RESULT_OK.
        draw((LockPatternView) creator.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());

        Activity lock = Robolectric.buildActivity(GestureLoginActivity.class, gesture).setup().visible().get();
        // The pattern just saved unlocks and opens the main screen.
        draw((LockPatternView) lock.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        assertEquals(DLDMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheMainScreenGoesHomeAndKeepsIt() throws Exception {
        Intent main = TestHost.launch(new Intent(app, DLDInitActivity.class).putExtra("sessionId", "sso-zhangsan-0001"));
        DLDMainActivity page = Robolectric.buildActivity(DLDMainActivity.class, main).setup().get();
        // Clears the activities started during setup so that only the one started by the back key
        // is checked.
        shadowOf(app).clearNextStartedActivities();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back sends the user to the home screen while the main activity stays alive.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(page.isFinishing());
    }

    @Test
    public void expiredTokenIsRefreshedAndARejectedOneLogsOut() throws Exception {
        Intent main = TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        DLDMainActivity page = Robolectric.buildActivity(DLDMainActivity.class, main).setup().get();
        // The main screen's own requests are answered first, so that only this test's calls meet the expired token.
        TestHost.awaitQuiet();
        // The page's private pageControl is read by reflection so the request runs in the page's
        // context.
        IPageControl pageControl = ReflectionHelpers.getField(page, "pageControl");
        final Object[] got = new Object[2];
        SimpleCallBack<JsonObject> callBack = TestHost.recorder(got);
        String token = CommonInfo.getInstance().getToken().access_token;
        TestHost.server().expireTokens();
        new SimpleRequest(pageControl, FrameApiCall.getPersonalDetail(), callBack).call();
        TestHost.await(() -> got[0] != null || got[1] != null);
        assertEquals("zhangsan", ((JsonObject) got[0]).get("loginid").getAsString());
        // The request still succeeded after the expiry, and the stored access token changed, so a
        // refresh took place.
        assertNotEquals(token, CommonInfo.getInstance().getToken().access_token);

        // Replacing the token with a value the server rejects drives the 401 path.
        CommonInfo.getInstance().getToken().access_token = "revoked";
        shadowOf(app).clearNextStartedActivities();
        new SimpleRequest(pageControl, FrameApiCall.getPersonalDetail(), callBack).call();
        TestHost.await(() -> got[1] != null);
        assertTrue(((String) got[1]).startsWith("401:"));
        // Confirming the dialog logs the user out: the login flag is cleared, the page finishes
        // and the splash starts again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals("1", FrmDbUtil.getConfigValue("key_isLogin"));
        assertTrue(page.isFinishing());
        assertEquals(DLDInitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagePushedByTheServerReachesTheApp() throws Exception {
        TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        final List<String> received = new ArrayList<>();
        // Connects the push service and collects the received message texts into the list.
        ServiceController<MqttService> service = TestHost.connectPush(received);
        assertTrue(received.get(0).contains("周五例会"));
        // Destroying the service ends its connection before the next test.
        service.destroy();
    }

    /** Drags a finger over the given cells (0-8, row by row) of a laid-out pattern view. */
    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Cell c lies in column c % 3 and row c / 3, and the touch lands at the centre of that
            // cell. Cell 5 is column 2, row 1, giving x = 2.5w and y = 1.5h.
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            // The first cell starts the gesture and each later cell continues it. All events share
            // one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger ends the pattern; the coordinates of the up event are not used for a
        // cell.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
