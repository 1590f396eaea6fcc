/*
 * Hosts one fragment whose class is named in the Intent. go stores the class name and starts the
 * page, and onCreate hides the nav bar, sets a container layout and adds a new instance of that
 * class.
 */
package com.quaralia.baseapp.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quaralia.core.R;

/**
 * 承载一个 v4 Fragment 的通用页面
 */
public class FrmV4FragmentActivity extends FrmBaseActivity {
    private static final String FRAGMENT_CLASS = "fragmentClass";

    public static void go(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, FrmV4FragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the nav bar existing; go sets no pageStyle, so the normal bar is built.
        pageControl.getNbBar().hide();
        setLayout(R.layout.frm_fragment_container);
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT_CLASS));
            getSupportFragmentManager().beginTransaction().add(R.id.frm_fragment, fragment).commit();
        }
    }
}
