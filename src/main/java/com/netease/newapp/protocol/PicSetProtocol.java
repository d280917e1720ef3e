package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.picset.PicSetActivity;
import com.netease.newapp.tools.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

public class PicSetProtocol extends BaseProtocol {

    @Override
    protected String getPattern() {
        return "image_view";
    }

    @Override
    protected boolean handle(String param, Context context) {
        if (TextUtils.isEmpty(param)) return false;
        String query = Uri.parse(param).getQuery();
        if (query != null && query.startsWith("data=")) {
            DataObject dataObject = JsonUtils.fromJson(query.substring("data=".length()), new TypeToken<DataObject>() {
            });
            if (dataObject == null) {
                return false;
            }
            CountSourceEntity entity = new CountSourceEntity();
            entity.setSourcedetailtltle(sourceDetailTitle);
            entity.setSourcedetailgamename(sourceDetailGameName);
            entity.setSourcedetailurl(sourceDetailUrl);
            entity.setSourcedetailtype(sourceDetailType);
            PicSetActivity.start(context, dataObject.imgs, dataObject.getIndex(), entity);
            return true;
        }
        return false;
    }

    private class DataObject implements Serializable {
        private static final long serialVersionUID = -1304804671326730698L;
        public List<String> imgs;
        public String currindex;

        private int getIndex() {
            int index = 0;
            try {
                index = Integer.parseInt(currindex);
            } catch (NumberFormatException e) {
                e.getMessage();
            }
            return index;
        }
    }
}
