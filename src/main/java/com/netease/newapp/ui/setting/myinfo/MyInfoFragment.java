/*
 * Shows the personal-info settings screen as a RecyclerView list built locally from the logged-in
 * user (an avatar row, a nickname row and the account, message, appreciation and travel-note
 * setting rows) and pins a logout bar to the bottom of the list's
 * parent. onCreate must run the component first so that presenter and imageLoader are set.
 * fetchPage supplies the rows, and onResult hands them to the base class. Tapping the avatar row
 * opens ChoosePhotoFragment. The hosting activity passes the chosen file back through
 * uploadHeadPic, the presenter uploads it, and it answers through onUploadSuccess or
 * onUploadFailed.
 */
package com.netease.newapp.ui.setting.myinfo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.loadingview.loadmore.BaseLoadMoreView;
import com.netease.newapp.tools.widget.loadingview.loadmore.LoadMoreView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.textview.BaseTextView;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.choosephoto.ChoosePhotoFragment;
import com.netease.newapp.ui.setting.account.AccountSettingActivity;
import com.netease.newapp.ui.setting.appreiate.AppreciateSettingActivity;
import com.netease.newapp.ui.setting.message.MessageSettingActivity;
import com.netease.newapp.ui.setting.travelnotes.TravelNotesSettingActivity;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MyInfoFragment extends BaseRecyclerViewFragment<List<SettingEntity>, Object> implements MyInfoContract.MyInfoView<List<SettingEntity>> {

    /**
     * Both injected fields are package-private so that MyInfoFragmentMembersInjector, in the same
     * package, can assign them during inject.
     */
    @Inject
    MyInfoPresenter presenter;
    @Inject
    ImageLoader3 imageLoader;
    /**
     * Created on the first avatar tap and reused on later taps, so the fragment holds at most one
     * chooser instance.
     */
    private ChoosePhotoFragment choosePhotoFragment;

    @Override
    protected void onItemClick(int position, View view, Object entity) {
        handleItemClick(position, view, (SettingEntity) entity);
    }

    @Override
    public void onResult(List<SettingEntity> data) {
        // Goes through showSettingItems, which calls super.onResult; calling onResult here
        // directly would recurse into this override.
        showSettingItems(data);
    }

    public static MyInfoFragment newInstance() {
        return new MyInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any upload: it fills presenter and imageLoader, and the module
        // hands this fragment to the presenter as its view, so upload results call back here.
        MyInfoComponentImpl.builder()
                .component(MyApplication.getInstance().getAppComponent())
                .module(new MyInfoModule(this))
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        //set background color.
        recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.common_standard_split_bg)));
        // The logout bar is added to this parent rather than to the list, so it stays in place
        // while the list scrolls.
        ViewParent parent = recyclerView.getParent();

        // Pull-to-refresh is disabled; the rows come from local login data built by
        // buildSettingItems.
        swipeRefreshLayout.setEnabled(false);

        // Only a FrameLayout parent gets the logout bar; with any other parent type the screen has
        // no logout button.
        if (parent != null && parent instanceof FrameLayout) {
            FrameLayout frameParent = (FrameLayout) parent;

            LinearLayout llExitContainer = new LinearLayout(context);
            llExitContainer.setOrientation(LinearLayout.VERTICAL);

            // A 0.5dp line in the split background colour separates the list from the logout
            // button.
            View llTopSplit = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(0.5));
            llTopSplit.setLayoutParams(layoutParams);
            llTopSplit.setBackgroundColor(context.getResources().getColor(R.color.common_standard_split_bg));
            llExitContainer.addView(llTopSplit);

            //退出登录布局
            BaseTextView tvExit = new BaseTextView(getContext());
            // A tap shows the logout confirmation dialog and records an exit event tagged with the
            // personal-settings label.
            tvExit.setOnClickListener(v -> {
                LoginManager.showLogoutDialog(getActivity());
                Map<String, String> map = new HashMap<>();
                map.put("settag", "个人设置");
                StatisticsTracker.getInstance().trackEvent("exit", map);
            });

            tvExit.setText("退出登录");
            tvExit.setTextSize(15);
            tvExit.setBold(true);
            tvExit.setHeight(DensityUtils.dpToPx(56.0));
            tvExit.setGravity(Gravity.CENTER);
            tvExit.setTextColor(getResources().getColor(R.color.me_setting_exit_color));
            tvExit.setBackground(getResources().getDrawable(R.color.common_content_bg));

            llExitContainer.addView(tvExit);

            // Full width, wrapped height and bottom gravity pin the bar to the foot of the
            // FrameLayout. Because it is added last, it draws over the list's lowest rows.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            llExitContainer.setLayoutParams(params);
            frameParent.addView(llExitContainer);
        }

        return root;
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    //Overrides to keep invisible.
    @Override
    protected BaseLoadMoreView createLoadingView() {
        // The base no-more handling still runs, and then the view becomes INVISIBLE, which keeps
        // its space in the layout, unlike GONE.
        return new LoadMoreView(getActivity()) {
            @Override
            public void showNoMore() {
                super.showNoMore();
                setVisibility(View.INVISIBLE);
            }
        };
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        return new SettingAdapter(getContext());
    }

    @Override
    protected Observable<List<SettingEntity>> fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable<List<SettingEntity>> fetchPage(int page, int pageSize) {
        // Ignores page and pageSize: every request returns the same locally built list.
        return buildSettingItems();
    }

    @Override
    protected Observable transformData(Observable responseObservable) {
        // Returns the stream unchanged; buildSettingItems already emits the final row list.
        return responseObservable;
    }

    @Override
    protected void showError(Throwable error) {
    }

    /**
     * Emits one list at once through Observable.just; with no logged-in user the list is empty and
     * the screen shows no rows. The avatar row uses the 87 height type, the setting_top_height
     * divider and position 2 (POSITION_HEAD), so taps open the chooser. The nickname row uses the
     * 56 height type and keeps position 0, which matches no case in handleItemClick. The four
     * setting rows carry POSITION_ACCOUNT, _MESSAGE, _APPRECIATE and _TRAVELNOTE.
     */
    private Observable<List<SettingEntity>> buildSettingItems() {

        int topSplitHeight = getResources().getDimensionPixelOffset(R.dimen.setting_top_height);

        List<SettingEntity> settingEntities = new ArrayList<>();

        UserEntity userEntity = LoginManager.getUserEntity();

        if (userEntity != null) {
            settingEntities.add(new SettingEntity().setBgType(1).
                    setTitle("头像").setHeadPicUrl(userEntity.headpicUrl).showRightArrow(true)
                    .setTopSplitHeight(topSplitHeight).setPosition(2).showBottomSplit(true).setItemHeight(SettingEntity.ITEM_HEIGHT_87));

            settingEntities.add(new SettingEntity().setBgType(0).setTitle("昵称")
                    .setDescribe(userEntity.nickname).setItemHeight(SettingEntity.ITEM_HEIGHT_56).showBottomSplit(true));

            settingEntities.add(new SettingEntity().setBgType(1).setTitle("账号设置").showRightArrow(true)
                    .setTopSplitHeight(topSplitHeight).setPosition(SettingEntity.POSITION_ACCOUNT)
                    .setItemHeight(SettingEntity.ITEM_HEIGHT_56).showBottomSplit(true));
            settingEntities.add(new SettingEntity().setBgType(0).setTitle("消息设置").showRightArrow(true)
                    .setPosition(SettingEntity.POSITION_MESSAGE).setItemHeight(SettingEntity.ITEM_HEIGHT_56).showBottomSplit(true));
            settingEntities.add(new SettingEntity().setBgType(0).setTitle("鉴赏设置").showRightArrow(true)
                    .setPosition(SettingEntity.POSITION_APPRECIATE).setItemHeight(SettingEntity.ITEM_HEIGHT_56).showBottomSplit(true));
            settingEntities.add(new SettingEntity().setBgType(2).setTitle("游记设置").showRightArrow(true)
                    .setPosition(SettingEntity.POSITION_TRAVELNOTE).setItemHeight(SettingEntity.ITEM_HEIGHT_56));
        }

        return Observable.just(settingEntities);
    }

    public void showSettingItems(List<SettingEntity> items) {
        super.onResult(items);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    /**
     * Dispatches on entity.position, not the adapter position. A value with no case, such as the
     * nickname row's 0, and POSITION_EXIT both do nothing.
     */
    protected void handleItemClick(int position, View view, SettingEntity entity) {
        switch (entity.position) {
            case SettingEntity.POSITION_TRAVELNOTE:
                TravelNotesSettingActivity.start(getContext());
                break;
            case SettingEntity.POSITION_ACCOUNT:
                AccountSettingActivity.start(getContext());
                break;
            case SettingEntity.POSITION_APPRECIATE:
                AppreciateSettingActivity.start(getContext());
                break;
            case SettingEntity.POSITION_MESSAGE:
                MessageSettingActivity.start(getContext());
                break;
            case SettingEntity.POSITION_HEAD:
                if (choosePhotoFragment == null) {
                    choosePhotoFragment = ChoosePhotoFragment.newInstance(true);
                }
                // Skips show while the same instance is already added, so a second tap during
                // display does not add it again.
                if (!choosePhotoFragment.isAdded())
                    choosePhotoFragment.show(getActivity().getSupportFragmentManager(), "ChoosePhotoFragment");

                break;
            case SettingEntity.POSITION_EXIT:
                break;
        }
    }

    /**
     * Receives the chosen file from MyInfoSettingActivity. The inherited lifecycle transformer is
     * composed into the presenter's upload stream, so RxLifecycle can end that stream along with
     * this fragment.
     */
    public void uploadHeadPic(File file) {
        presenter.uploadHeadPic(lifecycle, file);
    }

    @Override
    public void onUploadFailed() {
        ToastUtil.showToast("头像上传失败");
    }

    @Override
    public void onUploadSuccess(String url) {
        // Saves the new URL in the login state, then sends a local broadcast with an
        // UpdateHeadEntity built from it under the CHANGE_ME_INFO action. dismissLoading runs only
        // on this success path.
        LoginManager.updateHeadPic(url);
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO", UpdateHeadEntity.generateChangeHeadEntity(url));
        dismissLoading();
    }

    private void dismissLoading() {
    }

}
