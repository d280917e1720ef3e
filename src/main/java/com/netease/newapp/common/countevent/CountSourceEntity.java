/*
 * Serializable holder for where a user came from, read by CountEventReporter when building source
 * fields. Values can be given all at once through the constructor or one by one through setters.
 * Setters store raw values; every getter replaces null or empty with "Other", so readers never see
 * blanks.
 */
package com.netease.newapp.common.countevent;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 来源实体,用于对来源记录.
 */
public class CountSourceEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 4759869011647994486L;
    /*外部来源*/
    private String outsource;

    /**
     * Not part of the constructor and only reachable through its setter. CountEventReporter does
     * not read it.
     */
    private String topicTitle;

    /*列表页来源*/
    private String sourcelistname;
    private String sourcedetailtype;
    /**
     * The getter and setter keep this exact spelling, and CountEventReporter calls them by it.
     */
    private String sourcedetailtltle;
    private String sourcedetailurl;
    private String sourcedetailgamename;
    private String sourceindex;
    private String sourcegame;
    private String sourceme;


    /**
     * Argument order matches the field order: outsource first, then the eight list-page fields.
     * topicTitle stays null.
     */
    public CountSourceEntity(String outsource,String sourcelistname, String sourcedetailtype, String sourcedetailtltle, String sourcedetailurl, String sourcedetailgamename, String sourceindex, String sourcegame, String sourceme) {
        this.outsource = outsource;
        this.sourcelistname = sourcelistname;
        this.sourcedetailtype = sourcedetailtype;
        this.sourcedetailtltle = sourcedetailtltle;
        this.sourcedetailurl = sourcedetailurl;
        this.sourcedetailgamename = sourcedetailgamename;
        this.sourceindex = sourceindex;
        this.sourcegame = sourcegame;
        this.sourceme = sourceme;
    }

    /**
     * Leaves every field null, so every getter returns "Other" until set.
     */
    public CountSourceEntity() {
    }

    public String getOutsource() {
        // The same pattern holds for every getter below: TextUtils.isEmpty covers both null and
        // "", and either one yields "Other".
        return TextUtils.isEmpty(outsource)?"Other":outsource;
    }

    public String getTopicTitle() {
        return TextUtils.isEmpty(topicTitle)?"Other":topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setOutsource(String outsource) {
        this.outsource = outsource;
    }

    public String getSourcelistname() {
        return TextUtils.isEmpty(sourcelistname)?"Other":sourcelistname;
    }

    public void setSourcelistname(String sourcelistname) {
        this.sourcelistname = sourcelistname;
    }

    public String getSourcedetailtype() {
        return TextUtils.isEmpty(sourcedetailtype)?"Other":sourcedetailtype;
    }

    public void setSourcedetailtype(String sourcedetailtype) {
        this.sourcedetailtype = sourcedetailtype;
    }

    public String getSourcedetailtltle() {
        return TextUtils.isEmpty(sourcedetailtltle)?"Other":sourcedetailtltle;
    }

    public void setSourcedetailtltle(String sourcedetailtltle) {
        this.sourcedetailtltle = sourcedetailtltle;
    }

    public String getSourcedetailurl() {
        return TextUtils.isEmpty(sourcedetailurl)?"Other":sourcedetailurl;
    }

    public void setSourcedetailurl(String sourcedetailurl) {
        this.sourcedetailurl = sourcedetailurl;
    }

    public String getSourcedetailgamename() {
        return TextUtils.isEmpty(sourcedetailgamename)?"Other":sourcedetailgamename;
    }

    public void setSourcedetailgamename(String sourcedetailgamename) {
        this.sourcedetailgamename = sourcedetailgamename;
    }

    public String getSourceindex() {
        return TextUtils.isEmpty(sourceindex)?"Other":sourceindex;
    }

    public void setSourceindex(String sourceindex) {
        this.sourceindex = sourceindex;
    }

    public String getSourcegame() {
        return TextUtils.isEmpty(sourcegame)?"Other":sourcegame;
    }

    public void setSourcegame(String sourcegame) {
        this.sourcegame = sourcegame;
    }

    public String getSourceme() {
        return TextUtils.isEmpty(sourceme)?"Other":sourceme;
    }

    public void setSourceme(String sourceme) {
        this.sourceme = sourceme;
    }
}
