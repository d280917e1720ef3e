/*
 * Converts lists of filter labels into comma-joined id strings, and builds label lists from
 * company, channel and impression entities by copying each entity's id and name into a new
 * LabelEntity, keeping the input order.
 */
package com.netease.newapp.ui.filter;

import com.netease.newapp.common.entity.channel.ChannelEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.protocol.FactoryProtocol;
import com.netease.newapp.protocol.LabelProtocol;

import java.util.ArrayList;
import java.util.List;

public class LabelUtils {

    /**
     * Appends every label's id followed by a comma, so ids 3 and 7 give "3,7,". A null list and an
     * empty list both give an empty string.
     */
    public static String joinLabelIds(List<LabelEntity> list) {
        StringBuffer buffer = new StringBuffer();
        if (list == null) return buffer.toString();
        for (LabelEntity label : list) {
            buffer.append(label.labelId + ",");
        }
        return buffer.toString();
    }

    /**
     * Joins ids the same way as joinLabelIds, but only labels whose isChecked flag is set
     * contribute, so with 3 checked and 7 unchecked the result is "3,".
     */
    public static String joinCheckedLabelIds(List<LabelEntity> list) {
        StringBuffer buffer = new StringBuffer();
        if (list == null) return buffer.toString();
        for (LabelEntity label : list) {
            if (label.isChecked) {
                buffer.append(label.labelId + ",");
            }
        }
        return buffer.toString();
    }

    /**
     * Produces the same string as joinLabelIds for the same list and never looks at isChecked.
     */
    public static String joinAllLabelIds(List<LabelEntity> list) {
        StringBuffer buffer = new StringBuffer();
        if (list == null) return buffer.toString();
        for (LabelEntity label : list) {
            buffer.append(label.labelId + ",");
        }
        return buffer.toString();
    }

    /**
     * Each varargs entity becomes one new label with only the id and name filled; every other
     * label field keeps whatever LabelEntity's constructor sets. Calling with no arguments gives
     * an empty list.
     */
    public static List<LabelEntity> fromCompanies(FactoryProtocol.CompanyEntity... entities) {
        List<LabelEntity> list = new ArrayList<LabelEntity>();
        for (FactoryProtocol.CompanyEntity company : entities) {
            LabelEntity label = new LabelEntity();
            label.labelId = company.id;
            label.labelName = company.companyName;
            list.add(label);
        }
        return list;
    }

    /**
     * Maps channelId and channelName the same way, giving one label per channel in argument order.
     */
    public static List<LabelEntity> fromChannels(ChannelEntity... entities) {
        List<LabelEntity> list = new ArrayList<LabelEntity>();
        for (ChannelEntity channel : entities) {
            LabelEntity label = new LabelEntity();
            label.labelId = channel.channelId;
            label.labelName = channel.channelName;
            list.add(label);
        }
        return list;
    }

    /**
     * Maps each impression's id and impressName to a label, giving one label per argument in
     * order.
     */
    public static List<LabelEntity> fromImpresses(LabelProtocol.ImpressEntity... entities) {
        List<LabelEntity> list = new ArrayList<LabelEntity>();
        for (LabelProtocol.ImpressEntity impress : entities) {
            LabelEntity label = new LabelEntity();
            label.labelId = impress.id;
            label.labelName = impress.impressName;
            list.add(label);
        }
        return list;
    }

}
