/*
 * Dismisses the scan result dialog and then reports a cancel to the host activity, which must
 * implement ScanResultCallback or the cast throws.
 */
package cn.evledex.maillauncher.fragment;

import android.view.View;

class ScanResultCloseListener implements View.OnClickListener {
    final ScanResultDialog scanResultDialog;

    ScanResultCloseListener( ScanResultDialog dialog ){
        scanResultDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        scanResultDialog.dismiss();
        ((ScanResultDialog.ScanResultCallback) scanResultDialog.getActivity()).onCancelClick();
    }
}
