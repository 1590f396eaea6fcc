package com.quaralia.baseapp.baseactivity;

/**
 * AppCompat 页面基类，与 FrmBaseActivity 相同
 */
public class FrmBaseCompatActivity extends FrmBaseActivity {
}
