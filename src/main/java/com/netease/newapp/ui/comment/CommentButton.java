/*
 * Input bar with an EditText, a publish button, a progress bar, a success icon and a length
 * counter, switching between idle, publishing and published looks. Every text change runs
 * refreshState through the TextWatcher, which restores the idle look and recomputes the button and
 * the counter, so clearing the text after a successful publish also ends the success state. The
 * host learns of submits through CommentSubmitListener and drives the other states by calling
 * showPublishing, showPublishSuccess, setInputEnabled, setReplyMode or showDeleted.
 */
package com.netease.newapp.ui.comment;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.util.ToastUtil;

public class CommentButton extends LinearLayout {

  public EditText editText;
  protected TextView publishButton;
  protected ImageView publishSuccessIcon;
  protected ProgressBar progressBar;
  protected TextView lengthCounter;
  private CommentSubmitListener listener;
  private TextView deleteButton;
  private FrameLayout contentArea;

  public void setCommentButtonListener(CommentSubmitListener listener) {
    this.listener = listener;
  }

  /**
   * Field initializers run right after the superclass constructor, so this watcher already exists
   * when the constructor calls init and bindViews registers it.
   */
  private TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      refreshState();
    }
  };

  public CommentButton(Context context) {
    this(context, null);
  }

  public CommentButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommentButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Inflating with this as the parent attaches the layout to this view, so rootView is this
    // LinearLayout itself.
    View rootView = LayoutInflater.from(context).inflate(R.layout.view_comment_button, this);
    bindViews(rootView);
    setOrientation(LinearLayout.HORIZONTAL);
    // The bottom padding reuses the left dimension; getDimension values are truncated to int.
    setPadding((int) getResources().getDimension(R.dimen.edit_padding_left), (int) getResources
      ().getDimension(R.dimen.edit_padding_top), 0, (int) getResources().getDimension(R.dimen
      .edit_padding_left));
    setBackgroundResource(R.color.common_content_bg);
    // Needs bindViews to have run, since it reads every bound view.
    refreshState();
  }

  public boolean hasContent() {
    // Trimmed, so text made only of spaces counts as empty.
    return editText.getText().toString().trim().length() > 0;
  }

  private void bindViews(View rootView) {
    publishButton = (TextView) rootView.findViewById(R.id.tvPublishBtn);
    publishSuccessIcon = (ImageView) rootView.findViewById(R.id.ivPublishSuccess);
    progressBar = (ProgressBar) rootView.findViewById(R.id.pbPublishLoading);
    lengthCounter = (TextView) rootView.findViewById(R.id.tvPublishNum);
    publishButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The limits use the trimmed length while the submitted text is untrimmed: "  a  " is
        // rejected with a trimmed length of 1, and 1000 non-blank characters are rejected as over
        // 999.
        int wordNum = editText.getText().toString().trim().length();
        if (wordNum < 2 || wordNum > 999) {
          ToastUtil.showToastRes(R.string.wordNumExceeded);
        } else if (listener != null) {
          listener.onSubmit(editText.getText().toString());
        }
      }
    });

    deleteButton = (TextView) rootView.findViewById(R.id.tvDelete);
    deleteButton.setVisibility(GONE);

    editText = (EditText) rootView.findViewById(R.id.commentEditText);
    editText.setVisibility(VISIBLE);
    editText.addTextChangedListener(textWatcher);

    contentArea = (FrameLayout) rootView.findViewById(R.id.contentArea);
    contentArea.setVisibility(VISIBLE);

  }

  public void setInputEnabled(boolean enabled) {
    editText.setEnabled(enabled);
    editText.setTextColor(getResources().getColor(enabled ? R.color
      .common_comment_item_content_color : R.color.common_comment_edit_forbid_color));
    editText.setHint(enabled ? R.string.please_input_comment : R.string.no_auth_to_comment);
    editText.setGravity(enabled ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
  }

  public void showPublishSuccess() {
    publishButton.setVisibility(GONE);
    publishSuccessIcon.setVisibility(VISIBLE);
    progressBar.setVisibility(GONE);
    lengthCounter.setVisibility(GONE);
    editText.setTextColor(getResources().getColor(R.color.common_comment_item_content_color));
    // After 1000 ms the text is cleared, which fires the TextWatcher and refreshState to show the
    // publish button again, and the input that showPublishing disabled is enabled again.
    publishSuccessIcon.postDelayed(new Runnable() {
      @Override
      public void run() {
        editText.setText("");
        editText.setEnabled(true);
      }
    }, 1000);
  }

  public void showPublishing() {
    publishButton.setVisibility(GONE);
    publishSuccessIcon.setVisibility(GONE);
    progressBar.setVisibility(VISIBLE);
    lengthCounter.setVisibility(GONE);
    // Disabled input blocks typing, so refreshState cannot run during publishing, and the progress
    // bar stays until showPublishSuccess or refreshState is called.
    editText.setEnabled(false);
    editText.setTextColor(getResources().getColor(R.color.common_comment_edit_forbid_color));
  }

  public void refreshState() {
    String content = editText.getText().toString();
    publishButton.setVisibility(VISIBLE);
    // The button enables at two trimmed characters, matching the lower bound checked on click; the
    // upper bound of 999 is only enforced on click.
    if (TextUtils.isEmpty(content) || content.trim().length() < 2) {
      publishButton.setEnabled(false);
      publishButton.setTextColor(getResources().getColor(R.color
        .common_comment_publish_text_color));
    } else {
      publishButton.setEnabled(true);
      publishButton.setTextColor(getResources().getColor(R.color
        .common_comment_publish_accent_color));
    }
    publishSuccessIcon.setVisibility(GONE);
    progressBar.setVisibility(GONE);

    int len = content.length();
    // The counter appears from 800 raw characters. For 812 the pattern is "812/999" and the color
    // span covers [0, 3), which is the count without the 4-character "/999" suffix.
    if (len >= 800) {
      lengthCounter.setVisibility(VISIBLE);
      String pattern = len + "" + "/999";
      SpannableString spannableString = new SpannableString(pattern);
      spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
        .common_comment_publish_length)), 0, pattern.length() - 4, Spanned
        .SPAN_EXCLUSIVE_EXCLUSIVE);
      lengthCounter.setText(spannableString);
    } else {
      lengthCounter.setVisibility(GONE);
    }
  }

  public void showDeleted() {
    deleteButton.setVisibility(VISIBLE);
    editText.setVisibility(GONE);
    contentArea.setVisibility(GONE);
    // The left padding drops to 0 in this state; nothing in this class restores the earlier
    // padding.
    setPadding(0, getResources().getDimensionPixelOffset(R.dimen.edit_padding_top), 0, (int)
      getResources().getDimension(R.dimen.edit_padding_left));
  }

  public void setReplyMode(String nickName, boolean enabled) {
    // Works like setInputEnabled, except for the enabled text color and a hint built from
    // replyHint with nickName.
    editText.setEnabled(enabled);
    editText.setTextColor(getResources().getColor(enabled ? R.color.common_comment_text_color :
      R.color.common_comment_edit_forbid_color));
    editText.setHint(enabled ? getResources().getString(R.string.replyHint, nickName) :
      getResources()
        .getString(R.string.no_auth_to_comment));
    editText.setGravity(enabled ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
  }

  public interface CommentSubmitListener {
    void onSubmit(String content);
  }

}
