/*
 * Describes one settings row for SettingAdapter: its text, avatar URL, click position code,
 * background and height type codes, and which dividers and extras to show. Every setter returns
 * this, so a row is built in one chained expression, as MyInfoFragment does.
 */
package com.netease.newapp.ui.setting.myinfo;

public class SettingEntity {

    /**
     * These are height type codes stored in itemHeightType, not dp values; SettingAdapter maps
     * them to the setting_item_56 and setting_item_87 dimensions.
     */
    public static final int ITEM_HEIGHT_56 = 0;//item 高度为56dp
    public static final int ITEM_HEIGHT_87 = 1;//item 高度为87dp

    /**
     * Codes for the position field that MyInfoFragment.handleItemClick switches on; an unset
     * position stays 0 and matches none of them.
     */
    public static final int POSITION_EXIT = 1;
    public static final int POSITION_HEAD = 2;
    public static final int POSITION_ACCOUNT = 3;
    public static final int POSITION_APPRECIATE = 4;
    public static final int POSITION_TRAVELNOTE = 5;
    public static final int POSITION_MESSAGE = 6;

    public static final int BG_NO_RADIUS = 0;
    public static final int BG_TOP_RADIUS = 1;
    public static final int BG_BOTTOM_RADIUS = 2;
    public static final int BG_ALL_RADIUS = 3;

    /**
     * Pixel height of the divider above the row; SettingAdapter hides the divider when this is 0
     * or less.
     */
    public int topSplitHeight;//顶部split高度
    public int bgType; // 0 无圆角, 1 顶部圆角, 2 底部圆角, 3 全部圆角
    public String title;
    public String describe;
    public String strCenter;
    public String headPicUrl;
    public int position;
    public int itemHeightType;// item高度：0-56dp, 1-87dp.

    public boolean isShowBottomSplit;//底部split线
    public boolean isShowArrow;//右箭头
    public boolean isShowHead;//头像
    public boolean isShowBoundArea;//是否有第三方绑定区域

    public SettingEntity setPosition(int position) {
        this.position = position;
        return this;
    }

    public SettingEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public SettingEntity setDescribe(String describe) {
        this.describe = describe;
        return this;
    }


    public SettingEntity setHeadPicUrl(String headPicUrl) {
        // Also turns on isShowHead, so the avatar view becomes visible whatever URL is passed,
        // null included.
        this.isShowHead = true;
        this.headPicUrl = headPicUrl;
        return this;
    }

    public SettingEntity showRightArrow(boolean showRightArrow) {
        this.isShowArrow = showRightArrow;
        return this;
    }

    public SettingEntity setTopSplitHeight(int topSplitHeight) {
        this.topSplitHeight = topSplitHeight;
        return this;
    }

    public SettingEntity showBottomSplit(boolean showBottomSplit) {
        this.isShowBottomSplit = showBottomSplit;
        return this;
    }

    public SettingEntity setBgType(int bgType) {
        this.bgType = bgType;
        return this;
    }

    public SettingEntity setCenterStr(String strCenter) {
        this.strCenter = strCenter;
        return this;
    }

    public SettingEntity setItemHeight(int itemHeightType) {
        this.itemHeightType = itemHeightType;
        return this;
    }

    /**
     * When true, SettingAdapter rebuilds the row's bound area with its five icons; when false it
     * hides that area.
     */
    public SettingEntity showBoundArea(boolean showBoundArea) {
        this.isShowBoundArea = showBoundArea;
        return this;
    }
}
