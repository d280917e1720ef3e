package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterResultProtocol extends BaseProtocol {

    private String filterName = "";

    @Override
    protected String getPattern() {
        return "game/filter/result";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        Uri uri = Uri.parse(param);
        String paramsStr = uri.getQuery();
        if (TextUtils.isEmpty(paramsStr)){
            return false;
        }
        if (paramsStr.startsWith("platform=")) {// PlatformEntity
            PlatformEntity entity = JsonUtils.fromJson(paramsStr.substring("platform=".length()), new TypeToken<PlatformEntity>() {
            });
            if (entity == null) return false;
            filterName = TextUtils.isEmpty(entity.platformName) ? "Other" : entity.platformName;
            FilterGameResultActivity.startWithPlatform(context, entity);
        } else if (paramsStr.startsWith("gameMark=")) {// GameMark
            LabelEntity labelEntity = JsonUtils.fromJson(paramsStr.substring("gameMark=".length()), new TypeToken<LabelEntity>() {
            });
            if (labelEntity == null) return false;
            List<LabelEntity> labels = new ArrayList<LabelEntity>();
            filterName = TextUtils.isEmpty(labelEntity.labelName) ? "Other" : labelEntity.labelName;
            labels.add(labelEntity);
            List<LabelEntity> gameTypes = GameStorage.getGameTypes();
            if (gameTypes == null || !gameTypes.contains(labelEntity)) {
                FilterGameResultActivity.startWithFilters(context, null, labels);
            } else {
                FilterGameResultActivity.startWithFilters(context, labels, null);
            }
        } else {
            return false;
        }
        CountEventReporter.report(new String[]{});
        return true;
    }
}
