package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.ui.filter.LabelUtils;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;

import java.io.Serializable;

public class FactoryProtocol extends BaseProtocol {
    @Override
    protected String getPattern() {
        return "gamefilter";
    }

    @Override
    protected boolean handle(String paramsStr, Context context) {
        CompanyEntity company = JsonUtils.fromJson(Uri.parse(paramsStr).getQuery(), new TypeToken<CompanyEntity>() {
        });
        if (company == null) {
            return false;
        }
        if (!"company".equals(company.type)) {
            return false;
        }
        FilterGameResultActivity.startWithFilters(context, null, LabelUtils.fromCompanies(company));
        return true;
    }

    public static class CompanyEntity implements Serializable {
        private static final long serialVersionUID = -6660938726494945528L;
        public int id;
        public int companyType;
        public String companyName;
        public String type;
    }
}
