package com.quaralia.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.api.IAppManageApi;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.view.EarphoneSettingActivity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Before
    public void setUp() {
        TestHost.resetApp();
    }

    @Test
    public void applicationStartsOnTheDebugPath() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppUtil.getApplicationContext());
        assertTrue(SimpleRequest.NEED_LOG);
        assertTrue(ImageLoader.getInstance().isInited());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(FrmApplication.getInstance().activityList.contains(page));
    }

    @Test
    public void pageStyleChoosesTheNavBar() {
        Intent titled = new Intent(RuntimeEnvironment.getApplication(), EarphoneSettingActivity.class)
                .putExtra("pageTitle", "听筒模式");
        EarphoneSettingActivity normal = Robolectric.buildActivity(EarphoneSettingActivity.class, titled).setup().get();
        assertEquals("听筒模式", normal.getNbViewHolder().nbTitle.getText().toString());

        // The contact page keeps recent contacts in the logged-in user's database and asks the server.
        CommonInfo.getInstance().setAccount(new Gson().fromJson("{\"loginid\":\"zhangsan\"}", AccountBean.class));
        FrmDbUtil.setConfigValue("business-rest-url", "http://127.0.0.1:8090/rest/business/");
        CommonInfo.getInstance().initPlatformConfig();
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra("pageStyle", -1).putExtra("userguid", "u-lisi");
        assertNull(Robolectric.buildActivity(ContactDetailActivity.class, none).create().get().getNbViewHolder());

        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("pageStyle", 2);
        SearchActivity searchPage = Robolectric.buildActivity(SearchActivity.class, search).create().get();
        assertTrue(searchPage.getNbViewHolder().nbRoot.getRootView() != null);
        assertNotNull(searchPage.findViewById(R.id.etKeyWord));
    }

    @Test
    public void setLayoutBindsTheViews() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(page.findViewById(R.id.et_pwd));
        assertSame(page.findViewById(R.id.et_pwd), ReflectionHelpers.getField(page, "etPwd"));
    }

    @Test
    public void configValuesRoundTrip() {
        FrmDbUtil.setConfigValue("key_test", "值 1");
        assertEquals("值 1", FrmDbUtil.getConfigValue("key_test"));
        FrmDbUtil.deleteConfigValue("key_test");
        assertEquals("", FrmDbUtil.getConfigValue("key_test"));
    }

    @Test
    public void simpleRequestHandsOnCustomOrFailsWithStatusText() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"a\":\"b\"}}"));
        web.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"text\":\"no such app\"},\"custom\":{}}"));
        web.start();
        final LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        IAppManageApi api = OkHttpUtil.getApiWithToken(web.url("/").toString(), IAppManageApi.class);
        final Object[] got = new Object[2];
        SimpleCallBack<JsonObject> callBack = TestHost.recorder(got);
        new SimpleRequest((IPageControl) ReflectionHelpers.getField(page, "pageControl"), api.getAppParams("{}"), callBack).call();
        TestHost.await(() -> got[0] != null);
        assertEquals("b", ((JsonObject) got[0]).get("a").getAsString());
        new SimpleRequest((IPageControl) ReflectionHelpers.getField(page, "pageControl"), api.update("{}"), callBack).call();
        TestHost.await(() -> got[1] != null);
        assertEquals("200:no such app", got[1]);
        web.shutdown();
    }
}
