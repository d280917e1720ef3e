/*
 * Shows a dialog with a single delete button and reports a list position to the hosting activity.
 * The host is picked up in onAttach only if the activity implements DeleteCallback. The position
 * must be set with setPosition before the button is tapped, otherwise its default of 0 is
 * reported.
 */
package com.netease.newapp.ui.appreciate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseDialogFragment;

public class DeleteFragment extends BaseDialogFragment {

    private DeleteCallback listener;
    private int position;
    private Button deleteButton;

    public static DeleteFragment newInstance() {
        return new DeleteFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement DeleteCallback leaves listener null; the delete button
        // then does nothing, and the dialog is not dismissed either.
        if (activity instanceof DeleteCallback) {
            listener = (DeleteCallback) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.commen_dialog, R.style.commen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_fragment, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View rootView) {
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The callback runs before dismiss, so the host sees the position while the
                    // dialog is still showing.
                    listener.onDeletePosition(position);
                    dismiss();
                }
            }
        });
    }

    /**
     * Read at tap time by the click handler, so calling this after show but before the tap still
     * takes effect.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
