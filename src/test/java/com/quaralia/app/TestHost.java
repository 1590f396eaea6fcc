package com.quaralia.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.baseapp.component.lockpattern.util.cache.ACache;
import com.quaralia.core.db.FrmDbOpenHelper;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.dld.api.DLDEjsApi;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.dld.view.DLDInitActivity;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.dld.frm.db.DLDDbOpenHelper;
import com.quaralia.stubserver.StubServer;
import com.quaralia.workplatform.db.WplDbOpenHelper;
import com.quaralia.workplatform.presenter.TokenPresenter;
import com.quaralia.workplatform.util.CommonInfo;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: the stand-in server on the ports the app's settings name, app singletons reset for
 * each test's new application, and a main looper that is idled until an answer has arrived.
 */
public final class TestHost {
    private static StubServer server;

    static {
        // Retrofit picks its Android platform (callbacks on the main looper) by this VM name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static synchronized StubServer server() throws Exception {
        // Another test run on this machine may hold the ports for a while: wait for it, at most 10 min.
        for (long end = System.currentTimeMillis() + 600000; server == null; Thread.sleep(1000)) {
            try {
                server = StubServer.start(8090, 1883);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Each test's start: app singletons reset, the server up; returns the test's application. */
    public static Application start() throws Exception {
        resetApp();
        server();
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric keeps static fields between tests; each test gets a new app and new files. */
    public static void resetApp() {
        ReflectionHelpers.setStaticField(CommonInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(FrmDbOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DLDDbOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DLDEjsApi.class, "dbUtil", new DLDDbUtil());
        ReflectionHelpers.setStaticField(ACache.class, "instance", null);
        ReflectionHelpers.setStaticField(TokenPresenter.class, "isGetToken", false);
        WplDbOpenHelper.cleanInstance();
        // ButterKnife re-enables clicks from a runnable on the previous test's looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A callback that keeps `custom` in got[0], or "code:text" of a failure in got[1]. */
    public static SimpleCallBack<JsonObject> recorder(final Object[] got) {
        return new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                got[0] = custom;
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject resultJson) {
                got[1] = code + ":" + errorText;
            }
        };
    }

    /** Runs the main looper, its clock included, until the condition holds; at most 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the server has had no new request for a second, so that a screen's first requests are done. */
    public static void awaitQuiet() throws Exception {
        final long[] last = {-1, 0};
        await(() -> {
            int count = server().requestCount();
            if (count != last[0]) {
                last[0] = count;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        });
    }

    /** Starts the launcher with the given intent and returns the next screen it opens. */
    public static Intent launch(Intent intent) throws Exception {
        Robolectric.buildActivity(DLDInitActivity.class, intent).setup();
        final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowApp.getNextStartedActivity()) != null);
        return next[0];
    }

    public static Intent launch() throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), DLDInitActivity.class));
    }

    /** The login page the first start opens. */
    public static LoginActivity loginPage() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Types the id and password, taps login and returns the screen it opens, or null after a toast. */
    public static Intent login(LoginActivity page, String id, String pwd) throws Exception {
        ((EditText) page.findViewById(R.id.et_loginid)).setText(id);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(pwd);
        // ButterKnife ignores a click until the previous one's frame has passed.
        ShadowLooper.idleMainLooper();
        final int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.btn_login).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.shownToastCount() > toasts);
        return next[0];
    }

    /** Logs in from the launcher as the given user and returns the main screen, set up. */
    public static DLDMainActivity mainScreen(String id, String pwd) throws Exception {
        Intent main = login(loginPage(), id, pwd);
        assertEquals(DLDMainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(DLDMainActivity.class, main).setup().get();
    }

    /**
     * Starts the MQTT service after login, with received collecting each RECEIVE_MESSAGE broadcast, and has the
     * server send zhangsan the notice "周五例会" until the subscribed client has passed one on; at most 15 s.
     */
    public static ServiceController<MqttService> connectPush(final List<String> received) throws Exception {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.quaralia.mqtt.RECEIVE_MESSAGE"));
        ServiceController<MqttService> service = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        JsonObject message = new JsonObject();
        message.addProperty("loginid", "zhangsan");
        message.addProperty("typeid", "notice");
        message.addProperty("title", "周五例会");
        // Sent until the client has subscribed: each try is a new stored message.
        long end = System.currentTimeMillis() + 15000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            server().sendMessage(message);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        }
        return service;
    }
}
