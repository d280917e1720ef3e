/*
 * Decides from a version entity whether to show an app update dialog, then carries out the user's
 * choice. checkUpdate saves the entity first. A forced update shows the dialog at once; an
 * optional one shows it only when more than three days have passed since the stored timestamp. The
 * update button opens the download URL in a viewer. For forced updates, both that button and the
 * back key end the process.
 */
package com.netease.newapp.common.apkupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.netease.newapp.common.R;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.storage.preference.UpdateInfo;

import java.util.Calendar;

public class ApkUpdateChecker {

    private static volatile ApkUpdateChecker instance = null;

    /**
     * Lazy singleton with a double check; the volatile field makes the fully built instance
     * visible to other threads.
     */
    public static ApkUpdateChecker getInstance() {
        if(null == instance)
        {
            synchronized (ApkUpdateChecker.class)
            {
                if(null == instance)
                {
                    instance = new ApkUpdateChecker();
                }
            }
        }
        return instance;
    }


    public void checkUpdate(Activity activity, int type, CommonEntity.NewsVersionEntity versionEntity) {


        // A null entity or a type of 1 skips everything, including saving the entity.
        if (versionEntity != null && type != 1) {
            UpdateInfo.updateNewsVersion(versionEntity);

            if (versionEntity.isForceUpDate()) {
                showUpdateDialog(versionEntity, activity, activity.toString());
            }
            else {
                long time = UpdateInfo.getTimerLaterUpdateDefault();
                // The window is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which is three days and
                // fits in an int. It is measured from the time saved when the user last pressed
                // later or update now on an optional update.
                if(System.currentTimeMillis() - time > 3 * 24 * 60 * 60 * 1000){
                    showUpdateDialog(versionEntity, activity, activity.toString());
                }
            }
        }
    }

    private void showUpdateDialog(CommonEntity.NewsVersionEntity versionEntity, Activity activity, final String tag) {


        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(activity);

        String msg;



        // Only optional updates get a later button. It stores the current time, so the three-day
        // check holds the dialog back until that time has passed.
        if (!versionEntity.isForceUpDate()) {
            builder = builder.setLeftButton(R.string.update_later,dialog-> {
                UpdateInfo.setTimerLaterUpdateDefault(Calendar.getInstance().getTimeInMillis());
                dialog.dismiss();
            });
            msg = activity.getResources().getString(R.string.find_new_version);
        }
        else {
            msg = activity.getResources().getString(R.string.must_update);
        }
        CommonDialog dialog = builder.setRightButton(R.string.update_now, dialog1 -> {
            String url = versionEntity.downloadUrl;
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
            dialog1.dismiss();
            if (versionEntity.isForceUpDate())
                killApp();
            else {
                UpdateInfo.setTimerLaterUpdateDefault(Calendar.getInstance().getTimeInMillis());

            }
        }).setMessage(msg)
                .setTitle(versionEntity.updateContent)
                .setMessageCentered(false)
                .create();


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            private long lastKeyTime = 0;

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes the back key-down. A forced update cannot be dismissed this way and
                // ends the process instead; an optional update just closes.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (versionEntity.isForceUpDate())
                        killApp();
                    else
                        dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });


        if(tag.equals(activity.toString())) {
            dialog.show();
        }
    }

    /**
     * Reached only for forced updates, from the update button or the back key.
     */
    private void killApp(){
        android.os.Process.killProcess(android.os.Process.myPid());//获取PID
        System.exit(0);
    }

}
