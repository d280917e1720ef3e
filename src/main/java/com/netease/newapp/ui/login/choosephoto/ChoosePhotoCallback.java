/*
 * Lets the host activity receive the image file the picker produced.
 */
package com.netease.newapp.ui.login.choosephoto;

import java.io.File;

public interface ChoosePhotoCallback {
    void onFileChosen(File file);
}
