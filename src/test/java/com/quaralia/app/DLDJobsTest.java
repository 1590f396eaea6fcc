/*
 * Drives the DLD module after login under Robolectric and checks its effects through the requests
 * the test server records for each endpoint. The tests cover three things. The main service sends
 * reportmaproute at each report interval and stops when the main screen closes. The patrol map's
 * GPS button asks getpointslist for the newest position. A presenter sync that fails partway keeps
 * the codes, areas and settings already stored. Because login and the main screen may already have
 * sent such requests, each test counts them before acting and compares against before plus the new
 * ones.
 */
package com.quaralia.app;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.dld.control.presenter.DLDMainPresenter;
import com.quaralia.dld.frm.db.DLDDbOpenHelper;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.dld.frm.service.DLDMainService;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.dld.view.DLDPatrolMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DLD main service's location reports and the patrol map, after login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DLDJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TestHost.start returns the Application; its shadow records started and stopped services
        // and gives access to the location manager.
        app = TestHost.start();
    }

    @Test
    public void locationIsReportedAtEachIntervalUntilTheMainScreenCloses() throws Exception {
        Intent main = TestHost.login(TestHost.loginPage(), "zhangsan", "11111");
        ActivityController<DLDMainActivity> page = Robolectric.buildActivity(DLDMainActivity.class, main).setup();
        Intent start = null;
        // Drains every recorded service start and keeps the last DLDMainService intent; if none is
        // found, start stays null.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (DLDMainService.class.getName().equals(s.getComponent().getClassName())) start = s;
        }
        // Robolectric only records service starts, so the test builds the service itself from the
        // captured intent and calls onStartCommand with flags 0 and startId 1.
        ServiceController<DLDMainService> service = Robolectric.buildService(DLDMainService.class, start).create().startCommand(0, 1);
        final int before = TestHost.server().requests("reportmaproute").size();
        // The first report is sent right after the service starts, before any interval has passed.
        TestHost.await(() -> TestHost.server().requests("reportmaproute").size() == before + 1);
        // The seed's appCoordinateReportInterval is 60 seconds.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestHost.await(() -> TestHost.server().requests("reportmaproute").size() == before + 2);

        page.destroy();
        // Destroying the main screen must ask to stop the service. Robolectric only records that
        // stop, so the service is destroyed by hand on the next line.
        assertEquals(DLDMainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Advancing two full intervals and then sleeping briefly gives any leftover timer or
        // background request the chance to show up; the count must stay at before + 2.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(before + 2, TestHost.server().requests("reportmaproute").size());
    }

    @Test
    public void gpsPressAfterMovingAsksForPointsAroundTheNewPosition() throws Exception {
        TestHost.mainScreen("zhangsan", "11111");
        final int before = TestHost.server().requests("getpointslist").size();
        DLDPatrolMapView map = Robolectric.buildActivity(DLDPatrolMapView.class).setup().visible().get();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled before the button is tapped, so the map can listen for
        // fixes.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.findViewById(R.id.iv_gps).performClick();
        // The first fix arrives after the tap, and that fix alone leads to one getpointslist
        // request.
        gps.simulateLocation(fix(120.58, 31.30));
        TestHost.await(() -> TestHost.server().requests("getpointslist").size() == before + 1);

        // Moved, past the map's one-second update interval.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        gps.simulateLocation(fix(120.62, 31.32));
        // Idling delivers the second fix to the map before the button is tapped again.
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.iv_gps).performClick();
        TestHost.await(() -> TestHost.server().requests("getpointslist").size() == before + 2);
        List<JsonObject> asked = TestHost.server().requests("getpointslist");
        // The request at index before + 1 is the second one and must carry the new longitude as
        // gisx and latitude as gisy, to a tolerance of 1e-9.
        assertEquals(120.62, asked.get(before + 1).get("gisx").getAsDouble(), 1e-9);
        assertEquals(31.32, asked.get(before + 1).get("gisy").getAsDouble(), 1e-9);
    }

    @Test
    public void syncThatFailsKeepsTheStoredSettingsCodesAndAreas() throws Exception {
        // The main screen's private pageControl field is read by reflection, so that separate
        // presenters can be built against the same screen.
        IPageControl pageControl = ReflectionHelpers.getField(TestHost.mainScreen("zhangsan", "11111"), "pageControl");
        final DLDDbUtil db = new DLDDbUtil();
        // Waits until the login sync has stored three codes under 案件类型 and two level-2 areas,
        // which the later checks expect to find unchanged.
        TestHost.await(() -> db.getCodeListByName("案件类型").size() == 3 && db.getAreaListByLevel("2").size() == 2);
        final List<String> failed = new ArrayList<>();
        // The server's maxdate is newer than the stored one: codes and areas are asked again, and those requests fail.
        ContentValues old = new ContentValues();
        old.put("value", "2000-01-01 00:00:00");
        // Sets the stored maxdate in the DLDUserInfo table to an old value, so this sync finds the
        // server's data newer and fetches it again.
        DLDDbOpenHelper.getInstance().getWritableDatabase().update("DLDUserInfo", old, "name = ?", new String[]{"maxdate"});
        try {
            // The subclass stops the server just as getBaseCode begins, so that request and the
            // areas request both fail, giving the two failure messages the next wait expects.
            new DLDMainPresenter(pageControl, (ok, msg) -> failed.add(msg)) {
                @Override
                public void getBaseCode() {
                    TestHost.stopServer();
                    super.getBaseCode();
                }
            }.synData();
            TestHost.await(() -> failed.size() == 2);
            assertEquals(3, db.getCodeListByName("案件类型").size());
            assertEquals(2, db.getAreaListByLevel("2").size());

            // A second presenter runs while the server is still stopped and adds exactly one more
            // failure; the stored report interval must still be 60.
            new DLDMainPresenter(pageControl, (ok, msg) -> failed.add(msg)).synData();
            TestHost.await(() -> failed.size() == 3);
            assertEquals("60", db.getUserInfo("appCoordinateReportInterval"));
        } finally {
            // Restarts the server even when an assertion fails, so the stop done inside the
            // presenter does not carry over.
            TestHost.server();
        }
    }

    private static Location fix(double longitude, double latitude) {
        // Both the wall-clock time and the elapsed-realtime stamp are set from the current clocks,
        // so each fix has a time of its own.
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLongitude(longitude);
        loc.setLatitude(latitude);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return loc;
    }
}
