/*
 * Copies the scanned text to the system clipboard, dismisses the dialog, and then reports the copy
 * to the host activity, which must implement ScanResultCallback.
 */
package cn.evledex.maillauncher.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cn.evledex.maillauncher.MailLauncherApplication;

class ScanResultCopyListener implements View.OnClickListener {

    final ScanResultDialog scanResultDialog;

    ScanResultCopyListener( ScanResultDialog dialog ){
        scanResultDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The clipboard service comes from the application context, so the copy works whether or
        // not the dialog is still attached.
        ClipboardManager cm = (ClipboardManager) MailLauncherApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(scanResultDialog.text);

        scanResultDialog.dismiss();
        ((ScanResultDialog.ScanResultCallback) scanResultDialog.getActivity()).onCopyClick();
    }
}
