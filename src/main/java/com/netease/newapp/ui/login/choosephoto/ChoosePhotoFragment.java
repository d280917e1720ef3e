/*
 * Shows a bottom sheet that lets the user take a photo or pick one from the media store,
 * optionally crops it to a square, and hands the resulting File to the host activity's
 * ChoosePhotoCallback. Each button first asks for a runtime permission, then starts an activity
 * for result with request code 1 for the album, 2 for the camera or 3 for the crop.
 * onActivityResult routes on that code and calls cropImage first when needCrop is set. The
 * cameraFile and cropFile fields carry the target files from each launch to its result, and the
 * presenter is injected in onCreate.
 */
package com.netease.newapp.ui.login.choosephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.storage.path.NewappImagesPathEntity;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.util.ImageSizeUtils;
import com.netease.newapp.tools.widget.textview.BaseTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.File;

import javax.inject.Inject;

public class ChoosePhotoFragment extends BottomSheetDialogFragment implements ChoosePhotoContract.ChoosePhotoView {

    @Inject
    ChoosePhotoPresenter presenter;

    private BaseTextView cameraButton;
    private BaseTextView albumButton;
    private BaseTextView cancelButton;
    /**
     * Read from the "need_crop" argument in onCreate; when true, album and camera picks go through
     * cropImage before reaching the callback.
     */
    private boolean needCrop = false;

    /**
     * Set only when the host activity implements ChoosePhotoCallback; otherwise it stays null, no
     * file is delivered, and the sheet still dismisses.
     */
    private ChoosePhotoCallback callback;

    /**
     * Host saved in onAttach and used as the context for the permission dialogs.
     */
    private Activity activity;
    /**
     * Target of the crop request; onActivityResult checks that it exists before delivering it.
     */
    File cropFile = null;
    /**
     * Set by takePhoto before the camera starts and read back when request code 2 returns, so it
     * must keep its value between those two calls.
     */
    File cameraFile = null;

    /**
     * Passes the flag through fragment arguments so onCreate can read it back.
     */
    public static ChoosePhotoFragment newInstance(boolean needCrop) {
        ChoosePhotoFragment fragment = new ChoosePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_crop", needCrop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof ChoosePhotoCallback) {
            callback = (ChoosePhotoCallback) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, which happens after onCreate. The
        // injection that follows builds a component whose view is this fragment.
        setStyle(R.style.commen_dialog, R.style.commen_dialog);
        DaggerChoosePhotoComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .choosePhotoModule(new ChoosePhotoModule(this))
                .build()
                .inject(this);

        if (getArguments() != null) {
            needCrop = getArguments().getBoolean("need_crop");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.choose_photo_fragment, container, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        cameraButton = (BaseTextView) root.findViewById(R.id.btnFromCamera);
        albumButton = (BaseTextView) root.findViewById(R.id.btnFromAlbum);
        cancelButton = (BaseTextView) root.findViewById(R.id.tvCancel);

        cancelButton.setOnClickListener(view -> dismiss());

        albumButton.setOnClickListener(view -> pickFromAlbum());

        cameraButton.setOnClickListener(view -> takePhoto());

    }

    private void pickFromAlbum() {
        // RxPermissions emits true only when storage read access is granted; on denial a dialog
        // offers to open the system settings screen.
        new RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // Request code 1 marks an album pick in onActivityResult; an exception
                        // while starting the picker is printed and goes no further.
                        try {
                            Intent albumIntent = new Intent();
                            albumIntent.setAction(Intent.ACTION_PICK);
                            albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(albumIntent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonDialog.builder(activity)
                                .setTitle(R.string.storage_permission_title)
                                .setNegativeButton(R.string.cancel, CommonDialog::dismiss)
                                .setPositiveButton(R.string.permission_sure, com -> {
                                    com.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);

                                })
                                .setMessage(R.string.storage_permission_content)
                                .create()
                                .show();
                    }
                });
    }

    private void takePhoto() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CAMERA)
                .flatMap(granted -> {
                    if (granted) {
                        return NewappImagesPathEntity.getSDPath(getActivity(), NewappImagesPathEntity.class);
                    } else {
                        CommonDialog.builder(activity)
                                .setTitle(R.string.camera_permission_title)
                                .setMessage(R.string.camera_permission_content)
                                .setNegativeButton(R.string.cancel, CommonDialog::dismiss)
                                .setPositiveButton(R.string.permission_sure, com -> {
                                    com.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                })
                                .create()
                                .show();
                    }
                    return Observable.just("");
                })
                .subscribe(path -> {
                    if (!TextUtils.isEmpty(path)) {
                        // The name is rawHeadPic_ plus the current millisecond count, so each shot
                        // gets its own file.
                        cameraFile = new File(path, "rawHeadPic_" + System.currentTimeMillis() + ".jpg");
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From API level 24 the file is shared through the FileProvider whose
                        // authority is the package name plus ".provider", with read and write
                        // access granted to the camera; lower levels pass a plain file Uri.
                        if ( Build.VERSION.SDK_INT >= 24) {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(getActivity(),getActivity().getPackageName() + ".provider", cameraFile));
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                        }
                        startActivityForResult(cameraIntent, 2);
                    }
                }, throwable -> ToastUtils.showShort("文件夹创建失败"));
    }

    /**
     * Starts the crop activity with request code 3, asking for a 1:1 selection scaled to 180 by
     * 180 pixels and written to cropFile. The name is fixed, so each crop replaces the previous
     * file, and a path lookup error ends in a toast.
     */
    public void cropImage(Uri uri) {
        NewappImagesPathEntity.getSDPath(getActivity(), NewappImagesPathEntity.class)
                .subscribe(path -> {
                    cropFile = new File(path, "cropHeadPic.jpg");
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 180);
                    intent.putExtra("outputY", 180);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                    startActivityForResult(intent, 3);
                }, throwable -> ToastUtil.showToast("剪切图创建失败"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request closes the sheet, and any other nonzero result code
        // counts as success. Request codes other than 1, 2 and 3 are ignored, leaving the sheet
        // open.
        if (resultCode == 0) { // RESULT_CANCELED
            dismiss();
            Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1) {
            Uri uri = data.getData();
            // The picker's content Uri is resolved to a file path so its extension can be checked:
            // "/storage/x/a.jpeg" passes, while "a.webp" gets a toast and the sheet closes.
            String path = ImageSizeUtils.getPath(getActivity(), uri);
            if (isImageFile(path)) {
                if (needCrop) {
                    Uri cropImgUri = uri;
                    // From API level 24 the crop input is rebuilt as a FileProvider Uri for the
                    // resolved path instead of reusing the picker's Uri.
                    if ( Build.VERSION.SDK_INT >= 24) {
                        cropImgUri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName() + ".provider", new File(path));
                    }
                    cropImage(cropImgUri);
                } else {
                    if (callback != null) {
                        callback.onFileChosen(new File(path));
                    }
                    dismiss();
                }
            } else {
                ToastUtil.showToastRes(R.string.choose_img);
                dismiss();
            }

        } else if (requestCode == 2) {
            // cameraFile is the file the camera was told to write to in takePhoto.
            Uri uri = Uri.fromFile(cameraFile);
            if (needCrop) {
                Uri cropImgUri = uri;
                if ( Build.VERSION.SDK_INT >= 24) {
                    cropImgUri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName() + ".provider", cameraFile);
                }
                cropImage(cropImgUri);
            } else {
                if (callback != null) {
                    callback.onFileChosen(cameraFile);
                }
                dismiss();
            }
        } else if (requestCode == 3) {
            // The crop file is delivered only if the crop activity actually wrote it; the sheet
            // closes either way.
            if (cropFile != null && cropFile.exists()) {
                if (callback != null) {
                    callback.onFileChosen(cropFile);
                }
            }
            dismiss();
        }
    }

    /**
     * Case-sensitive suffix check on the resolved path, so "photo.jpg" passes and "photo.JPG" does
     * not.
     */
    private boolean isImageFile(String path) {
        return path.endsWith("png")
                || path.endsWith("jpg")
                || path.endsWith("jpeg")
                || path.endsWith("gif");
    }

    @Override
    public void showData(Object object) {

    }

    @Override
    public void showError(Throwable throwable) {

    }
}
