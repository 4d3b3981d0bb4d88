package com.ar.alrevo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import mail139.launcher.R;

/**
 * The grab dialog: tells how to catch the sprite; the capture answers close it.
 */
class CaptureDialog extends Dialog implements View.OnClickListener {

    CaptureDialog(Activity context, Handler handler, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ar_capture);
        findViewById(R.id.but_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
