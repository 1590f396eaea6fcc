/*
 * Drives the app from its launcher activity through at most four screens inside one Robolectric
 * test, started from a plain main method by JUnitCore. Each screen is built from the intent the
 * previous one started, set up and made visible, and its visible texts and the latest toast are
 * printed. On the login screen the id and password fields are filled from system properties and
 * the login button is clicked. The loop ends when a screen starts nothing within TestHost.await's
 * limit, or after the fourth screen.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.view.LoginActivity;
import com.quaralia.dld.view.DLDInitActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the manifest's launcher activity under Robolectric, as the Android host would, against
 * the running stand-in server, and prints what each screen it reaches shows. Arguments (system
 * properties): login.id and login.pwd to log in on the login screen, or sessionId for single
 * sign-on.
 */
public class Launcher {

    /**
     * Running the nested class through JUnitCore gives it the Robolectric runner and its Android
     * environment; each failure's trace is printed, and the exit code is 0 only if the run passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            TestHost.resetApp();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DLDInitActivity.class);
            // Without the sessionId property no such extra is set, and the launcher takes its
            // normal start.
            if (System.getProperty("sessionId") != null) {
                intent.putExtra("sessionId", System.getProperty("sessionId"));
            }
            // The cap of four ends a chain of screens that keep starting one another.
            for (int screens = 0; intent != null && screens < 4; screens++) {
                // The class comes from the intent's component, so only explicit intents can be
                // followed; asSubclass fails at once if it names something that is not an
                // activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity page = Robolectric.buildActivity(type, intent).setup().visible().get();
                show(page);
                // Login is attempted only when login.id is set; a missing login.pwd becomes an
                // empty password.
                if (page instanceof LoginActivity && System.getProperty("login.id") != null) {
                    ((EditText) page.findViewById(R.id.et_loginid)).setText(System.getProperty("login.id"));
                    ((EditText) page.findViewById(R.id.et_pwd)).setText(System.getProperty("login.pwd", ""));
                    page.findViewById(R.id.btn_login).performClick();
                }
                final Intent[] next = new Intent[1];
                try {
                    // Waiting lets asynchronous work such as the login request finish; if no
                    // activity starts in time, await throws AssertionError, which here just ends
                    // the chain, so the page is printed again to show any change such as an error
                    // toast, and next stays null.
                    TestHost.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
                } catch (AssertionError nothingMore) {
                    show(page);
                }
                intent = next[0];
            }
        }

        private static void show(Activity page) {
            System.out.println("== " + page.getClass().getSimpleName());
            print(page.getWindow().getDecorView());
            // The latest toast of the whole run is printed, so one toast can show up under several
            // screens.
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("   toast: " + toast);
            }
        }

        /**
         * Hidden views and all their children are skipped; every visible TextView with text,
         * buttons and edit fields included, is printed in tree order.
         */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
