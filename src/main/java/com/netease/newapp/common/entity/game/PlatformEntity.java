/*
 * Serializable platform item for a sectioned recycler adapter: it never reports itself as a
 * section header, but it stores the name of the section it belongs to. The icon getters read
 * iconList by position, index 0 for the plain or unselected icon and index 1 for the selected one,
 * and return an empty string when that entry is absent. Equality and hash use only platformId and
 * platformName.
 */
package com.netease.newapp.common.entity.game;

import android.text.TextUtils;

import com.netease.newapp.common.entity.platform.FileEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.List;

public class PlatformEntity implements BaseRecyclerAdapter.SectionItem,Serializable {
	private static final long serialVersionUID = -8508769603141383972L;

	public int parentId;

	public int platformId;

    public int    weight;    //运营权重
    public String platformName;    //游戏平台名
    public String platformPic;    //服务端显示的图片url
    public String imageUrl;
    public List<String>    iconList;    //游戏平台图标
    public  boolean   isLine;

    public int gameCount;
    
    public List<FileEntity> fileList;
    
    /**
     * With a one-element iconList the selected icon is missing, so this returns an empty string
     * even though getUnSelectedImageUrl still finds index 0.
     */
    public String getSelectedImageUrl(){
    	String pic = "";
    	// 选中图标位于第二项
    	if(iconList != null&&iconList.size() > 1){
    		 pic = iconList.get(1);
    	}
    	return pic;
    }
    public String getUnSelectedImageUrl(){
    	String pic = "";
    	if(iconList != null && iconList.isEmpty()==false){
    		pic = iconList.get(0);
    	}
    	return pic;
    }

    /**
     * Checks fileList, not iconList, so a platform can have icons and still report no icon here.
     */
    public boolean isHasIcon(){
        return fileList != null && !fileList.isEmpty();
    }
    
    public String getIcon(){
    	String pic = "";
    	if(iconList != null && iconList.isEmpty()==false){
    		pic = iconList.get(0);
    	} 
    	return pic;
    }

    public String getPlatformIcon() {
        String pic = "";
        if (iconList != null && iconList.isEmpty() == false) {
            pic = iconList.get(0);
        }
        return pic;
    }

	@Override
	public boolean isSection() {
		return false;
	}
	private String section;

	@Override
	public String getSection() {
		return this.section;
	}
	
	public void setSection(String section) {
		this.section = section;
	}
	
	@Override
	public int hashCode() {
		// Adds the id to the name's hash, with a null name counting as zero, which matches the two
		// fields that equals compares.
		return  platformId+(platformName==null?0:platformName.hashCode());
	}
	
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if(o==this)
			return true;
		if(o instanceof PlatformEntity){
			PlatformEntity entity = (PlatformEntity) o;
			return TextUtils.equals(entity.platformName, this.platformName)&&entity.platformId == this.platformId;
		}
		return false;
	}
}
