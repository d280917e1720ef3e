/*
 * Shows a game's tags on a screen that slides out toward the bottom when closed. Channel tags and
 * impression tags arrive as serializable intent extras. Each tag becomes a CheckBox chip in one of
 * two FlexboxLayouts, and the combined count is shown above them. onCreate must read the extras
 * and replace missing lists with empty ones before fillChannelTags and fillTypeTags run, because
 * both loop over the lists without null checks. A channel chip keeps its ChannelEntity as the view
 * tag, and the shared tagClickListener reads that tag back to open FilterGameResultActivity
 * filtered on that one label.
 */
package com.netease.newapp.ui.game.tag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.channel.ChannelEntity;
import com.netease.newapp.protocol.LabelProtocol;
import com.netease.newapp.ui.filter.LabelUtils;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;

import java.util.ArrayList;
import java.util.List;

public class GameDetailTagActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private FlexboxLayout channelLayout;
    private FlexboxLayout typeLayout;
    private TextView tagsNumView;
    /**
     * After onCreate, channels and impressions are never null; an absent extra leaves an empty
     * list instead.
     */
    private List<ChannelEntity> channels;
    private List<LabelProtocol.ImpressEntity> impressions;
    private String title;

    /**
     * The exit animation runs after super.finish(); the 0 asks for no enter animation on the
     * screen beneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys "channel", "impress" and "title" must match the ones the starting code put into
        // the intent.
        if (getIntent() != null) {
            channels = (List<ChannelEntity>) getIntent().getSerializableExtra("channel");
            impressions = (List<LabelProtocol.ImpressEntity>) getIntent().getSerializableExtra("impress");
            title = getIntent().getStringExtra("title");
        }
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (impressions == null) {
            impressions = new ArrayList<>();
        }
        setContentView(R.layout.game_detail_tag_activity);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.gameDetailTagTitle, title));
        tagsNumView = (TextView) findViewById(R.id.tagsNum);
        // The count is the sum of both lists, passed as the format argument of currentTagNum; for
        // example, 3 channels and 2 impressions show 5.
        tagsNumView.setText(getString(R.string.currentTagNum, (channels.size() + impressions.size())));
        channelLayout = (FlexboxLayout) findViewById(R.id.channelLayout);
        fillChannelTags();
        typeLayout = (FlexboxLayout) findViewById(R.id.typeLayout);
        fillTypeTags();
    }

    /**
     * One listener serves every chip and picks its action from the type of the view tag; any other
     * tag type does nothing.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof ChannelEntity) {
                // Passes null as the second argument and a label list built by LabelUtils from the
                // single tapped channel.
                FilterGameResultActivity.startWithFilters(GameDetailTagActivity.this, null, LabelUtils.fromChannels((ChannelEntity) object));
            } else if (object instanceof LabelProtocol.ImpressEntity) {
                FilterGameResultActivity.startWithFilters(GameDetailTagActivity.this, null, LabelUtils.fromImpresses(((LabelProtocol.ImpressEntity) object)));
            }

        }
    };

    private void fillChannelTags() {
        for (int index = 0; index < channels.size(); index++) {
            // attachToRoot false gives the view Flexbox layout params from channelLayout without
            // adding it yet, which is why the cast below succeeds; the view is added at the end of
            // the loop body.
            View view = LayoutInflater.from(this).inflate(R.layout.game_tag_item_big, channelLayout, false);
            view.setOnClickListener(tagClickListener);
            CheckBox tagCheck = (CheckBox) view.findViewById(R.id.tagName);
            view.setTag(channels.get(index));
            // The CheckBox is made non-clickable so that a tap is not used to toggle the box and
            // reaches the parent view's listener instead.
            tagCheck.setClickable(false);
            tagCheck.setText(channels.get(index).channelName);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
            channelLayout.addView(view);
        }

        // With no channels, the channel hint and the split divider are hidden so that the empty
        // section leaves no gap.
        if (channels.isEmpty()) {
            findViewById(R.id.channelHint).setVisibility(View.GONE);
            findViewById(R.id.split).setVisibility(View.GONE);
        }
    }

    /**
     * Builds chips the same way as fillChannelTags, but from impressions and into typeLayout, with
     * each view's tag holding its ImpressEntity.
     */
    private void fillTypeTags() {
        for (int index = 0; index < impressions.size(); index++) {
            View view = LayoutInflater.from(this).inflate(R.layout.game_tag_item_big, channelLayout, false);
            view.setOnClickListener(tagClickListener);
            view.setTag(impressions.get(index));
            CheckBox tagCheck = (CheckBox) view.findViewById(R.id.tagName);
            tagCheck.setClickable(false);
            tagCheck.setText(impressions.get(index).impressName);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
            typeLayout.addView(view);
        }
    }
}
