/*
 * Dismisses the exit dialog and then notifies the dialog's listener of a positive click, so the
 * listener runs after dismissal.
 */
package cn.evledex.maillauncher.fragment;

import android.view.View;

class ExitAppPositiveListener implements View.OnClickListener {
    final ExitAppDialogFragment exitAppDialog;

    ExitAppPositiveListener( ExitAppDialogFragment dialog ){
        exitAppDialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        exitAppDialog.dismiss();
        exitAppDialog.listener.doPositiveClick();
    }
}
