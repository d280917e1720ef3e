/*
 * Holds a game's basic data and formats it for display as an ordinary item in a sectioned recycler
 * adapter. The date helpers come in two sets: getYearMonth, getMonthDay and getDay parse the
 * firstTime string as "yyyy-MM-dd HH:mm:ss", while monthDay and day format the publishTime epoch
 * milliseconds. All of the formatters are static fields shared by every instance. isTimeEqual
 * compares only the calendar days of publishTime and endPublishTime.
 */
package com.netease.newapp.common.entity.common;

import android.text.TextUtils;

import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.platform.FileEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：游戏的基本信息
 */
public class GameEntity implements BaseRecyclerAdapter.SectionItem , Serializable {

    private static final long serialVersionUID = -7259146746825690202L;
    /**游戏ID*/
    public int gameId;
    /**游戏名称*/
    public String gameName;
    /**游戏海报*/
    public String gameCover;
    /**游戏海报 封面传入url*/
    public String coverImageUrl;
    /** 游戏封面海报 */
    public FileEntity coverImage;
    /**游戏简介*/
    public String desc;
    public String firstTime;
    public List<PlatformEntity> platformList;
    public UpValueEntity upValueDto;
    /**期待值*/
    public int upPercent;
    /**编辑推荐语*/
    public String gameRecommendation;

    /**是否推荐，编辑推荐标志，
     * true 为编辑倾向推荐，false为非编辑推荐
     *
     * */
    public boolean isRecommend;
    /**
     * 点击Game跳转的url
     */

    public String linkUrl;

    public Long publishTime;

    /**
     * 发售时间段的结束时间
     */
    public Long endPublishTime;

    /**
     * Every game is an item row and never a section header; the group label comes from the section
     * field instead.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * 游戏专题的分组
     */
    public String section;

    @Override
    public String getSection() {
        return section;
    }

    public void setSection(String section){
        this.section = section;
    }

    /**
     * Returns "" rather than null when the cover image or its URL is missing; coverImageUrl and
     * gameCover are not consulted here.
     */
    public String getImageUrl() {
        if (coverImage != null && coverImage.imageUrl != null) {
            return coverImage.imageUrl;
        }
        return "";
    }

    public String getPlatformText() {
        // Each name is followed by four spaces, the last one included, so two platforms give "A
        // B    ". A null list gives "".
        StringBuffer stringBuffer = new StringBuffer();
        if (platformList == null) {
            return "";
        }
        for (PlatformEntity platformEntity : platformList) {
            stringBuffer.append(platformEntity.platformName+"    ");
        }
        return stringBuffer.toString();
    }

    /**
     * Shared by all instances. A firstTime string that does not match this pattern makes parse
     * throw, and the helper then returns "".
     */
    private static SimpleDateFormat smpIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat smpYearMonth = new SimpleDateFormat("yyyy.MM");
    private static SimpleDateFormat smpDay = new SimpleDateFormat("dd");
    private static SimpleDateFormat smpMonthDay = new SimpleDateFormat("MM月dd日");
    private static SimpleDateFormat smpYearsMonthDay = new SimpleDateFormat("yyyy-MM-dd");

    public String getYearMonth() {
        if (TextUtils.isEmpty(firstTime)) {
            return "";
        }
        try {
            // On a ParseException the stack trace is printed and control falls through to return
            // "".
            Date date = smpIn.parse(firstTime);
            return smpYearMonth.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getMonthDay() {
        if (TextUtils.isEmpty(firstTime)) {
            return "";
        }
        try {
            Date date = smpIn.parse(firstTime);
            return smpMonthDay.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats the epoch value in the device's default time zone; a null publishTime gives "".
     */
    public String monthDay() {
        if (publishTime == null) {
            return "";
        }
        Date date = new Date(publishTime);
        return smpMonthDay.format(date);
    }

    public String day() {
        if (publishTime == null) {
            return "";
        }
        Date date = new Date(publishTime);
        return smpDay.format(date);
    }

    public String getDay() {
        if (TextUtils.isEmpty(firstTime)) {
            return "";
        }
        try {
            Date date = smpIn.parse(firstTime);
            return smpDay.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always returns a non-null list that is empty when there are no platforms, with one icon per
     * platform in list order.
     */
    public List<String> getIconList() {
        List<String> iconList = new ArrayList<>();
        if (platformList == null || platformList.isEmpty()) {
            return iconList;
        }
        for (PlatformEntity platform : platformList) {
            iconList.add(platform.getPlatformIcon());
        }
        return iconList;
    }

    public boolean isTimeEqual(){
        // Compares calendar days only, so a start and end on the same day but at different hours
        // count as equal. If either time is null, the result is false.
        if (publishTime != null && endPublishTime != null && smpYearsMonthDay.format(new Date(publishTime)).equals(smpYearsMonthDay.format(new Date(endPublishTime)))){
            return true;
        }
        return false;
    }
}
