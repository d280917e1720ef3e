/*
 * Push and message preference screen in which six checkboxes each mirror one AppSettings flag. A
 * single shared listener writes a box's new state back whenever it is toggled. The master message
 * switch also shows or hides messageArea, both on load and on every change. onCreate registers the
 * listener before loading stored values. As a result, setChecked on a box whose stored value
 * differs from its layout default fires the listener, which saves that same value again.
 */
package com.netease.newapp.ui.setting.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.preference.AppSettings;

public class MessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
  private CheckBox attentionGameSwitch;
  private CheckBox messageSwitch;
  private CheckBox attentionUserSwitch;
  private CheckBox nimMessageSwitch;
  private CheckBox systemSwitch;
  private CheckBox allowNimSwitch;
  /**
   * Visible only while messageSwitch is checked; hiding it leaves the other switches' stored flags
   * unchanged.
   */
  private LinearLayout messageArea;

  public static void start(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MessageSettingActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_setting_activity);
    initViews();
    loadSettings();
  }

  /**
   * This method only loads stored flags, so initViews must run first. messageArea's visibility is
   * set from the box's state right after setChecked, which keeps it correct even when the listener
   * did not fire because the state was unchanged.
   */
  private void loadSettings() {
    messageSwitch.setChecked(AppSettings.isPushMessage());
    messageArea.setVisibility(messageSwitch.isChecked() ? View.VISIBLE : View.GONE);

    attentionUserSwitch.setChecked(AppSettings.isPushAttentionUser());
    attentionGameSwitch.setChecked(AppSettings.isPushAttentionGame());
    nimMessageSwitch.setChecked(AppSettings.isPushNimMessage());
    systemSwitch.setChecked(AppSettings.isPushSystem());
    allowNimSwitch.setChecked(AppSettings.isAllowNimMessage());
  }

  private void initViews() {
    messageSwitch = (CheckBox) findViewById(R.id.messageSwitch);
    messageSwitch.setOnCheckedChangeListener(this);
    attentionUserSwitch = (CheckBox) findViewById(R.id.attentionUserSwitch);
    attentionUserSwitch.setOnCheckedChangeListener(this);
    attentionGameSwitch = (CheckBox) findViewById(R.id.attentionGameSwitch);
    attentionGameSwitch.setOnCheckedChangeListener(this);
    nimMessageSwitch = (CheckBox) findViewById(R.id.nimMessageSwitch);
    nimMessageSwitch.setOnCheckedChangeListener(this);
    systemSwitch = (CheckBox) findViewById(R.id.systemSwitch);
    systemSwitch.setOnCheckedChangeListener(this);
    allowNimSwitch = (CheckBox) findViewById(R.id.allowNimSwitch);
    allowNimSwitch.setOnCheckedChangeListener(this);
    // messageArea is looked up after messageSwitch's listener is set. That is fine, because
    // setting a listener does not fire it, and the first change comes in loadSettings, after
    // this field is assigned.
    messageArea = (LinearLayout) findViewById(R.id.messageArea);
  }

  /**
   * One handler serves all six boxes and picks the flag by view id; an unlisted id is ignored.
   * Only messageSwitch does more than save its flag. For example, unchecking it saves false and
   * hides messageArea, while the other five flags keep their values.
   */
  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    switch (compoundButton.getId()){
      case R.id.allowNimSwitch:
        AppSettings.setAllowNimMessage(b);
        break;
      case R.id.systemSwitch:
        AppSettings.setPushSystem(b);
        break;
      case R.id.nimMessageSwitch:
        AppSettings.setPushNimMessage(b);
        break;
      case R.id.messageSwitch:
        AppSettings.setPushMessage(b);
        messageArea.setVisibility(b ? View.VISIBLE : View.GONE);
        break;
      case R.id.attentionUserSwitch:
        AppSettings.setPushAttentionUser(b);
        break;
      case R.id.attentionGameSwitch:
        AppSettings.setPushAttentionGame(b);
        break;
    }
  }
}
