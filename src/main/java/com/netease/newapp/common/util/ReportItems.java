/*
 * Builds the option lists for report dialogs; each entry pairs a numeric id with a localized
 * label, and list order is the order of adding. Ids mean the same reason across the first three
 * lists. The copy and delete lists reuse ids 1 to 3 for different actions, so callers must know
 * which list a chosen id came from.
 */
package com.netease.newapp.common.util;

import android.content.Context;

import com.netease.newapp.common.R;
import com.netease.newapp.common.dialog.ReportDialog;

import java.util.ArrayList;
import java.util.List;

public class ReportItems {
    /**
     * Four reasons: watering as id 4 first, then verbal attack 1, advertise 2 and politics 3.
     */
    public static List<ReportDialog.ReportItemEntity> getReportItems(Context context ){

        List<ReportDialog.ReportItemEntity> itemEntityList = new ArrayList<>();
        itemEntityList.add(new ReportDialog.ReportItemEntity(4,context.getString(R.string.report_watering)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(1,context.getString(R.string.report_verbal_attack)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(2,context.getString(R.string.report_advertise)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(3,context.getString(R.string.report_politics)));
        return itemEntityList;
    }

    /**
     * All five reasons: tort as id 5 first, then the four from getReportItems in the same order.
     */
    public static List<ReportDialog.ReportItemEntity> getAllReportItems(Context context ){

        List<ReportDialog.ReportItemEntity> itemEntityList = new ArrayList<>();
        itemEntityList.add(new ReportDialog.ReportItemEntity(5,context.getString(R.string.report_tort)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(4,context.getString(R.string.report_watering)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(1,context.getString(R.string.report_verbal_attack)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(2,context.getString(R.string.report_advertise)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(3,context.getString(R.string.report_politics)));
        return itemEntityList;
    }

    /**
     * Same as getAllReportItems but without the watering entry, leaving ids 5, 1, 2 and 3.
     */
    public static List<ReportDialog.ReportItemEntity> getReportItemsWithoutWatering(Context context ){

        List<ReportDialog.ReportItemEntity> itemEntityList = new ArrayList<>();
        itemEntityList.add(new ReportDialog.ReportItemEntity(5,context.getString(R.string.report_tort)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(1,context.getString(R.string.report_verbal_attack)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(2,context.getString(R.string.report_advertise)));
        itemEntityList.add(new ReportDialog.ReportItemEntity(3,context.getString(R.string.report_politics)));
        return itemEntityList;
    }

    /**
     * Labels come through getResources() here. Copy uses id 2 and normal uses id 3, the same
     * numbers as advertise and politics in the reason lists.
     */
    public static List<ReportDialog.ReportItemEntity> getCopyReportItems(Context context) {
        List<ReportDialog.ReportItemEntity> copyReportItems = new ArrayList<>();
        copyReportItems.add(new ReportDialog.ReportItemEntity(2, context.getResources().getString(R.string.report_copy)));
        copyReportItems.add(new ReportDialog.ReportItemEntity(3,context.getResources().getString(R.string.report_normal)));

        return copyReportItems;
    }

    /**
     * Copy as id 2, then delete as id 1. Only the delete entry sets textColor, to 2; the copy
     * entry leaves it unset.
     */
    public static List<ReportDialog.ReportItemEntity> getDeleteReportItems(Context context) {
        List<ReportDialog.ReportItemEntity> copyReportItems = new ArrayList<>();
        copyReportItems.add(new ReportDialog.ReportItemEntity(2, context.getResources().getString(R.string.report_copy)));
        ReportDialog.ReportItemEntity entity = new ReportDialog.ReportItemEntity(1,
                context.getResources().getString(R.string.report_delete));
        entity.textColor = 2;
        copyReportItems.add(entity);
        return copyReportItems;
    }

}
