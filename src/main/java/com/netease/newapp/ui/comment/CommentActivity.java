/*
 * Screen that hosts the comment list fragment and a CommentButton input bar, and submits new
 * comments through the injected CommentSubmitter. A submit may show a local entity in the fragment
 * at once, and the presenter then reports back through onCommentAdded or onError, which update the
 * button. A local broadcast after a reply is published refreshes the fragment.
 */
package com.netease.newapp.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.comment.CommentResponseEntity.CommentEntity;
import com.netease.newapp.common.storage.preference.ReplyDraftStorage;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.SoftInputAdjuster;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import javax.inject.Inject;

/**
 * 说明:  评论列表页面
 */
public class CommentActivity extends BaseActivity implements CommentContract.View2,
  LoadingView {

  protected CommentButton commentButton;
  @Inject
  CommentSubmitter presenter;
  private NavigationBar navigationBar;
  private CommentFragment commentFragment;
  private long sourceId;
  private int commentType;
  private boolean showImmediately;
  private String nickname;
  /**
   * True from a submit until success, an error or a confirmed exit; only the navigation back
   * button reads it.
   */
  private boolean publishing = false;

  public static void start(Context context, long sourceId, int commentType, String
    nickname) {
    Intent starter = new Intent(context, CommentActivity.class);
    starter.putExtra("source_id", sourceId);
    starter.putExtra("comment_type", commentType);
    starter.putExtra("nickname", nickname);
    ReplyDraftStorage.clearReplies();
    context.startActivity(starter);
  }

  public static void startWithImmediate(Context context, long sourceId, int commentType,
                                        boolean isshow) {
    // Sends no nickname extra, so onCreate reads null for it and passes null to
    // CommentFragment.newInstance.
    Intent starter = new Intent(context, CommentActivity.class);
    starter.putExtra("source_id", sourceId);
    starter.putExtra("comment_type", commentType);
    starter.putExtra("isShowImm", isshow);
    ReplyDraftStorage.clearReplies();
    context.startActivity(starter);
  }

  @Override
  public void onBackPressed() {
    // hasContent trims, so input made only of whitespace exits without the dialog; confirming
    // finishes the activity and drops the text.
    if (commentButton.hasContent()) {
      CommonDialog.builder(this)
        .setTitle(R.string.comment_lost_hint)
        .setPositiveButton(R.string.confirm, dialog -> {
          dialog.dismiss();
          finish();
        })
        .setNegativeButton(R.string.cancel, dialog -> {
          dialog.dismiss();
        })
        .create().show();
    } else {
      super.onBackPressed();
    }

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must run before any use of presenter, which first happens in the submit listener.
    DaggerCommentActivityComponent.builder()
      .appComponent(MyApplication.getInstance().getAppComponent())
      .commentModule(new CommentModule(this))
      .build().inject(this);

    super.setContentView(R.layout.comment_activity);
    com.gyf.barlibrary.ImmersionBar.with(this).statusBarColor(R.color.standard_content_bg).init();
    SoftInputAdjuster.attach(this).adjustResize();
    // Missing extras fall back to source id -1, comment type 1, a null nickname and no immediate
    // keyboard.
    sourceId = getIntent().getLongExtra("source_id", -1L);
    commentType = getIntent().getIntExtra("comment_type", 1);
    nickname = getIntent().getStringExtra("nickname");
    showImmediately = getIntent().getBooleanExtra("isShowImm", false);
    navigationBar = (NavigationBar) findViewById(R.id.commentNavigationBar);
    navigationBar.backButton.setOnClickListener(v -> {
      // When idle, the back button finishes the activity directly; during a publish, a dialog
      // warns that exiting stops the upload, and only its positive button exits and resets
      // publishing.
      if (!publishing) {
        KeyboardUtils.hideSoftInput(navigationBar.backButton);
        finish();
      } else {
        CommonDialog.builder(this)
          .setTitle("提示")
          .setMessage("当前正在上传您的评论，确定退出后，上传会终止并不会保存，请您确认是否退出？")
          .setNegativeButton("取消", dialog -> {
            dialog.dismiss();
          })
          .setPositiveButton("确定", dialog -> {
            dialog.dismiss();
            KeyboardUtils.hideSoftInput(navigationBar.backButton);
            finish();
            publishing = false;
          })
          .create().show();
      }
    });
    // After recreation the fragment manager is asked for a fragment tagged comment_fragment; when
    // none is found, a new fragment is built from the intent values and replaces the container
    // contents.
    if (null != savedInstanceState) {
      commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentByTag
        ("comment_fragment");
    }
    if (null == commentFragment) {
      commentFragment = CommentFragment.newInstance(sourceId, commentType, nickname);
      getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, commentFragment, "comment_fragment")
        .commit();
    }
    // Must run before the showImmediately check below, since it assigns commentButton, whose
    // editText is focused there.
    initCommentButton();
    // 监听发表评论回调
    LocalBroadcastHelper.registerLocalReceiver(getLifecycleProvider(),
      "com.netease.newsapp.publish_reply_success",
      new LocalBroadcastHelper.BroadcastCallback<CommentEntity>() {
        @Override
        public void onBroadcast(Intent intent, CommentEntity commentEntity) {
          if (CommentActivity.this.commentFragment == null || !CommentActivity.this
            .commentFragment.isAdded() || !CommentActivity.this.commentFragment.isVisible()) {
            return;
          }
          // A broadcast without an entity makes the fragment run execute(); one with an entity is
          // handed to refreshComment.
          if (null == commentEntity) {
            CommentActivity.this.commentFragment.execute();
          } else {
            CommentActivity.this.commentFragment.refreshComment(commentEntity);
          }

        }
      }, new TypeToken<CommentEntity>() {
      });
    // 需要时直接弹出软键盘
    if (showImmediately) {
      focusAndShowKeyboard(commentButton.editText);
    }
  }

  @Override
  public void onSuccess(Object o) {
    publishing = false;
  }

  @Override
  public void onError(Throwable throwable) {
    publishing = false;
  }

  private void initCommentButton() {
    commentButton = (CommentButton) findViewById(R.id.commentButton);
    // Input starts disabled; setCommentEnabled, onError or the delayed reset in showPublishSuccess enable
    // it.
    commentButton.setInputEnabled(false);
    commentButton.setCommentButtonListener(new CommentButton.CommentSubmitListener() {
      @Override
      public void onSubmit(String content) {
        // If checkLoginOrRedirect returns false, the submit ends here with no feedback; a
        // logged-in user without comment permission gets a toast instead.
        if (LoginManager.checkLoginOrRedirect()) {
          UserEntity info = LoginManager.getUserEntity();
          if (null != info && info.hasCommentPermission()) {
            // 显示loading
            commentButton.showPublishing();
            publishing = true;
            // The local entity is built with -1 as its last argument; onCommentAdded later passes
            // the server's id to updateCommentId.
            CommentEntity commentEntity = CommentEntityFactory.createCommentEntity(sourceId,
              commentType, content, -1);
            // The local entity is only shown when the fragment is visible and the network is up,
            // but the request below is sent in every case.
            if (commentFragment != null && commentFragment.isAdded() && commentFragment.isVisible
              () && NetworkUtil.isNetAvailable(CommentActivity.this)) {
              commentFragment.addComment(commentEntity);
            }
            presenter.addComment(getLifecycleProvider(), sourceId, commentType, content);
          } else {
            ToastUtil.showToastRes(R.string.no_authority_to_comment);
          }
        }
      }
    });
  }

  @Override
  public void onCommentAdded(long sourceId, int commentType, String msg, long id) {
    commentButton.showPublishSuccess();
    publishing = false;
    if (commentFragment != null && commentFragment.isAdded() && commentFragment.isVisible()) {
      commentFragment.updateCommentId(id);
    }
  }

  @Override
  public void onError(int code, String msg) {
    publishing = false;
    // Code -1 is shown as the no-authority message; any other code shows the server's msg
    // unchanged.
    String errorMsg = -1 == code ? getString(R.string
      .no_auth_to_comment) : msg;
    // Re-enabling the input and calling refreshState brings back the publish button that
    // showPublishing hid, and keeps the typed text for a retry.
    commentButton.setInputEnabled(true);
    commentButton.refreshState();
    ToastUtil.showToast(errorMsg);
  }

  @Override
  public void setCommentEnabled(boolean enabled) {
    // The flag is passed straight to setInputEnabled, and a false value also clears the typed
    // text.
    commentButton.setVisibility(View.VISIBLE);
    commentButton.setInputEnabled(enabled);
    if (!enabled) {
      commentButton.editText.setText("");
    }
  }

}
