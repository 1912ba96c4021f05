package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

class ReportDialogFactory {

    /**
     * A list of the reasons; the listener gets the position of the tapped one.
     */
    Dialog makeReportDialogForLocker(Context context, List<CampaignReporter.ReportReason> reasons,
                                     DialogInterface.OnClickListener listener) {
        String[] items = new String[reasons.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = reasons.get(i).getString(context);
        }
        return new AlertDialog.Builder(context, R.style.LockerContextMenuDialog)
                .setTitle(R.string.bs_menu_dialog_report_campaign)
                .setItems(items, listener)
                .setNegativeButton(R.string.bs_cancel_button, null)
                .create();
    }
}
