/*
 * Covers the personal tab's jobs after logging in from the launcher: the about and intro pages,
 * changing the head photo, fingerprint unlock and how it replaces the gesture lock, the
 * downloaded-files list, and download progress with the retention setting. The row helper taps the
 * personal tab and finds a row by its label, the open helper checks the class of the next started
 * intent and builds that page with it, and the fingerprint helper gives Robolectric's fingerprint
 * shadow hardware and one enrolled finger. Each test starts from TestHost.start's fresh
 * application and waits on asynchronous work with TestHost.await.
 */
package com.quaralia.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.FileSavePath;
import com.quaralia.workplatform.view.DownloadActivity;
import com.quaralia.workplatform.view.DownloadSettingExprietimeActivity;
import com.quaralia.workplatform.view.DownloadfileActivity;
import com.quaralia.workplatform.view.SecuritySettingActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal tab's jobs from the launcher on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    /**
     * The current test's application, the source of started intents and of string resources.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    /** Taps the personal tab and returns its row with the given label. */
    private View row(DLDMainActivity main, int label) {
        ((LinearLayout) main.findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        // Rows carry their label string as a tag, so the whole window is searched after the bottom
        // bar's fourth child, the personal tab, has been tapped.
        return main.getWindow().getDecorView().findViewWithTag(app.getString(label));
    }

    /**
     * Each call consumes one started intent; it fails unless that intent targets the expected
     * page, and the page is built with it so its extras arrive.
     */
    private <T extends Activity> T open(Class<T> page) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().visible().get();
    }

    /**
     * Both the package feature flag and the fingerprint manager's shadow are set, so either kind
     * of check finds fingerprint support; the returned shadow lets a test report a successful
     * scan.
     */
    private ShadowFingerprintManager fingerprint() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        return finger;
    }

    @Test
    public void aboutShowsTheAppVersionAndTheIntroPages() throws Exception {
        // The about row shows the app version as its hint, and the about page shows the same text.
        View about = row(TestHost.mainScreen("zhangsan", "11111"), R.string.about_title);
        assertEquals("V1.0.6", ((TextView) about.findViewById(R.id.tv_tip)).getText().toString());
        about.performClick();
        AboutActivity page = open(AboutActivity.class);
        assertEquals("V1.0.6", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        // Waits until the update check has stored its answer in the update helper; only after that
        // do the hidden tips view and the no-update toast show that no newer version exists.
        TestHost.await(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(page, "updateApp"), "updateInfo") != null);
        assertEquals(View.GONE, page.findViewById(R.id.tv_tips).getVisibility());
        page.findViewById(R.id.rl_update).performClick();
        assertEquals(app.getString(R.string.about_noupdate), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rl_intro).performClick();
        IntroActivity intro = open(IntroActivity.class);
        ViewPager vp = (ViewPager) intro.findViewById(R.id.vp);
        assertFalse(intro.isFinishing());
        // At least two pages, so the last page differs from the first.
        assertTrue(vp.getAdapter().getCount() >= 2);
        // Jumps to the last page without animation and runs the looper so its views exist; every
        // child with a click listener is then clicked, since the button's position among the
        // children is not fixed.
        vp.setCurrentItem(vp.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).hasOnClickListeners()) vp.getChildAt(i).performClick();
        }
        // The click on the last page finishes the intro and starts no other activity, leaving the
        // about page on top.
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newHeadPhotoStaysAfterARestart() throws Exception {
        TestHost.mainScreen("zhangsan", "11111").findViewById(R.id.rl_user).performClick();
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        info.findViewById(R.id.rl_head).performClick();
        // The second item of the head dialog starts a picker; its result is returned with a PNG
        // from the project's resources as the picked data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri picked = Uri.fromFile(new File("src/main/res/mipmap-xhdpi/img_intro_1.png").getAbsoluteFile());
        shadowOf(info).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // After the upload, the success toast appears and the account's photourl is a server path
        // under photo/ that starts with the user's guid.
        TestHost.await(() -> app.getString(R.string.user_change_success).equals(ShadowToast.getTextOfLatestToast()));
        String photo = CommonInfo.getInstance().getAccount().photourl;
        assertTrue(photo.startsWith("photo/u-zhangsan_"));

        // resetApp drops CommonInfo and the database helpers as a restart would; the launcher then
        // skips login and opens the main screen, and the same photo URL is read back, so it was
        // stored and not only kept in memory.
        TestHost.resetApp();
        assertEquals(DLDMainActivity.class.getName(), TestHost.launch().getComponent().getClassName());
        assertEquals(photo, CommonInfo.getInstance().getAccount().photourl);
    }

    @Test
    public void fingerprintUnlockIsAskedAtTheNextStart() throws Exception {
        // Fingerprint support is set up before login so the security page offers the fingerprint
        // switch.
        ShadowFingerprintManager finger = fingerprint();
        row(TestHost.mainScreen("zhangsan", "11111"), R.string.set_account_save).performClick();
        SecuritySettingActivity security = open(SecuritySettingActivity.class);
        // Turning the fingerprint lock on starts a check page first; the test builds it, has the
        // shadow report a successful scan, and passes that page's result code back to the security
        // page as the system would.
        security.findViewById(R.id.tb_lockfinger).performClick();
        Intent[] check = new Intent[1];
        TestHost.await(() -> (check[0] = shadowOf(app).getNextStartedActivity()) != null);
        FingerLoginActivity scan = Robolectric.buildActivity(FingerLoginActivity.class, check[0]).setup().get();
        finger.authenticationSucceeds();
        shadowOf(security).receiveResult(check[0], shadowOf(scan).getResultCode(), null);
        // At the next start the launcher opens the fingerprint login, and a successful scan there
        // goes on to the main screen.
        Intent start = TestHost.launch();
        assertEquals(FingerLoginActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(FingerLoginActivity.class, start).setup();
        finger.authenticationSucceeds();
        assertEquals(DLDMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintInPlaceOfTheGestureHidesTheResetRow() throws Exception {
        fingerprint();
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        // The gesture lock is marked as set after login, so the security page shows its reset row.
        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_Lockpattern(), "1");
        row(main, R.string.set_account_save).performClick();
        SecuritySettingActivity security = open(SecuritySettingActivity.class);
        assertEquals(View.VISIBLE, security.findViewById(R.id.rl_resetlockpattern).getVisibility());
        security.findViewById(R.id.tb_lockfinger).performClick();
        // Switching fingerprint on while a gesture is set asks for confirmation; accepting turns
        // the gesture switch off and hides its reset row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((SwitchButton) security.findViewById(R.id.tb_lockpattern)).isChecked());
        assertEquals(View.GONE, security.findViewById(R.id.rl_resetlockpattern).getVisibility());
    }

    @Test
    public void myFilesKeepsItsCountStatusAndSelectAllRight() throws Exception {
        DLDMainActivity main = TestHost.mainScreen("zhangsan", "11111");
        // Three files are written straight into the attachment folder, which the list reads from
        // disk.
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            Files.write(new File(FileSavePath.getAttachFolder(), name).toPath(), name.getBytes());
        }
        row(main, R.string.set_myfile).performClick();
        DownloadfileActivity files = open(DownloadfileActivity.class);
        TextView count = (TextView) files.findViewById(R.id.tv_count);
        View status = (View) files.findViewById(R.id.tv_status).getParent();
        RecyclerView rv = (RecyclerView) files.findViewById(R.id.rv);
        EditText keyword = (EditText) files.findViewById(R.id.etKeyWord);
        // A keyword with no match shows the empty status; clearing the text brings back the full
        // list without pressing enter, with a count of 3.
        keyword.setText("zzz");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, status.getVisibility());
        keyword.setText("");
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(app.getString(R.string.myfile_selected_count, "3"), count.getText().toString());

        // The looper runs so rows exist before the long click; the third item of the first row's
        // menu removes that file, leaving 2 rows and a count of 2.
        ShadowLooper.idleMainLooper();
        rv.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.myfile_selected_count, "2"), count.getText().toString());

        // In delete mode, select-all and confirm remove every file; afterwards select-all is
        // unchecked again and the empty status is back.
        files.findViewById(R.id.tv_delete).performClick();
        CheckBox all = (CheckBox) files.findViewById(R.id.cb_select);
        all.performClick();
        files.findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(all.isChecked());
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void downloadStartedByItsIntentShowsItsProgressAndTheChosenRetentionStays() throws Exception {
        TestHost.mainScreen("zhangsan", "11111");
        // Robolectric binds no download service, so the task stays started.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        // defaultStart starts the download as soon as the page opens, from the test server's file
        // URL, so the progress bar and stop button show and the start button is hidden.
        Intent go = new Intent(app, DownloadActivity.class).putExtra("filename", "splash.png").putExtra("type", "")
                .putExtra("url", TestHost.server().baseUrl() + "rest/file/getFile?fileName=splash.png").putExtra("defaultStart", true);
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, go).setup().get();
        assertEquals(View.VISIBLE, download.findViewById(R.id.pb_download_progress).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.niv_download_stop).getVisibility());
        assertEquals(View.GONE, download.findViewById(R.id.ntv_download_start).getVisibility());

        // The week choice is clicked on one retention page, and a second page built afterwards
        // shows it checked, so the choice was stored and not only held by the first page.
        Robolectric.buildActivity(DownloadSettingExprietimeActivity.class).setup().get().findViewById(R.id.rl_week).performClick();
        DownloadSettingExprietimeActivity retention = Robolectric.buildActivity(DownloadSettingExprietimeActivity.class).setup().get();
        assertEquals(View.VISIBLE, retention.findViewById(R.id.iv_week).getVisibility());
        assertEquals(View.GONE, retention.findViewById(R.id.iv_forver).getVisibility());
    }
}
