package com.ar.alrevo;

import android.app.Activity;
import android.os.Bundle;

import mail139.launcher.R;

/**
 * Test entry of the AR game: AR capture, the image AR test and LBS.
 */
public class TestArActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ar);
        findViewById(R.id.btn_ar_main).setOnClickListener(new ArMainLaunchListener(this));
        findViewById(R.id.btn_ar_test).setOnClickListener(new ArTestLaunchListener(this));
        findViewById(R.id.btn_lbs).setOnClickListener(new LbsLaunchListener(this));
    }
}
