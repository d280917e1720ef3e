/*
 * Shows a bottom sheet with two check boxes for an appreciate entity's comment and transfer
 * permissions, and a button that closes the sheet. The entity may arrive before or after the views
 * exist: setEntity fills the boxes at once if they are already inflated, and onCreateView fills
 * them otherwise. Toggling either box reports both permissions to the optional listener, with the
 * transfer box read inverted.
 */
package com.netease.newapp.ui.appreciate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.appreciate.AppreciateEntity;

public class AppreciateSettingFragment extends BottomSheetDialogFragment {

    private AppreciateEntity entity;
    private CheckBox commentBox;
    private CheckBox transferBox;
    private View packView;
    private SettingListener listener;

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public interface SettingListener {
        void onSettingChanged(boolean allowComment, boolean allowTransfer);
    }

    public static AppreciateSettingFragment newInstance() {
        return new AppreciateSettingFragment();
    }

    public void setEntity(AppreciateEntity entity) {
        if (entity != null) {
            this.entity = entity;
            // Before onCreateView the boxes are null, so the entity is only stored here and
            // applied when the views are built.
            if (commentBox != null && transferBox != null) {
                updateCheckBoxes();
            }
        }
    }

    private void updateCheckBoxes() {
        if (entity.isAllowComment) {
            commentBox.setChecked(true);
        } else {
            commentBox.setChecked(false);
        }

        // the transfer box is checked when transfer is not allowed
        if (!entity.isAllowTransfer) {
            transferBox.setChecked(true);
        } else {
            transferBox.setChecked(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inf, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView;
        mView = LayoutInflater.from(getContext()).inflate(R.layout.appreciate_setting_fragment, container, false);

        commentBox = (CheckBox) mView.findViewById(R.id.commentBtn);
        transferBox = (CheckBox) mView.findViewById(R.id.transferBtn);
        packView = mView.findViewById(R.id.packBtn);

        packView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Filling the boxes before the change listeners are attached keeps this initial state from
        // being reported as a user change.
        if (entity != null) {
            updateCheckBoxes();
        }
        commentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    // The transfer box means transfer is blocked, so it is negated: with
                    // isAllowTransfer false the box is checked and this reports allowTransfer
                    // false.
                    listener.onSettingChanged(commentBox.isChecked(), !transferBox.isChecked());
                }
            }
        });
        transferBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    // Both listeners send the full pair, so the receiver gets the current state of
                    // both boxes whichever one was toggled.
                    listener.onSettingChanged(commentBox.isChecked(), !transferBox.isChecked());
                }
            }
        });
        return mView;
    }
}
