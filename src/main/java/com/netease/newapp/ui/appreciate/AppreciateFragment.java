/*
 * Drives the editor for a user's rated post about one game. It loads the post or saved draft
 * through the injected presenter, lets the user pick thumbs-up or thumbs-down, one platform, and
 * mixed text and image content, then publishes it. Loaded and refreshed entities both pass through
 * prepareEntity, which fills defaults and rebuilds the praise buttons, platform checkboxes and
 * content view in a fixed order. Edits write straight into the shared appreciateEntity and start
 * the AppreciateView draft timer; that timer's callback and onPause store the draft under the game
 * id. Three flags track praise, input and platform, and their conjunction is reported to the
 * DraftListener as edits happen.
 */
package com.netease.newapp.ui.appreciate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.entity.appreciate.AppreciateEntity;
import com.netease.newapp.common.entity.appreciate.ContentEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.AppreciateStorage;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.ui.appreciate.image.AppreciateImageDrawerActivity;
import com.netease.newapp.ui.login.choosephoto.ChoosePhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AppreciateFragment extends BaseRefreshFragment implements AppreciateContract.AppreciateView {

    @Inject
    AppreciatePresenter presenter;

    @Inject
    ImageLoader3 imageLoader;

    /**
     * Host callbacks. onPublishStateChanged carries canPublish() after state changes.
     * onDraftCleared follows a successful publish. onPublishFailed follows a failed validation or
     * a publish error.
     */
    public interface DraftListener {
        void onDraftCleared();

        void onPublishStateChanged(boolean canPublish);

        void onPublishFailed();
    }

    private DraftListener listener;
    public void setListener(DraftListener listener) {
        this.listener = listener;
    }

    private AppreciatePlatformFragment platformFragment;
    private ChoosePhotoFragment choosePhotoFragment;
    private AppreciateSettingFragment settingFragment;

    private View likeOrHateArea;
    private ViewGroup writeArea;
    private View choosePhotoButton;
    private View settingButton;
    private View morePlatformButton;
    private LinearLayout platformArea;
    private AppreciateView appreciateView;
    private View writeHeaderView;
    private View upBigButton;
    private View downBigButton;
    private View upSmallButton;
    private View downSmallButton;
    private ProgressBar loadingBar;
    private PublishingFragment publishingFragment;
    private DeleteFragment deleteFragment;

    /**
     * Must be set before loading, because execute skips the request without it. Saving, platform
     * building and publishing read it directly.
     */
    private GameEntity game;
    public void setGameEntity(GameEntity game) {
        this.game = game;
    }

    /**
     * Same list object as game.platformList, so reordering it in moveCheckedPlatformToFront also
     * reorders the game's list.
     */
    private List<PlatformEntity> platforms;
    /**
     * Raw "upordown" argument from newInstance, parsed in applyUpOrDown.
     */
    private String upOrDown;
    private AppreciateEntity appreciateEntity;

    /**
     * The three flags that canPublish ANDs together. updateFlags derives them from a newly bound
     * entity, and the click, input and checkbox handlers update them afterwards. praiseChanged is
     * true whenever a praise value is set, not only after a click.
     */
    private boolean praiseChanged;
    private boolean hasInput;
    private boolean hasPlatform;
    private boolean platformChanged;
    /**
     * Re-entrancy guard for refreshPlatformChecks, whose setChecked calls fire checkbox listeners
     * that would call it again.
     */
    private boolean updating = false;

    /**
     * Set only when the host activity implements DeleteCallback. It is told when a load finishes
     * or fails.
     */
    private DeleteCallback activityCallback;

    @Override
    public void onLoaded(Object o) {
        bindEntity((AppreciateEntity) o);
    }

    @Override
    public void onRefreshed(Object o) {
        setAppreciateEntity((AppreciateEntity) o);
    }

    /**
     * The order string becomes isPraise in applyUpOrDown. A positive integer means up, zero or
     * negative means down, and empty or non-numeric text leaves the entity's value.
     */
    public static AppreciateFragment newInstance(String order) {
        AppreciateFragment stub = new AppreciateFragment();
        Bundle args = new Bundle();
        args.putString("upordown", order);
        stub.setArguments(args);
        return stub;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DeleteCallback) {
            activityCallback = (DeleteCallback) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any presenter call. The module is built with this fragment as
        // its view.
        AppreciateComponentImpl.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .appreciateModule(new AppreciateModule(this))
                .build().inject(this);

        if (getArguments() != null) {
            upOrDown = getArguments().getString("upordown");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists unsaved edits whenever the fragment leaves the foreground.
        saveDraft();
    }

    /**
     * Stamps the draft with the current time and the game's cover and name, then stores it under
     * the game id. needsSave decides whether to save, and it copies the current content in first.
     */
    private void saveDraft() {
        long time = System.currentTimeMillis();
        if (needsSave()) {
            appreciateEntity.updateTime = "" + time;
            appreciateEntity.gameCover = game.coverImageUrl;
            appreciateEntity.gameName = game.gameName;

            AppreciateStorage.save(game.gameId, appreciateEntity);
        }
    }

    /**
     * Has a side effect: it copies the editor's current content into the entity before asking
     * whether anything needs saving. Returns false when no entity is bound, for example after a
     * successful publish has cleared it.
     */
    public boolean needsSave() {
        if (appreciateEntity == null) return false;

        appreciateEntity.content = appreciateView.getContentList();
        return appreciateEntity.needSave();
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appreciate_fragment, container, false);
        likeOrHateArea = view.findViewById(R.id.likeOrHateArea);
        writeArea = (ViewGroup) view.findViewById(R.id.writeArea);
        // The header holding the small praise buttons and the platform row is inflated on its own
        // and later attached to AppreciateView through setHeaderView. Its views are therefore
        // found on writeHeaderView rather than on view.
        writeHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.appreciate_write_header, null, false);
        choosePhotoButton = view.findViewById(R.id.photoBtn);
        settingButton = view.findViewById(R.id.setBtn);
        morePlatformButton = writeHeaderView.findViewById(R.id.morePlatformBtn);
        platformArea = (LinearLayout) writeHeaderView.findViewById(R.id.platformArea);
        appreciateView = (AppreciateView) view.findViewById(R.id.appreciateView);
        upBigButton = view.findViewById(R.id.upBigBtn);
        downBigButton = view.findViewById(R.id.downBigBtn);
        loadingBar = (ProgressBar) view.findViewById(R.id.pic_loading);
        upSmallButton = writeHeaderView.findViewById(R.id.upSmallBtn);
        downSmallButton = writeHeaderView.findViewById(R.id.downSmallBtn);

        choosePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created once and reused. The isAdded check stops a second show
                // while it is open.
                if (choosePhotoFragment == null) {
                    choosePhotoFragment = ChoosePhotoFragment.newInstance(false);
                }
                if (!choosePhotoFragment.isAdded()) {
                    choosePhotoFragment.show(getActivity().getSupportFragmentManager(), "ChoosePhotoFragment");
                }
            }
        });

        settingButton.setOnClickListener(v -> {
            // Created on the first click with the entity current at that moment. Its listener
            // writes into whichever entity the field holds when the switches change.
            if (settingFragment == null) {
                settingFragment = AppreciateSettingFragment.newInstance();
                settingFragment.setEntity(appreciateEntity);
                settingFragment.setListener((isAllowComment, isAllowTransfer) -> {
                    appreciateEntity.isAllowComment = isAllowComment;
                    appreciateEntity.isAllowTransfer = isAllowTransfer;
                    if (needsSave()) {
                        appreciateView.startDraftTimer();
                    }
                });
            }

            if (!settingFragment.isAdded()) {
                settingFragment.show
                        (getActivity().getSupportFragmentManager(), "APPRECIATE_FRAGMENT");
            }
        });

        morePlatformButton.setOnClickListener(v -> {
            if (platformFragment == null) {
                platformFragment = AppreciatePlatformFragment.newInstance();
                platformFragment.setListener(platform -> {
                    appreciateEntity.checkedPlatform = platform;
                    refreshPlatformChecks();
                });
            }
            // The list is handed over on every click, so the dialog shows the game's current
            // platform order.
            platformFragment.setPlatforms(game.platformList);

            if (appreciateEntity != null && appreciateEntity.checkedPlatform != null) {
                platformFragment.setCheckedPlatform(appreciateEntity.checkedPlatform);
            }

            if (!platformFragment.isVisible() && !platformFragment.isAdded()) {
                // Shown through the child fragment manager, unlike the other dialogs, which use
                // the activity's manager.
                platformFragment.show(getChildFragmentManager(), "AppreciatelatformFragment");
            }
        });

        appreciateView.setOnInputListener(new AppreciateView.OnInputListener() {
            @Override
            public void onContentStateChanged(boolean hasContent) {
                // Records the live content state and recomputes publishability each time.
                hasInput = hasContent;
                if (listener != null) {
                    listener.onPublishStateChanged(canPublish());
                }
            }

            @Override
            public void onImageClicked(int position) {
                if (deleteFragment == null) {
                    deleteFragment = DeleteFragment.newInstance();
                }
                if (!deleteFragment.isAdded()) {
                    deleteFragment.show(getActivity().getSupportFragmentManager(), "LONGCLICK_FRAGMENT");
                }
                // The same dialog instance is reused, so it holds the most recently tapped image
                // position.
                deleteFragment.setPosition(position);
            }

            @Override
            public void onContentAppended() {
                hasInput = false;
                if (listener != null) {
                    listener.onPublishStateChanged(canPublish());
                }
            }

            @Override
            public void onDraftSaved() {
                // Draft timer callback from AppreciateView; saves through the same path as
                // onPause.
                saveDraft();
            }
       });

        appreciateView.setHeaderView(writeHeaderView);

        return view;
    }

    @Override
    public void startRefresh() {
        super.startRefresh();
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * With a praise value, the write area opens directly; without one, the large up/down choice is
     * shown first. The large buttons also swap the choice area for the write area, while the small
     * header buttons only switch the value. All four mark praiseChanged, report publishability and
     * start the draft timer when needed. Requires a bound entity.
     */
    public void bindPraiseButtons() {
        if (appreciateEntity.isPraise != null) {
            writeArea.setVisibility(View.VISIBLE);
            updatePraiseButtons();
        } else {
            likeOrHateArea.setVisibility(View.VISIBLE);
        }

        upBigButton.setOnClickListener(v -> {
            appreciateEntity.isPraise = true;
            likeOrHateArea.setVisibility(View.GONE);
            writeArea.setVisibility(View.VISIBLE);
            updatePraiseButtons();
            praiseChanged = true;
            if (listener != null) {
                listener.onPublishStateChanged(canPublish());
            }
            if (needsSave()) {
                appreciateView.startDraftTimer();
            }
        });

        downBigButton.setOnClickListener(v -> {
            appreciateEntity.isPraise = false;
            likeOrHateArea.setVisibility(View.GONE);
            writeArea.setVisibility(View.VISIBLE);
            updatePraiseButtons();
            praiseChanged = true;
            if (listener != null) {
                listener.onPublishStateChanged(canPublish());
            }
            if (needsSave()) {
                appreciateView.startDraftTimer();
            }
        });

        upSmallButton.setOnClickListener(v -> {
            appreciateEntity.isPraise = true;
            updatePraiseButtons();
            praiseChanged = true;
            if (listener != null) {
                listener.onPublishStateChanged(canPublish());
            }
            if (needsSave()) {
                appreciateView.startDraftTimer();
            }
        });

        downSmallButton.setOnClickListener(v -> {
            appreciateEntity.isPraise = false;
            updatePraiseButtons();
            praiseChanged = true;
            if (listener != null) {
                listener.onPublishStateChanged(canPublish());
            }
            if (needsSave()) {
                appreciateView.startDraftTimer();
            }
        });
    }

    /**
     * Disables the small button matching the current choice, so only the other one can be tapped.
     * isPraise is unboxed here, so callers set it first, and each caller does.
     */
    private void updatePraiseButtons() {
        if (appreciateEntity.isPraise) {
            upSmallButton.setEnabled(false);
            downSmallButton.setEnabled(true);
        } else {
            upSmallButton.setEnabled(true);
            downSmallButton.setEnabled(false);
        }
    }

    /**
     * Rebuilds the platform row from the game's list. The more button appears only above two
     * platforms, a single platform is selected automatically, the checked one is moved forward,
     * and one checkbox view is created per platform. Does nothing when the game has no list.
     */
    private void refreshPlatforms() {
        platforms = game.platformList;

        if (platforms != null) {
            if (platforms.size() > 2) {
                morePlatformButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the header.
                morePlatformButton.setVisibility(View.INVISIBLE);
            }

            if (platforms.size() == 1 && appreciateEntity != null) {
                appreciateEntity.checkedPlatform = platforms.get(0);
            }

            moveCheckedPlatformToFront();

            platformArea.removeAllViews();
            for (PlatformEntity p : platforms) {
                platformArea.addView(createPlatformView(p));
            }

            // platformChanged is true only while the more-platforms dialog is visible. That makes
            // refreshPlatformChecks move the checked view to the front.
            if (platformFragment != null && platformFragment.isVisible()) {
                platformChanged = true;
            } else {
                platformChanged = false;
            }
            refreshPlatformChecks();
        }
    }

    /**
     * Only a checked platform at index 2 or beyond moves; the first two stay in place. Example:
     * [A, B, C, D] with C checked becomes [C, A, B, D], while with B checked it stays unchanged.
     */
    private void moveCheckedPlatformToFront() {
        if (appreciateEntity == null || appreciateEntity.checkedPlatform == null) return;

        for (int i = 0; i < platforms.size(); i++) {
            PlatformEntity p = platforms.get(i);
            if (appreciateEntity.checkedPlatform.platformId == p.platformId) {
                if (i > 1) {
                    platforms.remove(i);
                    platforms.add(0, p);
                }
            }
        }
    }

    /**
     * Builds one header checkbox tagged with its PlatformEntity, which later code reads back from
     * the tag. Requires a bound entity.
     */
    private View createPlatformView(PlatformEntity p) {
        View platform =
                LayoutInflater.from(getContext()).inflate(R.layout.platform_item_pure_text, platformArea, false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) platform.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.platformTextSmallRightMargin);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.platformIconSmallMarginRight);
        CheckBox checkBox = (CheckBox) platform.findViewById(R.id.platformName);
        platform.setLayoutParams(params);
        checkBox.setText(p.platformName);
        checkBox.setTag(p);

        if (appreciateEntity.checkedPlatform != null &&
                appreciateEntity.checkedPlatform.platformId == p.platformId) {
            // Checked before the listener is attached, so this initial state fires no callback.
            checkBox.setChecked(true);
            if (listener != null) {
                listener.onPublishStateChanged(canPublish());
            }
        }

        // Unchecking the selected box clears the selection and then posts a re-check. That
        // re-check fires this listener again with checked true, restoring the same platform. Each
        // tap ends in refreshPlatformChecks, and the updating flag stops it from recursing through
        // its own setChecked calls.
        checkBox.setOnCheckedChangeListener((v, checked) -> {
            PlatformEntity tag = (PlatformEntity) v.getTag();

            if (checked) {
                appreciateEntity.checkedPlatform = tag;
            }
            else {
                PlatformEntity checkedEntity = (PlatformEntity) checkBox.getTag();
                if (appreciateEntity.checkedPlatform != null &&
                        checkedEntity.platformId == appreciateEntity.checkedPlatform.platformId) {
                    appreciateEntity.checkedPlatform = null;
                    // the checked platform cannot be unchecked by tapping it again
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.setChecked(true);
                        }
                    });
                }
            }

            if (needsSave()) {
                appreciateView.startDraftTimer();
            }

            if (platformFragment != null && platformFragment.isVisible()) {
                platformChanged = true;
            } else {
                platformChanged = false;
            }

            refreshPlatformChecks();
        });

        return platform;
    }

    /**
     * Makes the row behave as single choice. Every box is set from
     * appreciateEntity.checkedPlatform; then, when platformChanged is set, the checked view is
     * replaced by a fresh one at the front. Afterwards hasPlatform is read back from the boxes and
     * publishability is reported.
     */
    private void refreshPlatformChecks() {

        if (updating) {
            return;
        }
        updating = true;
        // childCount is read once. The move below removes one view and adds one, so the count
        // still holds for the later loops.
        int childCount = platformArea.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = platformArea.getChildAt(i);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.platformName);
            PlatformEntity entity = (PlatformEntity) checkBox.getTag();
            if (appreciateEntity.checkedPlatform == null) {
                checkBox.setChecked(false);
            } else if (entity.platformId == appreciateEntity.checkedPlatform.platformId) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        if (platformChanged && appreciateEntity.checkedPlatform != null) {
            int position = indexOfPlatform(appreciateEntity.checkedPlatform);
            // indexOfPlatform returns -1 when no view matches. The guard clears updating before
            // returning, so later refreshes still run.
            if (position < 0 || position > childCount) {
                updating = false;
                return;
            }
            platformArea.removeViewAt(position);
            // The new view is created already checked and gets its listener only afterwards, so
            // inserting it triggers no checkbox callback.
            View platformView = createPlatformView(appreciateEntity.checkedPlatform);
            platformArea.addView(platformView, 0);
        }

        // hide platform names that would wrap onto a second line
        for (int i = 0; i < childCount; i++) {
            final View itemView = platformArea.getChildAt(i);
            final CheckBox v = (CheckBox) itemView.findViewById(R.id.platformName);
            // Line counts are known only after layout, so each check runs once at the next
            // pre-draw and then removes its own listener.
            v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (v.getLineCount() > 1) {
                        itemView.setVisibility(View.GONE);
                    } else {
                        itemView.setVisibility(View.VISIBLE);
                    }
                    v.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        // Stops at the first checked box, and each unchecked box before it sets false. With no
        // child views the loop never runs, and hasPlatform keeps its old value.
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) platformArea.getChildAt(i).findViewById(R.id.platformName);
            if (checkBox.isChecked()) {
                hasPlatform = true;
                break;
            }
            hasPlatform = false;
        }

        if (listener != null) {
            listener.onPublishStateChanged(canPublish());
        }

        updating = false;
    }

    /**
     * Linear search of the row by the platformId stored in each checkbox tag; returns -1 when
     * absent.
     */
    private int indexOfPlatform(PlatformEntity platform) {
        for (int i = 0; i < platformArea.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) platformArea.getChildAt(i).findViewById(R.id.platformName);
            if (platform.platformId == ((PlatformEntity) checkBox.getTag()).platformId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copies the editor content into the entity, then checks praise, platform and content in that
     * order. The first missing one shows a toast, reports onPublishFailed and stops. Otherwise the
     * request goes to the presenter and the publishing dialog is shown; hideLoading and showError
     * both dismiss that dialog.
     */
    public void publish() {
        appreciateEntity.content = appreciateView.getContentList();

        if (appreciateEntity.isPraise == null) {
            ToastUtil.showToastRes(R.string.pariseShouldNotBeEmpty);
            notifyListenerFailed();
            return;
        }

        if (appreciateEntity.checkedPlatform == null) {
            ToastUtil.showToastRes(R.string.platformShouldNotBeEmpty);
            notifyListenerFailed();
            return;
        }

        if (appreciateEntity.isContentEmpty()) {
            ToastUtil.showToastRes(R.string.contentShouldNotBeEmpty);
            notifyListenerFailed();
            return;
        }

        // The presenter takes praise as 1 for up and 0 for down.
        int isPraise = appreciateEntity.isPraise ? 1 : 0;

        String content = buildContentText(appreciateEntity.content);
        // Comments and transfers are allowed only when both the entity's switch and the matching
        // global app setting are on; either one off sends 0.
        presenter.publishAppreciate(lifecycle, game.gameId, isPraise, appreciateEntity.checkedPlatform.platformId, content,
                (appreciateEntity.isAllowComment && AppSettings.isAllowCommentAppreciate())? 1 : 0,
                (appreciateEntity.isAllowTransfer && AppSettings.isAllowCopyAppreciate())? 1 : 0, "1.0");

        if (publishingFragment == null) {
            publishingFragment = PublishingFragment.newInstance();
        }
        if (!publishingFragment.isAdded()) {
            publishingFragment.show(getActivity().getSupportFragmentManager(), "PUBLISHING_FRAGMENT");
        }
    }

    /**
     * Serialises content in order. Each non-empty text entry, except one holding a single space,
     * is split on newlines and every line is wrapped in [p]...[/p]. Image entries add their
     * content string unchanged, and other types are dropped. Example: text "Hi\nThere" gives
     * "[p]Hi[/p][p]There[/p]". String.split drops trailing empty pieces, so "a\n\n" yields
     * "[p]a[/p]", while a blank middle line becomes "[p][/p]".
     */
    private String buildContentText(List<ContentEntity> content) {
        StringBuilder builder = new StringBuilder();

        for (ContentEntity entity : content) {
            if (entity.type == ContentEntity.TYPE_TEXT && !TextUtils.isEmpty(entity.getContent())
                    && !" ".equals(entity.getContent())) {
                String[] paragraphs = entity.getContent().split("\n");
                for (String p : paragraphs) {
                    builder.append("[p]" + p + "[/p]");
                }
            } else if (entity.type == ContentEntity.TYPE_IMG) {
                builder.append(entity.getContent());
            }
        }

        return builder.toString();
    }

    /**
     * Ignores a null or missing file. Otherwise it shows the progress bar, which onUploadSuccess
     * or onUploadError hides.
     */
    public void uploadImage(File file) {
        if (file != null && file.exists()) {
            loadingBar.setVisibility(View.VISIBLE);
            presenter.uploadImage(lifecycle, file);
        }
    }

    @Override
    public void onUploadSuccess(File file, int width) {
        // The image goes in at the editor's focus with the width reported by the upload, and it
        // counts as input.
        appreciateView.insertImageAtFocus(file, width);
        loadingBar.setVisibility(View.GONE);
        hasInput = true;
        if (listener != null) {
            listener.onPublishStateChanged(canPublish());
        }
    }

    /**
     * Finishes a successful publish. It removes the stored draft for this game, clears and drops
     * the entity, tells the listener the draft is gone and dismisses the publishing dialog. With
     * the entity null, needsSave returns false, so onPause does not write the draft back.
     */
    @Override
    public void hideLoading() {
        AppreciateStorage.save(game.gameId, null);
        // content的清除
        appreciateEntity.clear();
        appreciateEntity = null;
        ToastUtil.showToast(getResources().getString(R.string.publishSuccess));
        if (listener != null) {
            listener.onDraftCleared();
        }
        if (publishingFragment != null && publishingFragment.isVisible()) {
            publishingFragment.dismiss();
        }
    }

    @Override
    public void showError(Throwable e) {
        // Data errors show their own message; any other failure shows the generic publish-failed
        // text.
        if (e instanceof DataErrorException) {
            DataErrorException exception = (DataErrorException) e;
            ToastUtil.showToast(exception.getMessage());
        } else {
            ToastUtil.showToast(getResources().getString(R.string.publishFail));
        }

        notifyListenerFailed();

        if (publishingFragment != null && publishingFragment.isVisible()) {
            publishingFragment.dismiss();
        }
    }

    private void notifyListenerFailed() {
        if (listener != null) {
            listener.onPublishFailed();
        }
    }

    /**
     * Refresh path: binds the entity like bindEntity, but labels the delete area as a saved draft
     * with its date. Unlike bindEntity, it neither reports load success to the base class nor
     * notifies the activity callback.
     */
    public void setAppreciateEntity(AppreciateEntity entity) {
        appreciateEntity = entity;

        prepareEntity();

        String msg = String.format(getResources().getString(R.string.save_draft_data),
                appreciateEntity.getDate());

        if (entity.isContentEmpty()) {
            appreciateView.hideDeleteAreaIfAllowed(true);
        } else {
            appreciateView.setDateAndDeleteText(msg
                    , getResources().getString(R.string.delete_draft));
        }
    }

    @Override
    public void showDetail(AppreciateDetailEntity entity) {
        AppreciateImageDrawerActivity.start(getContext(), entity, "完成发表", AppSettings.isDayNightMode());
    }

    @Override
    public void onUploadError() {
        ToastUtil.showToast(getResources().getString(R.string.picpublishFail));
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Loads only when a game has been set; otherwise nothing is requested.
     */
    @Override
    public void execute() {
        if (game != null) {
            presenter.loadAppreciate(lifecycle, game.gameId, null);
        }
    }

    /**
     * Load path: tells the base class the load succeeded and binds the entity. For existing
     * content it labels the delete area with the publish date, and finally it notifies the host
     * activity if that activity implements DeleteCallback.
     */
    public void bindEntity(AppreciateEntity entity) {
        super.onLoadSuccess(entity);

        this.appreciateEntity = entity;

        prepareEntity();

        if (appreciateEntity.isContentEmpty()) {
            appreciateView.hideDeleteAreaIfAllowed(true);
        } else {
            String msg = getResources().getString(R.string.publish_data,
                    appreciateEntity.getDate());
            appreciateView.setDateAndDeleteText
                    (msg, getResources().getString(R.string.delete_text_again));
        }

        if (activityCallback != null) {
            activityCallback.onDeleteFinished();
        }
    }

    /**
     * Runs in a fixed order. Empty content gets one blank text entry, so the view always receives
     * at least one entry. Next the launch argument may set praise, the flags are derived, the
     * praise buttons and platforms are built, and the content goes to the view last. updateFlags
     * must follow applyUpOrDown so praiseChanged sees a praise given by the argument, and
     * refreshPlatforms later recomputes hasPlatform from the checkboxes.
     */
    private void prepareEntity() {
        if (appreciateEntity.isContentEmpty()) {
            List<ContentEntity> content = new ArrayList<>();

            ContentEntity defaultEntity = new ContentEntity();
            defaultEntity.type = ContentEntity.TYPE_TEXT;
            content.add(defaultEntity);
            appreciateEntity.content = content;
            appreciateView.hideDeleteArea();
        }

        applyUpOrDown();

        updateFlags();

        bindPraiseButtons();

        refreshPlatforms();

        appreciateView.setContent(appreciateEntity.content);
    }

    /**
     * Only a numeric argument changes isPraise: "1" gives true, while "0" or "-3" gives false. An
     * empty or non-numeric argument leaves the entity's value, so a loaded draft keeps its choice.
     */
    private void applyUpOrDown() {

        if (TextUtils.isEmpty(upOrDown)) {
            if (appreciateEntity.isPraise == null) {
                appreciateEntity.isPraise = null;
            }
            return;
        }

        // Integer.MIN_VALUE marks a failed parse.
        int order = Integer.MIN_VALUE;
        try {
            order = Integer.parseInt(upOrDown);
        } catch (NumberFormatException e) {
            e.getMessage();
        }

        if (order == Integer.MIN_VALUE) {
            if (appreciateEntity.isPraise == null) {
                appreciateEntity.isPraise = null;
            }
        } else {
            appreciateEntity.isPraise = order > 0;
        }
    }

    /**
     * Derives all three publish flags from the entity just bound, replacing whatever earlier edits
     * set, and reports the result.
     */
    private void updateFlags() {
        if (appreciateEntity != null) {
            hasPlatform = (appreciateEntity.checkedPlatform != null);
            hasInput = (!appreciateEntity.isContentEmpty());
            praiseChanged = (appreciateEntity.isPraise != null);
        }

        if (listener != null) {
            listener.onPublishStateChanged(canPublish());
        }
    }

    /**
     * A failed load closes the host activity and passes the error message to the callback's
     * onDeleteId. finish only schedules the close, so the callback still runs.
     */
    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        ToastUtil.showToastRes(R.string.loadAppreciateFailed);
        getActivity().finish();
        if (activityCallback != null) {
            activityCallback.onDeleteId(e.getMessage());
        }
    }

    /**
     * True only when praise is set, content exists and a platform is checked.
     */
    private boolean canPublish() {
        return praiseChanged && hasInput && hasPlatform;
    }

    public void removeContentAt(int position) {
        appreciateView.removeContentAt(position);
    }

    /**
     * Cancels pending draft work before destruction, so no timer saves into a torn-down fragment.
     * appreciateView is null if no view was ever created.
     */
    @Override
    public void onDestroy() {
        if (appreciateView != null) {
            appreciateView.cancelDraftTasks();
        }
        super.onDestroy();
    }

    /**
     * Side effect: stamps the entity's updateTime with the current time before returning
     * getTime(). Returns an empty string when no entity is bound.
     */
    public String getUpdateTime() {
        if (appreciateEntity != null) {
            appreciateEntity.updateTime = "" + System.currentTimeMillis();
            return appreciateEntity.getTime();
        }

        return "";
    }

    /**
     * False when the view does not exist yet or its text is empty.
     */
    public boolean hasText() {
        return appreciateView != null && !TextUtils.isEmpty(appreciateView.getContent());
    }
}
