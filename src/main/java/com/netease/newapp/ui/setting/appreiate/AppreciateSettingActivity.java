/*
 * Screen with two checkboxes that mirror two AppSettings flags, one for copying and one for
 * commenting on appreciations. onCreate binds the views and their listeners first, then loads the
 * stored values into the boxes. Any later toggle writes its new state straight back to
 * AppSettings. Because the listeners are attached before the stored values are applied, setChecked
 * can fire them when a stored value differs from the layout default; this writes the same value
 * back.
 */
package com.netease.newapp.ui.setting.appreiate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.preference.AppSettings;

public class AppreciateSettingActivity extends BaseActivity {
  private CheckBox allowSwitch;
  private CheckBox commentSwitch;

  /**
   * Launches this screen with an intent that carries no extras; nothing is read from the intent.
   */
  public static void start(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, AppreciateSettingActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.appreciate_setting_activity);
    initViews();
    loadSettings();
  }

  /**
   * This method only loads the stored flags into the checkboxes. It must run after initViews,
   * which assigns both fields.
   */
  private void loadSettings() {
    allowSwitch.setChecked(AppSettings.isAllowCopyAppreciate());
    commentSwitch.setChecked(AppSettings.isAllowCommentAppreciate());
  }

  private void initViews() {
    allowSwitch = (CheckBox) findViewById(R.id.allowSwitch);
    commentSwitch = (CheckBox) findViewById(R.id.commentSwitch);

    allowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppSettings.setAllowCopyAppreciate(b);
      }
    });

    commentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppSettings.setAllowCommentAppreciate(b);
      }
    });
  }
}
