/*
 * Shows one of two honour screens, picked by the integer "type" extra on the launching intent: 1
 * selects the connoisseur icon, text and area, and any other value selects the judge ones.
 * onCreate reads the extra before calling initViews, which looks up the views and applies
 * the choice, so the extra must be read first.
 */
package com.netease.newapp.ui.userHonour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;

/**
 * 用户 鉴赏家/评委
 *
 */

public class UserHonourActivity extends BaseActivity {
    private ImageView honourIcon;
    private TextView honourText;
    private TextView goHonourText;

    private LinearLayout connoisseursArea;
    private LinearLayout judgeArea;

    /**
     * Stays at the int default 0 if getIntent() returns null, which the branch below treats as
     * judge; when the intent has no "type" extra the value is 1.
     */
    private int type;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_honnour_activity);

        if (getIntent() != null) {
            type = getIntent().getIntExtra("type",1);
        }
        initViews();
    }

    private void initViews() {

        honourIcon = (ImageView)findViewById(R.id.honourIcon);
        honourText = (TextView) findViewById(R.id.tvHonour);
        goHonourText = (TextView)findViewById(R.id.tvGoHonour);

        connoisseursArea = (LinearLayout)findViewById(R.id.connoisseursArea);
        judgeArea = (LinearLayout)findViewById(R.id.judgeArea);

        // Exactly one area ends up visible: for example, type 2 sets the judge image and text,
        // hides connoisseursArea and shows judgeArea.
        if (type==1){
            honourIcon.setImageResource(R.drawable.img_connoisseurs);
            honourText.setText(getResources().getString(R.string.connoisseurs));

            connoisseursArea.setVisibility(View.VISIBLE);
            judgeArea.setVisibility(View.GONE);
        }else {
            honourIcon.setImageResource(R.drawable.img_judge);
            honourText.setText(getResources().getString(R.string.judge));

            connoisseursArea.setVisibility(View.GONE);
            judgeArea.setVisibility(View.VISIBLE);
        }


    }

}
