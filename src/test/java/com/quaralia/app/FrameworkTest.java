/*
 * Checks the framework layer the app is built on, with TestHost.resetApp giving each test a fresh
 * Robolectric application. The tests cover start-up state, how the pageStyle and pageTitle extras
 * shape the navigation bar, binding of layout views into fields, the config key-value store, the
 * person picker's department expansion and search redraw, and how SimpleRequest splits server
 * replies into success and failure callbacks. Pages are real activities built by Robolectric, and
 * private fields are read by reflection where the code offers no getter. Only the last test talks
 * to a network, a MockWebServer started on a free port.
 */
package com.quaralia.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.baseapp.component.chooseperson.ChoosePersonSearchActivity;
import com.quaralia.baseapp.component.chooseperson.ChooseUtil;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.api.IAppManageApi;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.view.EarphoneSettingActivity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Before
    public void setUp() {
        // Robolectric keeps static fields between tests, so singletons are cleared before each
        // one; otherwise an account or database helper from an earlier test would be used against
        // this test's new application and files.
        TestHost.resetApp();
    }

    @Test
    public void applicationStartsOnTheDebugPath() {
        // Start-up must have registered the Robolectric application as the context AppUtil
        // returns, switched request logging on and initialised the image loader before any test
        // code runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppUtil.getApplicationContext());
        assertTrue(SimpleRequest.NEED_LOG);
        assertTrue(ImageLoader.getInstance().isInited());
        // The activity list is expected to be filled by the activity lifecycle alone, since the
        // test never adds the page itself.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(FrmApplication.getInstance().activityList.contains(page));
    }

    @Test
    public void pageStyleChoosesTheNavBar() {
        // The pageTitle extra is expected as the nav bar title text, unchanged.
        Intent titled = new Intent(RuntimeEnvironment.getApplication(), EarphoneSettingActivity.class)
                .putExtra("pageTitle", "听筒模式");
        EarphoneSettingActivity normal = Robolectric.buildActivity(EarphoneSettingActivity.class, titled).setup().get();
        assertEquals("听筒模式", normal.getNbViewHolder().nbTitle.getText().toString());

        // The contact page keeps recent contacts in the logged-in user's database and asks the server.
        CommonInfo.getInstance().setAccount(new Gson().fromJson("{\"loginid\":\"zhangsan\"}", AccountBean.class));
        // The business REST base is stored first and initPlatformConfig is called after it, so the
        // platform config picks up the local address the contact page will request.
        FrmDbUtil.setConfigValue("business-rest-url", "http://127.0.0.1:8090/rest/business/");
        CommonInfo.getInstance().initPlatformConfig();
        // A pageStyle of -1 is expected to build the page with no nav bar at all, so
        // getNbViewHolder returns null; only create() runs, so later lifecycle steps and their
        // requests do not start.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra("pageStyle", -1).putExtra("userguid", "u-lisi");
        assertNull(Robolectric.buildActivity(ContactDetailActivity.class, none).create().get().getNbViewHolder());

        // pageStyle 2 gives a search-style bar: the holder exists and the page contains the
        // keyword field.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("pageStyle", 2);
        SearchActivity searchPage = Robolectric.buildActivity(SearchActivity.class, search).create().get();
        assertTrue(searchPage.getNbViewHolder().nbRoot.getRootView() != null);
        assertNotNull(searchPage.findViewById(R.id.etKeyWord));
    }

    @Test
    public void setLayoutBindsTheViews() {
        // Both views are the same instance, so the field is bound to the inflated layout itself
        // and not to a separate copy.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(page.findViewById(R.id.et_pwd));
        assertSame(page.findViewById(R.id.et_pwd), ReflectionHelpers.getField(page, "etPwd"));
    }

    @Test
    public void configValuesRoundTrip() {
        // A stored value with a space and non-ASCII characters comes back unchanged; after
        // deletion the getter gives an empty string, not null.
        FrmDbUtil.setConfigValue("key_test", "值 1");
        assertEquals("值 1", FrmDbUtil.getConfigValue("key_test"));
        FrmDbUtil.deleteConfigValue("key_test");
        assertEquals("", FrmDbUtil.getConfigValue("key_test"));
    }

    @Test
    public void personPickerSearchesAndResolvesDepartments() throws Exception {
        Gson gson = new Gson();
        // Two departments, the second a child of the first, with one user in each, ordered 3 and
        // 4.
        OrgDbUtil.updateOuList(Arrays.asList(gson.fromJson("{\"ouguid\":\"ou-patrol\",\"parentouguid\":\"\",\"haschildou\":\"1\"}", OUBean.class),
                gson.fromJson("{\"ouguid\":\"ou-team1\",\"parentouguid\":\"ou-patrol\",\"haschildou\":\"0\"}", OUBean.class)), null, null);
        OrgDbUtil.updateUserList(Arrays.asList(gson.fromJson("{\"userguid\":\"u-wangwu\",\"displayname\":\"王五\",\"ouguid\":\"ou-patrol\",\"ordernumber\":\"3\"}", UserDetailBean.class),
                gson.fromJson("{\"userguid\":\"u-zhaoliu\",\"displayname\":\"赵六\",\"ouguid\":\"ou-team1\",\"ordernumber\":\"4\"}", UserDetailBean.class)), null, null);

        // A department picked with its sub-department gives each of their users once.
        ChooseUtil choose = ChooseUtil.getInstance();
        // ChooseUtil is a singleton that resetApp does not clear, so its guid list is emptied by
        // hand before initUsers; otherwise users from an earlier test would count.
        choose.userAllGuids.clear();
        choose.initUsers();
        // The parent already covers the child's user through its sub-department, so adding the
        // child as well must not repeat it: the result is the parent's user then the child's, two
        // entries, not three.
        choose.addOu(OrgDbUtil.getOuInfo("ou-patrol"));
        choose.addOu(OrgDbUtil.getOuInfo("ou-team1"));
        choose.initAllSelected();
        assertEquals(Arrays.asList("u-wangwu", "u-zhaoliu"), choose.getAllSelected().get(0));

        // Search results reach the list the screen shows only together with the notice to redraw it.
        ChoosePersonSearchActivity search = Robolectric.buildActivity(ChoosePersonSearchActivity.class,
                new Intent().putExtra("pageStyle", 2)).setup().get();
        // The adapter is taken before searching so the same instance can be checked before and
        // after the main looper runs.
        RecyclerView.Adapter<?> results = ((RecyclerView) search.findViewById(R.id.choose_search_person_rv)).getAdapter();
        // Pending start-up work is run first so it cannot be mistaken for the search result later.
        ShadowLooper.idleMainLooper();
        search.onNbSearch("赵六");
        // The search runs off the main thread; this loop waits up to 5 s, without running it,
        // until that work has posted something to the main looper.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Until the posted task runs, the adapter still reports no rows, so the new results reach
        // the list only in the same task that tells it to redraw; running the looper then shows
        // the one match.
        assertEquals(0, results.getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.getItemCount());
    }

    @Test
    public void simpleRequestHandsOnCustomOrFailsWithStatusText() throws Exception {
        // Replies are served in order: the first with status code 1 and a custom object, the
        // second with code 0 and a text; each call takes the next one.
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"a\":\"b\"}}"));
        web.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"text\":\"no such app\"},\"custom\":{}}"));
        web.start();
        final LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Built on the server's root URL, so every API path goes to the mock server.
        IAppManageApi api = OkHttpUtil.getApiWithToken(web.url("/").toString(), IAppManageApi.class);
        final Object[] got = new Object[2];
        SimpleCallBack<JsonObject> callBack = TestHost.recorder(got);
        // SimpleRequest takes the page's private pageControl, read by reflection.
        new SimpleRequest(ReflectionHelpers.getField(page, "pageControl"), api.getAppParams("{}"), callBack).call();
        // The callback arrives through the main looper, so await runs it until the slot is filled.
        TestHost.await(() -> got[0] != null);
        assertEquals("b", ((JsonObject) got[0]).get("a").getAsString());
        // Status code 0 counts as failure: the callback gets the HTTP code 200 with the status
        // text, recorded as "200:no such app".
        new SimpleRequest(ReflectionHelpers.getField(page, "pageControl"), api.update("{}"), callBack).call();
        TestHost.await(() -> got[1] != null);
        assertEquals("200:no such app", got[1]);
        // Shutting down frees the server's port.
        web.shutdown();
    }
}
