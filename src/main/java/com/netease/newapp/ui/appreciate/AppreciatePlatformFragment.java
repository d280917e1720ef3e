/*
 * Shows the game's full platform list as single-choice checkboxes in a bottom-anchored dialog and
 * reports each selection change to a PlatformListener. The list can arrive before or after the
 * view exists. renderPlatforms runs from onCreateView when platforms are already set, or from
 * setPlatforms once flexBox exists. onDestroyView clears flexBox, so later calls only store the
 * list. checkedPlatform seeds the initial check and then follows the user's taps.
 */
package com.netease.newapp.ui.appreciate;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseDialogFragment;
import com.netease.newapp.common.entity.game.PlatformEntity;

import java.util.List;

public class AppreciatePlatformFragment extends BaseDialogFragment {

    private List<PlatformEntity> platforms;
    private FlexboxLayout flexBox;
    private View packButton;
    private PlatformListener listener;
    private PlatformEntity checkedPlatform;

    public interface PlatformListener {
        void onPlatformSelected(PlatformEntity platform);
    }

    public void setListener(PlatformListener listener) {
        this.listener = listener;
    }

    public static AppreciatePlatformFragment newInstance() {
        return new AppreciatePlatformFragment();
    }

    /**
     * Builds a full-width, content-height window pinned to the bottom, with a transparent
     * background and no decor padding, so the layout draws edge to edge.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.morePlatformWindowAnim);
        dialog.getWindow().setBackgroundDrawable
                (new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.appreciate_platform_fragment, container, false);
        flexBox = (FlexboxLayout) view.findViewById(R.id.flexBoxLayout);
        packButton = view.findViewById(R.id.packBtn);

        packButton.setOnClickListener(v -> {
            dismiss();
        });

        if (platforms != null) {
            renderPlatforms();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        flexBox = null;
        super.onDestroyView();
    }

    public void setPlatforms(List<PlatformEntity> platforms) {
        this.platforms = platforms;
        if (flexBox != null) {
            renderPlatforms();
        }
    }

    public void setCheckedPlatform(PlatformEntity checkedPlatform) {
        this.checkedPlatform = checkedPlatform;
    }

    /**
     * Rebuilds every box from scratch. Both callers ensure flexBox and platforms are non-null.
     */
    private void renderPlatforms() {
        flexBox.removeAllViews();
        for (PlatformEntity platform : platforms) {
            View platformView = LayoutInflater.from(getContext()).inflate(R.layout.platform_item_pure_text, flexBox, false);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) platformView.getLayoutParams();
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.platformIconSmallMarginRight);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.platformIconSmallMarginRight);
            platformView.setLayoutParams(params);
            CheckBox checkBox = (CheckBox) platformView.findViewById(R.id.platformName);
            // Turns off framework state saving for the box. All boxes share one view id, so
            // restored state would not follow checkedPlatform.
            checkBox.setSaveEnabled(false);
            checkBox.setText(platform.platformName);

            // Checked before the listener is attached, so no callback fires.
            if (checkedPlatform != null && checkedPlatform.platformId == platform.platformId) {
                checkBox.setChecked(true);
            }

            checkBox.setTag(platform);

            // Does nothing at all without a listener, not even tracking the selection. Unchecking
            // the selected box reports null; the posted re-check then fires this listener with
            // checked true, so the host sees null followed by the same platform again.
            checkBox.setOnCheckedChangeListener((v, checked) -> {
                PlatformEntity tag = (PlatformEntity) v.getTag();

                if (listener == null) return;

                if (checked) {
                    listener.onPlatformSelected(tag);
                    checkedPlatform = tag;
                    uncheckOthers(checkedPlatform);
                } else {
                    if (checkedPlatform != null && tag.platformId == checkedPlatform.platformId) {
                        listener.onPlatformSelected(null);
                        checkedPlatform = null;
                        // the checked platform cannot be unchecked by tapping it again
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                v.setChecked(true);
                            }
                        });
                    }
                }
            });

            flexBox.addView(platformView);
        }
    }

    /**
     * Compares with equals, not platformId. Unchecking a box fires its listener with checked
     * false, which ignores it unless that box carries the selected platformId.
     */
    private void uncheckOthers(PlatformEntity checkedPlatform) {
        CheckBox checkBox;
        for (int i = 0; i < flexBox.getChildCount(); i++) {
            View platformView = flexBox.getChildAt(i);
            checkBox = (CheckBox) platformView.findViewById(R.id.platformName);
            PlatformEntity platform = (PlatformEntity) checkBox.getTag();
            if (!platform.equals(checkedPlatform)) {
                checkBox.setChecked(false);
            }
        }
    }
}
