/*
 * Renders an appreciation record as a card, saves a snapshot of it as a JPEG, and lets the user
 * share that file or copy it into the gallery. onCreate fills the card from the DETAIL_ENTITY
 * extra and starts asynchronous loads. Each load's callback sets one ready flag and calls
 * onAssetLoaded, which takes the snapshot once all four flags are true; a 5-second timer is the
 * fallback. saveLayoutSnapshot draws the layout on the main thread and writes the file on an io
 * thread, then updateShareButtons disables channels by file size and QQ availability. share relies
 * on the imageSaved flag, and onDestroy recycles the bitmap under the same lock the writer holds.
 */
package com.netease.newapp.ui.appreciate.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.FileCopier;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.path.AppreciateFilePathEntity;
import com.netease.newapp.common.storage.path.NewappImagesPathEntity;
import com.netease.newapp.share.ShareWidget;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.tools.exception.CreateFileOrDirFailedException;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.RoundCornerImageView;
import com.netease.newapp.ui.login.LoginManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppreciateImageDrawerActivity extends BaseActivity {

    private ImageView gameCover;
    private TextView gameName, userName, userState, upPercent;
    private FlexboxLayout labelArea;
    private RoundCornerImageView userIcon;
    private ImageView userHonour;
    private RelativeLayout imgContentLayout;
    private AppreciateImageContentLayout contentLayout;
    private ImageView shareWBButton, sharePYQButton, shareWXButton, shareQZoneButton, shareQQButton;
    /**
     * Record shown on the card, read from the DETAIL_ENTITY extra; when it is missing, onCreate
     * finishes the activity before any view is set up.
     */
    private AppreciateDetailEntity detailEntity;
    private ImageView percentImage;
    private TextView upPercentHint;
    private View downloadButton;
    /**
     * Set true on the io thread, under the activity lock, only after the JPEG has been fully
     * written; share reads it to decide whether there is a file to share or copy.
     */
    private boolean imageSaved;
    /**
     * Created at most once per activity, and a non-null value means a snapshot was already taken.
     * It is recycled in onDestroy.
     */
    private Bitmap snapshotBitmap;
    /**
     * From the themeMode extra; true selects night mode, the default status-bar font and the
     * visible shader overlay.
     */
    private boolean themeMode;
    /**
     * Passed on unchanged as source_where in the share broadcast.
     */
    private String sourceWhere;
    private ImageView shaderImage;
    private int cardWidth;
    private ProgressBar progressBar;
    /**
     * Each flag marks one asynchronous part of the card as drawn; onAssetLoaded takes the snapshot
     * only when all four are true.
     */
    private boolean contentReady, coverLoaded, authorLoaded, backgroundReady;
    /**
     * Starts the activity with the record, source tag and theme flag as extras; does nothing when
     * entity is null.
     */
    public static void start(Context context, AppreciateDetailEntity entity, String sourceWhere, boolean themeMode){
        if(entity!=null) {
            Intent intent = new Intent(context, AppreciateImageDrawerActivity.class);
            intent.putExtra("DETAIL_ENTITY", entity);
            intent.putExtra("source_where", sourceWhere);
            intent.putExtra("themeMode", themeMode);
            context.startActivity(intent);
        }
    }

    /**
     * Returns false; onCreate builds and initialises immersionBar itself according to themeMode.
     */
    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    /**
     * Takes the card snapshot at most once. It returns at once if a bitmap already exists, so the
     * ready-flag path and the 5-second timer never both write. It also returns while the layout is
     * unmeasured (zero width or height), leaving snapshotBitmap null so a later call can try
     * again.
     */
    private void saveLayoutSnapshot(){
        if(snapshotBitmap==null && imgContentLayout.getHeight()>0 && imgContentLayout.getWidth()>0){
            // RGB_565 uses 2 bytes per pixel and has no alpha channel; the output is a JPEG, which
            // stores no alpha either.
            snapshotBitmap = Bitmap.createBitmap(imgContentLayout.getWidth(),
                    imgContentLayout.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas c = new Canvas(snapshotBitmap);
            imgContentLayout.draw(c);   // views are drawn on the main thread; the file is written on io
            // The mapper ignores the emitted layout; the Observable only moves the file write onto
            // Schedulers.io.
            Observable.just(imgContentLayout).map(new Function<RelativeLayout, File>() {
                @Override
                public File apply(RelativeLayout relativeLayout) {
                    String path;
                    File file = null;
                    try {
                        // getPath can throw CreateFileOrDirFailedException; file then stays null,
                        // and because RxJava 2 rejects a null result from map, that case reaches
                        // the error consumer.
                        path = AppreciateFilePathEntity.getPath(AppreciateFilePathEntity.class);
                        file = new File(path);

                        // Locks the same monitor onDestroy holds while recycling, so the bitmap
                        // cannot be recycled during compress; if onDestroy ran first, isRecycled
                        // is true and nothing is written.
                        synchronized (AppreciateImageDrawerActivity.this) {
                            if(!imageSaved && !snapshotBitmap.isRecycled()) {
                                FileOutputStream fos = new FileOutputStream(file);
                                // Quality 100 gives the largest JPEG, and that file's size is what
                                // updateShareButtons checks against its 5 and 10 MB limits.
                                snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.close();
                                // Set only after close returns; an IOException from compress or
                                // close leaves it false, so share reports failure.
                                imageSaved = true;
                            }
                        }

                    } catch (CreateFileOrDirFailedException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The File may not have been written by this call, for example when the bitmap
                    // was already recycled; its length then reflects whatever is on disk, or 0 if
                    // nothing is.
                    return file;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            // Rounds the byte count up to whole megabytes: 1 byte gives (1 +
                            // 1048575) / 1048576 = 1, and 5,242,880 bytes gives 5, but one byte
                            // more gives 6. An empty or absent file gives 0.
                            long fileSizeInMb = (file.length() + 1024*1024 - 1)/1024/1024;

                            updateShareButtons(fileSizeInMb);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any error, including the null file from a failed path lookup, only
                            // hides the spinner.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Sends the saved card image to the given channel, or, with a null type, copies it into the
     * public images folder. Both paths require imageSaved; otherwise a failure toast is shown,
     * plus a failure broadcast for downloads. A CreateFileOrDirFailedException from the path
     * lookup is only logged, so the user sees nothing.
     */
    private void share(final ShareWidget.ShareType shareType){
        try {
            // Same path saveLayoutSnapshot writes to, resolved before branching so both branches
            // use that file.
            String path = AppreciateFilePathEntity.getPath(AppreciateFilePathEntity.class);
            final File imageFile = new File(path);
            if (shareType != null) {
                if (!imageSaved) {
                    ToastUtil.showToastRes(R.string.appreciate_share_img_fail);
                } else {
                    ShareTotalEntity entity = new ShareTotalEntity();
                    entity.mShareType = 1;
                    entity.imagePath = imageFile.getAbsolutePath();
                    // Falls back to "Other" unless the user is logged in with complete info.
                    entity.nickName = LoginManager.isUserInfoComplete() && LoginManager.getUserEntity() != null ? LoginManager.getUserEntity().nickname : "Other";
                    entity.title = detailEntity == null ? "Other" : detailEntity.name;
                    // Stays empty when the record has no author or the nickname is blank. It
                    // becomes "自己" when the author's nickname equals the logged-in user's.
                    String nowWatched = "";
                    if(detailEntity.author!=null && !TextUtils.isEmpty(detailEntity.author.nickname)){
                        nowWatched = detailEntity.author.nickname;
                        if(LoginManager.isUserInfoComplete() && LoginManager.getUserEntity()!=null && nowWatched.equals(LoginManager.getUserEntity().nickname)){
                            nowWatched = "自己";
                        }
                    }
                    entity.watched = nowWatched;
                    Intent i = new Intent();
                    // The share itself is left to whatever receives this broadcast; this method
                    // neither waits for nor checks a result.
                    i.setAction("RPC_SHARE_ACTION");
                    i.putExtra("shareType", shareType);
                    i.putExtra("shareEntity", entity);
                    i.putExtra("source_where", sourceWhere);
                    this.sendBroadcast(i);
                }
            } else {
                if (!imageSaved) {
                    ToastUtil.showToastRes(R.string.appreciate_save_img_fail);
                    sendDownloadResult("文件不存在");
                } else {
                    // A millisecond timestamp name keeps repeated downloads from overwriting each
                    // other, unless two happen in the same millisecond.
                    final String fileName = System.currentTimeMillis() + ".jpg";
                    // The folder path is resolved on an io thread, but the copy below runs in the
                    // main-thread consumer.
                    NewappImagesPathEntity.getSDPath(this, NewappImagesPathEntity.class)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String path) throws Exception {
                                    File f = new File(path, fileName);
                                    // copyFile's boolean picks the toast and the result broadcast;
                                    // on false the method returns before touching MediaStore.
                                    boolean copyResult = FileCopier.copyFile(imageFile, f);
                                    if (copyResult) {
                                        ToastUtil.showToastRes(R.string.appreciate_save_img_success);
                                        sendDownloadResult("成功");
                                    } else {
                                        ToastUtil.showToastRes(R.string.appreciate_save_img_fail);
                                        sendDownloadResult("文件不存在");
                                        return;
                                    }

                                    // Registers the copy with MediaStore and also sends a
                                    // media-scan broadcast for it, so the gallery can list the
                                    // image.
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                    AppreciateImageDrawerActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    AppreciateImageDrawerActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath()))));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed folder lookup only shows a toast; unlike the other
                                    // failure paths, it broadcasts no RPC_DOWNLOAD_ACTION result.
                                    ToastUtil.showToastRes(R.string.appreciate_save_img_fail);
                                }
                            });

                }
            }
        } catch (CreateFileOrDirFailedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a download outcome as an RPC_DOWNLOAD_ACTION broadcast carrying a result string:
     * "成功" on success, "文件不存在" on the failure paths that send one.
     */
    private void sendDownloadResult(String result){
        Intent i = new Intent();
        i.setAction("RPC_DOWNLOAD_ACTION");
        i.putExtra("result", result);
        this.sendBroadcast(i);
    }

    /**
     * Runs after each completed snapshot write and hides the spinner. For each channel that cannot
     * take the image, it swaps in the greyed-out icon and replaces the onCreate click listener
     * with one that only shows a toast. Channels left untouched keep sharing normally.
     */
    private void updateShareButtons(final long fileSizeInMb){
        // The caller already observes on the main thread, where runOnUiThread runs the block
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // QQ and QZone are both disabled when the QQ package is missing, whatever the file
                // size.
                if(!NetworkUtils.isAppInstalled("com.tencent.mobileqq")){
                    shareQQButton.setImageResource(R.drawable.icon_qq_unable);
                    shareQQButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.cant_share_that_qq));
                        }
                    });
                    shareQZoneButton.setImageResource(R.drawable.icon_qqkj_unable);
                    shareQZoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.cant_share_that_qq));
                        }
                    });
                }

                // Uses the rounded-up megabyte count. Above 10 disables WeChat, Moments and Weibo,
                // while 6 to 10 disables only Weibo. For example, a 5.3 MB file rounds to 6 and
                // loses only Weibo, and 10.2 MB rounds to 11 and loses all three.
                if(fileSizeInMb>10){
                    shareWXButton.setImageResource(R.drawable.icon_wx_unable);
                    sharePYQButton.setImageResource(R.drawable.icon_pyq_unable);
                    shareWXButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.cant_share_that_channel, "微信"));
                        }
                    });
                    sharePYQButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.cant_share_that_channel, "微信朋友圈"));
                        }
                    });
                    shareWBButton.setImageResource(R.drawable.icon_wb_unable);
                    shareWBButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.cant_share_that_channel, "微博"));
                        }
                    });

                } else if(fileSizeInMb>5){
                    shareWBButton.setImageResource(R.drawable.icon_wb_unable);
                    shareWBButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast(getString(R.string.cant_share_that_channel, "微博"));
                        }
                    });
                }

            }
        });
    }

    /**
     * Called from every ready callback; the snapshot starts when the last of the four flags turns
     * true, in whatever order they arrive. If a load never completes, only the 5-second timer in
     * onCreate can take the snapshot.
     */
    private void onAssetLoaded(){
        if(contentReady && coverLoaded && authorLoaded && backgroundReady){
            saveLayoutSnapshot();
        }
    }

    /**
     * Reads the extras, sets up the theme and status bar, fills every card field, wires the share
     * buttons and arms a 5-second snapshot fallback; finishes at once when the detail record is
     * missing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //做主题变换
        themeMode = getIntent().getBooleanExtra("themeMode", false);
        // On API 22 and below, night mode is set globally before super.onCreate so it is in effect
        // when the activity is created; newer versions skip this step.
        if(Build.VERSION.SDK_INT<=22) {
            if (themeMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }

        super.onCreate(savedInstanceState);

        //沉浸式状态栏
        if(themeMode){
            // Both branches use the same bar colour; only the light theme asks for a dark
            // status-bar font.
            immersionBar = ImmersionBar.with(this)
                    .statusBarColor(R.color.standard_content_bg).fitsSystemWindows(true);
        } else {
            immersionBar = ImmersionBar.with(this)
                    .statusBarColor(R.color.standard_content_bg).fitsSystemWindows(true).statusBarDarkFont(true, 0.3f);
        }
        immersionBar.init();

        //初始化
        if (getIntent() != null) {
            detailEntity = (AppreciateDetailEntity) getIntent().getSerializableExtra("DETAIL_ENTITY");
            sourceWhere = getIntent().getStringExtra("source_where");
        }

        // Without a record nothing can be drawn, so the activity closes before setContentView.
        if(detailEntity==null){
            finish();
        } else {

            immersionBar.statusBarColor(R.color.standard_content_bg).fitsSystemWindows(true).init();


            setContentView(R.layout.appreciate_image_drawer_activity);

            imgContentLayout = (RelativeLayout) findViewById(R.id.img_content_layout);
            cardWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_card_width);
            contentLayout = (AppreciateImageContentLayout) findViewById(R.id.appreciate_img_content);
            // Content and background readiness arrive through these two listeners, and each one
            // sets its flag and tries the snapshot. They are registered before
            // setAppreciateDetailEntity, so a ready signal raised during that call is not missed.
            contentLayout.setListener(new ContentReadyListener() {
                @Override
                public void onReady() {
                    contentReady = true;
                    onAssetLoaded();
                }
            });
            contentLayout.setListenerBg(new ContentReadyListener() {
                @Override
                public void onReady() {
                    backgroundReady = true;
                    onAssetLoaded();
                }
            });
            contentLayout.setAppreciateDetailEntity(detailEntity);

            progressBar = (ProgressBar) findViewById(R.id.loading);
            // Stays visible until updateShareButtons or the snapshot's error consumer hides it.
            progressBar.setVisibility(View.VISIBLE);
            shaderImage = (ImageView) findViewById(R.id.image_shader);
            if(themeMode){
                shaderImage.setVisibility(View.VISIBLE);
            }

            gameCover = (ImageView) findViewById(R.id.gameCover);
            // Only a finished load sets coverLoaded; SimpleTarget's failure callback does nothing
            // here, so a failed load leaves the flag false.
            ImageLoader3.getInstance().loadBitmap(this, detailEntity.cover, gameCover.getWidth(), gameCover.getHeight(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap value, Transition<? super Bitmap> glideAnimation) {
                    gameCover.setImageBitmap(value);
                    coverLoaded = true;
                    onAssetLoaded();
                }
            });

            gameName = (TextView) findViewById(R.id.gameName);
            gameName.setText(detailEntity.name);

            labelArea = (FlexboxLayout) findViewById(R.id.labelArea);
            List<LabelEntity> appreciateImpressList = detailEntity.impressList;
            List<LabelEntity> gameTypeList = detailEntity.gameTypeList;
            // Game-type labels come first, then impression labels, in one flow. Each label has a
            // separator that is hidden only on the last label overall, so types [A, B] with
            // impressions [C] show separators after A and B only. A non-null but empty impression
            // list leaves B's separator visible.
            if(gameTypeList!=null){

                for (int i = 0; i < gameTypeList.size(); i++) {
                    LabelEntity entity = gameTypeList.get(i);
                    // Inflated without attaching so the FlexboxLayout's layout params apply, then
                    // added explicitly.
                    View view = LayoutInflater.from(this).inflate(R.layout.appreciate_img_label, labelArea, false);
                    TextView labelName = (TextView) view.findViewById(R.id.labelName);
                    View split = view.findViewById(R.id.labelSplit);
                    if(appreciateImpressList==null && i==gameTypeList.size()-1){
                        split.setVisibility(View.GONE);
                    }
                    labelName.setText(entity.labelName);
                    labelArea.addView(view);
                }
            }
            if(appreciateImpressList!=null){
                for (int i = 0; i < appreciateImpressList.size(); i++) {
                    LabelEntity entity = appreciateImpressList.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.appreciate_img_label, labelArea, false);
                    TextView labelName = (TextView) view.findViewById(R.id.labelName);
                    View split = view.findViewById(R.id.labelSplit);
                    if(i==appreciateImpressList.size()-1){
                        split.setVisibility(View.GONE);
                    }
                    labelName.setText(entity.labelName);
                    labelArea.addView(view);
                }
            }

            AuthorEntity author = detailEntity.author;
            userIcon = (RoundCornerImageView) findViewById(R.id.userIcon);
            userIcon.setCircle(true);
            userName = (TextView) findViewById(R.id.userName);
            // The avatar load sets authorLoaded when it finishes. With no author there is nothing
            // to load, so the flag is set at once and the snapshot gate does not wait on it.
            if (author != null) {
                ImageLoader3.getInstance().loadBitmap(this, author.headpic, userIcon.getWidth(), userIcon.getHeight(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap value, Transition<? super Bitmap> glideAnimation) {
                        userIcon.setImageBitmap(value);
                        authorLoaded = true;
                        onAssetLoaded();
                    }
                });
                userName.setText(author.nickname);
            } else {
                authorLoaded = true;
            }
            userState = (TextView) findViewById(R.id.userState);
            upPercent = (TextView) findViewById(R.id.upPercent);
            percentImage = (ImageView) findViewById(R.id.img_appreciate_percent);
            upPercentHint = (TextView) findViewById(R.id.upPercentHint);
            // The percentage is shown only with at least 10 votes in total. For example, 7 up and
            // 2 down (9) hides it and its icon and shows the not-enough hint, pushed 15 dp down,
            // instead.
            if(detailEntity.upValueDto.upCount + detailEntity.upValueDto.downCount >=10) {
                upPercent.setText(detailEntity.upValueDto.upPercent + "");
            } else {
                upPercent.setVisibility(View.GONE);
                percentImage.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) upPercentHint.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(15.0);
                upPercentHint.setLayoutParams(params);
                upPercentHint.setText(getString(R.string.appreciate_up_percent_not_enough));
            }

            userHonour = (ImageView) findViewById(R.id.userHonour);
            // The honour badge appears only when the author has an honour type, and it plays no
            // part in the ready gate.
            if (detailEntity.author != null && detailEntity.author.userHonourType != null) {
                userHonour.setVisibility(View.VISIBLE);
                ImageLoader3.getInstance().showImageNoCrop(detailEntity.author.userHonourType.imageUrl, userHonour);
            } else {
                userHonour.setVisibility(View.GONE);
            }

            // detailUpOrDown chooses between the like and unlike text and icon.
            if(detailEntity.detailUpOrDown()){
                userState.setText(R.string.appreciate_like_this_game);
                userState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appreciate_img_icon_like, 0,0,0);
            } else {
                userState.setText(R.string.appreciate_unlike_this_game);
                userState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appreciate_img_icon_unlike,  0,0,0);

            }


            shareWXButton = (ImageView) findViewById(R.id.shareWX);
            sharePYQButton = (ImageView) findViewById(R.id.sharePYQ);
            shareWBButton = (ImageView) findViewById(R.id.shareWB);
            shareQQButton = (ImageView) findViewById(R.id.shareQQ);
            shareQZoneButton = (ImageView) findViewById(R.id.shareQZ);
            downloadButton = findViewById(R.id.downloadBtn);

            // These initial listeners pass each channel's ShareType to share; updateShareButtons
            // may later replace some of them.
            shareWXButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(ShareWidget.ShareType.WX);
                }
            });
            sharePYQButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(ShareWidget.ShareType.WXPYQ);
                }
            });
            shareWBButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(ShareWidget.ShareType.SINA);
                }
            });
            shareQQButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(ShareWidget.ShareType.QQ);
                }
            });
            shareQZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(ShareWidget.ShareType.QQ_ZONE);
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null type makes share copy the image into the gallery instead of
                    // broadcasting a share.
                    share(null);
                }
            });

            // After 5 seconds the snapshot is attempted even if some ready flags are still false,
            // for example after a failed image load. It does nothing if a snapshot already exists
            // or the layout is still unmeasured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveLayoutSnapshot();
                }
            }, 5000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling under the activity lock waits for any JPEG write in progress; a write that
        // starts later sees isRecycled and skips.
        if(snapshotBitmap!=null){
            synchronized (this) {
                snapshotBitmap.recycle();
            }
        }
    }
}
