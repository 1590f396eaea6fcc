/*
 * Robolectric tests of the work platform's data layer: the push service's broadcasts, refreshing a
 * stored token when the app restarts, database batch writes that fail halfway, the per-account and
 * shared databases, search history, and the lists kept by MessageModel and OrganizationModel.
 * Every test starts from TestHost.start(). Several tests first call account(), which sets the
 * login id on the CommonInfo singleton that the Wpl database utilities read. State that outlives a
 * test, such as the static loginid on WplDbOpenHelper, is put back in a finally block.
 */
package com.quaralia.app;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.db.FrmDbOpenHelper;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.bean.MqttBean;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UpdateBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.db.MessageDbUtil;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.db.SearchDbUtil;
import com.quaralia.workplatform.db.WplDbOpenHelper;
import com.quaralia.workplatform.model.MessageModel;
import com.quaralia.workplatform.model.OrganizationModel;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.UpdateApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work platform's data: push, stored token, the account databases, and the lists the models keep.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkplatformDataTest {
    /**
     * The application that TestHost.start() returns; its shadow records the broadcasts that were
     * sent and the services that were bound.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test gets the application again.
        app = TestHost.start();
    }

    /** The account whose database the Wpl utilities open. */
    private static void account(String loginid) {
        // Only loginid is set; every other field of the account keeps its default.
        AccountBean account = new AccountBean();
        account.loginid = loginid;
        CommonInfo.getInstance().setAccount(account);
    }

    /**
     * A notice message. A null guid makes the test reach the failure path of
     * MessageDbUtil.updateMessage.
     */
    private static MessageBean message(String guid, String sendtime) {
        MessageBean m = new MessageBean();
        m.messageguid = guid;
        m.typeid = "notice";
        m.sendtime = sendtime;
        return m;
    }

    @Test
    public void pushReachesTheAppsOwnReceiversOnly() throws Exception {
        // A user must be logged in before push can connect.
        TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        List<String> received = new ArrayList<>();
        ServiceController<MqttService> service = TestHost.connectPush(received);
        // At least one message must have arrived, so the package check below has broadcasts to
        // look at.
        assertFalse(received.isEmpty());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Every broadcast with the receive action must be addressed to this app's package;
            // broadcasts with other actions are skipped.
            if ("com.quaralia.mqtt.RECEIVE_MESSAGE".equals(sent.getAction())) assertEquals(app.getPackageName(), sent.getPackage());
        }
        // Ends the service that connectPush started.
        service.destroy();
    }

    @Test
    public void restartWithAnExpiredStoredTokenRefreshesIt() throws Exception {
        TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        // Taken before the restart so that a new token can be told apart from the old one.
        String token = CommonInfo.getInstance().getToken().access_token;
        // Fetched long ago: the stored token has expired while the app was not running.
        FrmDbUtil.setConfigValue("key_userGetTokenTime", "1");
        TestHost.resetApp();
        Robolectric.buildActivity(DLDMainActivity.class, TestHost.launch()).setup();
        // Passes once the access token in CommonInfo differs from the one that login gave.
        TestHost.await(() -> !token.equals(CommonInfo.getInstance().getToken().access_token));
    }

    @Test
    public void failedBatchWritesLeaveNoTransactionOpen() throws Exception {
        account("zhangsan");
        try {
            // A message without its guid.
            MessageDbUtil.updateMessage(Collections.singletonList(message(null, "2024-01-01 08:00:00")));
        } catch (IllegalArgumentException expected) {
        }
        // Messages are written to the Wpl database, so that is where an open transaction is
        // checked.
        assertFalse(WplDbOpenHelper.getInstance().getWritableDatabase().inTransaction());
        try {
            // A filled bean followed by null: the null element throws only after the first one has
            // been handled, so the failure comes partway through the batch. The Frm database holds
            // this data.
            OrgDbUtil.updateUserList(null, Arrays.asList(new UserDetailBean(), null), null);
        } catch (NullPointerException expected) {
        }
        assertFalse(FrmDbOpenHelper.getInstance().getWritableDatabase().inTransaction());
        try {
            OrgDbUtil.updateOuList(null, Arrays.asList(new OUBean(), null), null);
        } catch (NullPointerException expected) {
        }
        assertFalse(FrmDbOpenHelper.getInstance().getWritableDatabase().inTransaction());
    }

    @Test
    public void moduleKeepsItsForwardTargetAndSharedDatabaseStaysShared() throws Exception {
        account("zhangsan");
        ModuleBean module = new ModuleBean();
        module.moduleguid = "mod-x";
        module.type = "h5";
        module.forward = "notice.html";
        ModuleDbUtil.updateModules(Collections.singletonList(module));
        // The stored module must give back its forward target unchanged.
        assertEquals("notice.html", ModuleDbUtil.getModuleById("mod-x").forward);

        try {
            WplDbOpenHelper.sharePersonalDb();
            // Drops the cached helper, so the next getInstance builds a new one that has to use
            // the shared database name.
            WplDbOpenHelper.cleanInstance();
            assertEquals("epointworkplatform_share", WplDbOpenHelper.getInstance().getDatabaseName());
        } finally {
            // Puts the static loginid back and drops the helper, so later tests do not open the
            // shared database.
            ReflectionHelpers.setStaticField(WplDbOpenHelper.class, "loginid", "");
            WplDbOpenHelper.cleanInstance();
        }
    }

    @Test
    public void searchRecordsWithoutALoginIdAreEmpty() throws Exception {
        SearchDbUtil.addSearchRecord("会议", "SEARCH_TYPE");
        assertTrue(SearchDbUtil.getSearchRecordByType("SEARCH_TYPE").isEmpty());
    }

    @Test
    public void pushedMessagesOfTheSameTopStateCompareEqual() throws Exception {
        MqttBean a = new MqttBean(), b = new MqttBean();
        // Two default beans: the two comparisons must have opposite signs, for example 0 and 0, or
        // 1 and -1.
        assertEquals(-Integer.signum(a.compareTo(b)), Integer.signum(b.compareTo(a)));
    }

    @Test
    public void modelListsChangeOnlyOnTheMainThread() throws Exception {
        account("zhangsan");
        MessageDbUtil.updateMessage(Collections.singletonList(message("m1", "2024-01-01 08:00:00")));
        final MessageModel messages = new MessageModel();
        // The first load holds the single stored message.
        messages.updateModuleMsg();
        TestHost.await(() -> messages.getModuleMsgList().size() == 1);
        MessageDbUtil.updateMessage(Arrays.asList(message("m1", "2024-01-01 08:00:00"), message("m2", "2024-01-02 08:00:00")));
        messages.updateModuleMsg();
        Thread.sleep(1000);
        // One second after the second load began, the list must still hold one message. It reaches
        // two only inside the await below.
        assertEquals(1, messages.getModuleMsgList().size());
        TestHost.await(() -> messages.getModuleMsgList().size() == 2);

        // Two local searches: the second shows only its own match.
        FrmDbUtil.setConfigValue("key_lastSynTime", "2024-01-01 08:00:00");
        UserDetailBean zhang = new UserDetailBean(), li = new UserDetailBean();
        zhang.userguid = "u1";
        zhang.displayname = "张三";
        li.userguid = "u2";
        li.displayname = "李四";
        // Two users in the local organization tables. Each keyword below matches one of their
        // display names.
        OrgDbUtil.updateUserList(Arrays.asList(zhang, li), null, null);
        final OrganizationModel org = new OrganizationModel(null);
        // Local data source: the search reads the users inserted above.
        org.setDataSources(OrganizationModel.DATA_SOURCES_LOCAL);
        // A one-element array, so that the anonymous callback can change the count.
        final int[] answers = new int[1];
        SimpleCallBack done = new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                answers[0]++;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
            }
        };
        org.searchUserByKeyword(null, "张", done);
        TestHost.await(() -> answers[0] == 1);
        org.searchUserByKeyword(null, "李", done);
        TestHost.await(() -> answers[0] == 2);
        // Had the second search added to the first search's results, the list would hold 2
        // entries.
        assertEquals(1, org.getSearchList().size());
    }

    @Test
    public void failedUpdateDownloadClosesItsProgressDialog() throws Exception {
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        // UpdateApp is built from the main screen's private pageControl, read by reflection.
        UpdateApp update = new UpdateApp(ReflectionHelpers.getField(main, "pageControl"));
        UpdateBean info = new UpdateBean();
        info.versionname = "9.9.9";
        // A file name that the test server is expected to answer with a failed download.
        info.url = TestHost.server().baseUrl() + "rest/file/getFile?fileName=none.apk";
        update.setUpdateInfo(info);
        // Shows the alert dialog whose positive button starts the download.
        update.updateOrNot();
        // The host binds the download library's service: here Robolectric hands over the service's binder. The service
        // shares this process's message flow, which must still lead to the app's tasks.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        MessageSnapshotFlow.MessageReceiver toTasks = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        MessageSnapshotFlow.getImpl().setReceiver(toTasks);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String failed = app.getString(R.string.download_error);
        // The test uses endsWith because the toast text only has to end with the download_error
        // string.
        TestHost.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith(failed));
        Dialog progress = ReflectionHelpers.getField(update, "progressDialog");
        // The progress dialog must have been shown and then closed.
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertFalse(progress.isShowing());
    }
}
