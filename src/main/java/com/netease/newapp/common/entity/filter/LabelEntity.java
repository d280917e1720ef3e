/*
 * Serializable filter label whose equality and hash use labelName, key and value together,
 * ignoring labelId and isChecked, so a checked and an unchecked copy of the same label match in
 * sets and lists.
 */
package com.netease.newapp.common.entity.filter;

import android.text.TextUtils;

import java.io.Serializable;

public class LabelEntity implements Serializable {
	private static final long serialVersionUID = -7434927054991789006L;

	public int labelId;

	public String labelName;

	public String key;

	public String value;

	public boolean isChecked = false;

	@Override
	public int hashCode() {
		// Null fields add zero, and equal labels have equal parts, so the summed hash stays
		// consistent with equals.
		return (labelName == null ? 0 : labelName.hashCode())
				+ (key == null ? 0 : key.hashCode())
				+ (value == null ? 0 : value.hashCode());
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(o == this) {
			return true;
		}
		if(o instanceof LabelEntity) {
			LabelEntity entity = (LabelEntity) o;
			if(TextUtils.equals(this.labelName,entity.labelName)&&TextUtils.equals(this.key,entity.key)&&TextUtils.equals(this.value,entity.value)){
				return true;
			}else {
				return false;
			}
		}
		return false;
	}
}
