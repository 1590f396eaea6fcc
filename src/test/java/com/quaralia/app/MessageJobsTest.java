/*
 * Exercises the message tab, the message history page and MQTT push, with TestHost.start resetting
 * the app and bringing up the test server before each test. Each test logs in through the
 * launcher, injects messages with the server's sendMessage using JSON from the message helper, and
 * waits with TestHost.await, which runs the main looper until a condition holds. The tests check
 * that a data-changed broadcast makes the tab ask the server again and update its rows and badge,
 * that history items open their module or web page and a new intent switches the type, and that
 * push messages are dropped once the account is cleared while the client stays connected.
 */
package com.quaralia.app;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.view.MessageFragment;
import com.quaralia.app.view.OrganizationActivity;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.mqttshell.EpointMqttClientService;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.presenter.MessagePresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.view.MessageHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab, the message history and MQTT push, from the launcher on against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The current test's application, used to send broadcasts and to read which activities were
     * started.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    /**
     * Builds one push message addressed to the logged-in test user, with its type, title and
     * module id.
     */
    private static JsonObject message(String typeid, String title, String moduleguid) {
        JsonObject m = new JsonObject();
        m.addProperty("loginid", "zhangsan");
        m.addProperty("typeid", typeid);
        m.addProperty("title", title);
        m.addProperty("moduleguid", moduleguid);
        return m;
    }

    @Test
    public void everyRefreshOfTheMessageTabAsksTheServerAgain() throws Exception {
        // Once the module list has rows, the test records the server's request count for the
        // first-message-per-type endpoint, the row count and the number on the message tab's
        // badge.
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        final RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_module);
        TestHost.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        int before = TestHost.server().requests("listfirstmessageeachtype_v7").size();
        final int count = rows.getAdapter().getItemCount();
        View tab = ((LinearLayout) main.findViewById(R.id.ll_bottom)).getChildAt(MessageFragment.indexBottom);
        // The badge must show a plain number here, or parseInt fails the test.
        final int badge = Integer.parseInt(((TextView) tab.findViewById(R.id.tv_tips)).getText().toString());

        // The new meeting message is expected to add one row and raise the badge by one, for
        // example 5 rows and badge 2 become 6 rows and badge 3; the broadcast is what starts the
        // refresh.
        TestHost.server().sendMessage(message("meeting", "周一晨会", ""));
        app.sendBroadcast(new Intent(MessagePresenter.DATA_CHANGED_ACTION));
        final TextView tips = (TextView) tab.findViewById(R.id.tv_tips);
        TestHost.await(() -> rows.getAdapter().getItemCount() == count + 1 && tips.getText().toString().equals(String.valueOf(badge + 1)));
        // A higher request count shows the refresh went to the server and did not reuse earlier
        // data.
        assertTrue(TestHost.server().requests("listfirstmessageeachtype_v7").size() > before);
    }

    @Test
    public void historyItemsOpenTheirModuleOrPageAndANewIntentSwitchesTheType() throws Exception {
        TestHost.mainScreen("zhangsan", "11111");
        // Clicking a history item looks its module up by id, so the module list must be stored
        // before the history page is used.
        TestHost.await(() -> ModuleDbUtil.getModuleById("mod-contacts") != null);
        // A full first page of 20, so the next page of this type would be the second.
        for (int i = 0; i < 20; i++) {
            TestHost.server().sendMessage(message("contactsnews", "通讯录已更新", "mod-contacts"));
        }
        // The history page is opened for the contacts message type together with its module id.
        ActivityController<MessageHistoryActivity> page = Robolectric.buildActivity(MessageHistoryActivity.class,
                MessageHistoryActivity.getIntent(app, "contactsnews", "通讯录", "mod-contacts")).setup().visible();
        final RecyclerView rv = (RecyclerView) page.get().findViewById(R.id.rv);
        TestHost.await(() -> rv.getChildCount() > 0);
        // Earlier starts are cleared so the next started activity is the one this click causes.
        shadowOf(app).clearNextStartedActivities();
        rv.getChildAt(0).findViewById(R.id.ll_card).performClick();
        // A message with a module id opens that module's screen, here the organization page.
        assertEquals(OrganizationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The running page gets another type, from its first page; a secure page link opens as a page, the settings are of the new type.
        JsonObject web = message("webnews", "新版上线", "");
        web.addProperty("url", "https://localhost/news.html");
        TestHost.server().sendMessage(web);
        // newIntent goes to the page already running; the wait requires the first row to be the
        // new type's message, so the list was reloaded from its first page and not appended to the
        // old type's 20 rows.
        page.newIntent(MessageHistoryActivity.getIntent(app, "webnews", "新闻", ""));
        TestHost.await(() -> rv.getChildCount() > 0 && "新版上线".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        rv.getChildAt(0).findViewById(R.id.ll_card).performClick();
        // A message carrying an https url opens the web loader.
        assertEquals(EJSWebLoader.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first right-hand nav button opens the type's settings, and its moduleTypeId extra
        // carries the new type, so the type switched with the intent.
        page.get().onNbRight(page.get().getNbViewHolder().nbRightTvs[0], 0);
        assertEquals("webnews", shadowOf(app).getNextStartedActivity().getStringExtra("moduleTypeId"));
    }

    @Test
    public void messageAfterTheAccountIsClearedIsDroppedAndPushStaysConnected() throws Exception {
        // connectPush returns only after a push has arrived or 15 s have passed, and the assert
        // below requires the arrival, so the client is subscribed before the account is cleared.
        TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        final List<String> received = new ArrayList<>();
        ServiceController<MqttService> service = TestHost.connectPush(received);
        assertFalse(received.isEmpty());

        // As LoginPresenter.clearUserInfo leaves it.
        CommonInfo.getInstance().clearToken();
        CommonInfo.getInstance().setAccount(null);
        // Emptied so only deliveries after the logout count.
        received.clear();
        TestHost.server().sendMessage(message("notice", "退出后的消息", ""));
        // Real time lets the MQTT client receive the message on its own thread, then the looper
        // runs anything it posted; nothing may have been broadcast.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue(received.isEmpty());
        // The client is read from the service's private field; it must still be connected, so
        // dropping the message left the connection open.
        EpointMqttClientService client = ReflectionHelpers.getField(service.get(), "epointMqttClientService");
        assertTrue(client.isConnected());
        // The service is destroyed before the test ends.
        service.destroy();
    }
}
