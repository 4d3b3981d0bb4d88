/*
 * Dismisses the exit dialog and then notifies the dialog's listener of a negative click, so the
 * listener runs after dismissal.
 */
package cn.evledex.maillauncher.fragment;

import android.view.View;

class ExitAppNegativeListener implements View.OnClickListener {

    final ExitAppDialogFragment exitAppDialog;

    ExitAppNegativeListener( ExitAppDialogFragment dialog ){
        exitAppDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        exitAppDialog.dismiss();
        exitAppDialog.listener.doNegativeClick();
    }

}
