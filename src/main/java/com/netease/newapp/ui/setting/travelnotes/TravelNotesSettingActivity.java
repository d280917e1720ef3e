/*
 * Settings screen with five check boxes that show and save visibility preferences in AppSettings.
 * onCreate inflates the layout, binds the boxes and registers this activity as their shared
 * listener, then restores each box from its saved value. Every later toggle goes through
 * onCheckedChanged, which writes the matching preference at once. The travel box acts as a master:
 * when it is off, updateSubSwitches dims the other four to half opacity and disables them, but
 * their own saved values stay as they are.
 */
package com.netease.newapp.ui.setting.travelnotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.preference.AppSettings;

public class TravelNotesSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * Opens this screen with an explicit intent that carries no extras, so the screen takes all
     * its state from AppSettings.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TravelNotesSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.travelnote_setting_activity);
        // bindViews must run before restoreSwitchStates, because restoring uses the check box
        // fields that binding fills.
        bindViews();

        restoreSwitchStates();

    }

    /**
     * The listeners are already registered, so setChecked fires onCheckedChanged for any box whose
     * state changes, and restoring writes each value back to AppSettings; those writes store the
     * value just read. The master state is applied through updateSubSwitches before the sub boxes
     * are set.
     */
    private void restoreSwitchStates() {
        boolean showMyTravelNotes = AppSettings.isShowTravelNotes();
        travelSwitch.setChecked(showMyTravelNotes);
        updateSubSwitches(travelSwitch.isChecked());
        appreciateSwitch.setChecked(AppSettings.isShowAppreciate());
        commentSwitch.setChecked(AppSettings.isShowComment());
        collectSwitch.setChecked(AppSettings.isShowCollect());
        historySwitch.setChecked(AppSettings.isShowHistory());
    }

    private CheckBox travelSwitch;
    private CheckBox appreciateSwitch;
    private CheckBox commentSwitch;
    private CheckBox collectSwitch;
    private CheckBox historySwitch;

    private void bindViews() {
        travelSwitch = (CheckBox) findViewById(R.id.showMyTravelSwitch);
        travelSwitch.setOnCheckedChangeListener(this);
        appreciateSwitch = (CheckBox) findViewById(R.id.showMyAppreciateSwitch);
        appreciateSwitch.setOnCheckedChangeListener(this);
        collectSwitch = (CheckBox) findViewById(R.id.showMyCollectSwitch);
        collectSwitch.setOnCheckedChangeListener(this);
        commentSwitch = (CheckBox) findViewById(R.id.showMyCommentSwitch);
        commentSwitch.setOnCheckedChangeListener(this);
        historySwitch = (CheckBox) findViewById(R.id.showMyHistorySwitch);
        historySwitch.setOnCheckedChangeListener(this);
    }


    /**
     * All five boxes share this listener, so it dispatches on the view id; an id not listed falls
     * through and nothing is stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.showMyAppreciateSwitch:
                AppSettings.setShowAppreciate(isChecked);
                break;
            case R.id.showMyCollectSwitch:
                AppSettings.setShowCollect(isChecked);
                break;
            case R.id.showMyCommentSwitch:
                AppSettings.setShowComment(isChecked);
                break;
            case R.id.showMyHistorySwitch:
                AppSettings.setShowHistory(isChecked);
                break;
            case R.id.showMyTravelSwitch:
                // The sub boxes' enabled state follows the master at once, while their saved flags
                // stay unchanged, so turning the master back on shows the earlier choices again.
                updateSubSwitches(isChecked);
                AppSettings.setShowTravelNotes(isChecked);
                break;
        }
    }

    /**
     * Example: false gives alpha 0.5 and disabled sub boxes, true gives alpha 1 and enabled ones;
     * the four sub box fields must already be bound.
     */
    private void updateSubSwitches(boolean showMyTravelNotes) {
        if (!showMyTravelNotes) {
            appreciateSwitch.setAlpha(0.5f);
            collectSwitch.setAlpha(0.5f);
            commentSwitch.setAlpha(0.5f);
            historySwitch.setAlpha(0.5f);
        } else {
            appreciateSwitch.setAlpha(1f);
            collectSwitch.setAlpha(1f);
            commentSwitch.setAlpha(1f);
            historySwitch.setAlpha(1f);
        }


        appreciateSwitch.setEnabled(showMyTravelNotes);
        collectSwitch.setEnabled(showMyTravelNotes);
        commentSwitch.setEnabled(showMyTravelNotes);
        historySwitch.setEnabled(showMyTravelNotes);
    }
}
