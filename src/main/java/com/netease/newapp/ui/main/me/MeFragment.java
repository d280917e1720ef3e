/*
 * Shows the user's own profile page as a recycler list: a navbar row, a profile card, and a
 * time-sectioned list of travel notes. fetchPage supplies the data stream: the presenter when
 * logged in, otherwise a one-item placeholder. transformData labels each note with a month-day
 * section, and onSuccess passes the combined response to bindUserInfo, which fills the card and
 * the unread-message badge. Local broadcasts for login changes and profile edits refresh the list
 * or patch the card. On API 21+ each finished load notifies the host activity and stores a
 * snapshot bitmap of the main container on the application, deferring it until the fragment is
 * visible. Notes opened from the like and share actions can return a result that asks the
 * presenter to remove the collected item; showContent drops the row and showError(int) shows a
 * toast.
 */
package com.netease.newapp.ui.main.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.entity.travelnote.TravelNoteEntity;
import com.netease.newapp.common.entity.travelnote.TravelNoteResponseEntity;
import com.netease.newapp.common.entity.travelnote.UserInfoEntity;
import com.netease.newapp.common.entity.travelnote.UserTravelNoteRequests;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.sink.navigation.ActivityLauncher;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.imageview.MaskImageView;
import com.netease.newapp.tools.widget.imageview.RoundCornerImageView;
import com.netease.newapp.tools.widget.loadingview.loadmore.BaseLoadMoreView;
import com.netease.newapp.tools.widget.loadingview.loadmore.LoadMoreView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.ui.attension.AttentionActivity;
import com.netease.newapp.ui.gameillustrate.GameIllustrateActivity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.setting.SettingActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads pages of UserTravelNoteRequests, which pair a user-info response with a note-list
 * response, and displays TravelNoteEntity rows.
 */
public class MeFragment extends BaseRecyclerViewFragment<UserTravelNoteRequests, TravelNoteEntity>
        implements MeContract.MeView<UserTravelNoteRequests> {

    private MaskImageView headBgImage;                    // 用户头像背景
    private RoundCornerImageView headPicImage;             // 用户头像
    private ImageView honourImage;
    private TextView descriptionText;                         // 用户描述
    private TextView nicknameText;                         // 昵称
    /**
     * Holds the combined interest-user, interest-game and fan count as text, which updateHeader
     * parses back to an int to adjust it.
     */
    private TextView attentionNumText;
    private TextView blackWhiteNumText;
    private TextView praiseNumText;
    private FlexboxLayout platformLayout;       // 平台布局
    private ImmersionBar immersionBar;

    private View navbarView;
    private View themeBgView;
    private View splitLineView;
    private View themeBgView2;
    private TextView themeTextView;
    private ImageView settingImage;
    private ImageView moreImage;
    private ImageView dayNightImage;
    /**
     * Shown only while logged in with at least one unread message; see refreshUnreadBadge.
     */
    private ImageView unreadMsgImage;                         //云信消息未读标示
    /**
     * Registered at most once, in bindUserInfo, and unregistered on logout or in onDestroy.
     */
    private Observer<List<RecentContact>> recentContactObserver;      //未读消息监听

    /**
     * Filled by the component injection in onCreate, so it is null before onCreate runs.
     */
    @Inject
    MePresenter presenter;
    private TravelNoteAdapter travelNoteAdapter;
    /**
     * Sentinel Integer.MIN_VALUE means no removal is pending; onLikeNote or onShareNote set it to
     * the tapped row, and showContent consumes it.
     */
    private int removePosition = Integer.MIN_VALUE;
    /**
     * Captured when the fragment instance is created and compared against the current default in
     * onActivityResult for the settings request.
     */
    private int nightMode = AppCompatDelegate.getDefaultNightMode();

    /**
     * The host activity, cast in onAttach; receives theme toggles and the content-loaded signal.
     */
    private MeHostListener hostListener;//用于Activity与fragment之间交互
    /**
     * True between onLazyLoad and onInvisible; decides whether a snapshot can be taken now or must
     * wait.
     */
    private boolean isFragmentVisible = false;//是否可视
    /**
     * Set when a load finishes while hidden; onLazyLoad takes the deferred snapshot and clears it.
     */
    private boolean pendingSnapshot = false;//不可见时需要延后截图

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Switches the status bar between transparent, with content under it, while this page is
     * shown, and a solid content-background colour with system-window fitting while hidden. It
     * only runs on API 19+ and once attached to an activity; immersionBar is created in onCreate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity()!= null && Build.VERSION.SDK_INT >= 19) {
            if (isVisibleToUser) {
                immersionBar.transparentStatusBar().fitsSystemWindows(false).init();
            } else {
                immersionBar.statusBarColor(com.netease.newapp.R.color.standard_content_bg).fitsSystemWindows(true).init();
            }
        }
    }

    /**
     * Marks the page visible and runs any snapshot a load requested while the page was hidden.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        this.isFragmentVisible = true;
        if (pendingSnapshot) {
            pendingSnapshot = false;
            captureSnapshot(findMainRecycler(contentArea));
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        this.isFragmentVisible = false;
    }

    /**
     * The host activity must implement MeHostListener; otherwise this cast throws
     * ClassCastException during attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostListener = (MeHostListener) context;
    }

    /**
     * Releases the status-bar helper and stops observing recent contacts, so the observer does not
     * outlive the fragment.
     */
    @Override
    public void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (recentContactObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        }
        super.onDestroy();
    }

    /**
     * Gives the list the split-line colour as background, so gaps between rows show that colour.
     */
    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createRefreshContent(inflater, container, savedInstanceState);
        recyclerView.setBackgroundResource(R.color.common_standard_split_bg);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must run first so that presenter is set before any load asks for notes.
        super.onCreate(savedInstanceState);

        MeComponentImpl.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setMeModule(new MeModule(this))
                .build()
                .inject(this);
        // On any login-state change the list reloads. On logout the contact observer is
        // unregistered and cleared, so the next bindUserInfo after a login can register a fresh
        // one.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<Boolean>() {
            @Override
            public void onBroadcast(Intent intent, @Nullable Boolean isLogin) {
                startRefresh();
                if (!isLogin && recentContactObserver != null) {
                    NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
                    recentContactObserver = null;
                }
            }
        }, new TypeToken<Boolean>() {
        });
        // Profile edits made elsewhere arrive here and patch the card in place without a reload.
        LocalBroadcastHelper.registerLocalReceiver(lifecycle, "com.netease.newapp.CHANGE_ME_INFO", new LocalBroadcastHelper.BroadcastCallback<UpdateHeadEntity>() {
            @Override
            public void onBroadcast(Intent intent, @Nullable UpdateHeadEntity data) {
                updateHeader(data);
            }
        }, new TypeToken<UpdateHeadEntity>() {
        });
        // Created here and used by setUserVisibleHint and onDestroy.
        immersionBar = ImmersionBar.with(getActivity());

        CountSourceEntity countSource = new CountSourceEntity();
        // The page-source event is reported only for a logged-in user with statistics enabled.
        if (LoginManager.isLogin() && MyApplication.getInstance().statisticsEnabled) {
            CountEventReporter.reportPageSource(countSource, "\u6e38\u8ff9\u5217\u8868", "\u81ea\u5df1");
        }
    }

    /**
     * Applies one profile change by type: 0 reloads the avatar and its blurred background from the
     * new URL, 1 decrements the attention count, 2 increments it, and any other type is ignored. A
     * null payload does nothing.
     */
    private void updateHeader(UpdateHeadEntity data) {
        if (data == null) {
            return;
        }
        switch (data.changeType) {
            case 0:
                ImageLoader3.getInstance().displayImageWithHolder(data.mHeadPicUrl, headPicImage, R.drawable.img_circle_head, R.drawable.img_circle_head);
                ImageLoader3.getInstance().loadBlurImage(data.mHeadPicUrl, headBgImage, 50, R.drawable.me_head_bg, R.drawable.me_head_bg);
                break;
            case 1:
                // If the displayed count is not a plain integer, for example the "-" set for
                // logged-out users, the parse throws and the text is left unchanged; a text of "7"
                // becomes "6" here.
                try {
                    int i = Integer.parseInt((String) attentionNumText.getText());
                    attentionNumText.setText(i - 1 + "");
                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    int i = Integer.parseInt((String) attentionNumText.getText());
                    attentionNumText.setText(i + 1 + "");
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_me_navbar, parent, false);
        unreadMsgImage = view.findViewById(R.id.unreadMsg);
        settingImage = view.findViewById(R.id.ivSetting);
        moreImage = view.findViewById(R.id.ivMore);
        dayNightImage = view.findViewById(R.id.dayNightImage);
        navbarView = view.findViewById(R.id.viewNavbar);
        themeBgView = view.findViewById(R.id.tvChangeThemeBg);
        splitLineView = view.findViewById(R.id.splitLine);
        themeBgView2 = view.findViewById(R.id.tvChangeThemeBg2);
        themeTextView = view.findViewById(R.id.tvChangeTheme);

        settingImage.setOnClickListener(view1 -> {
            //进入用户设置界面
            SettingActivity.startForResult(MeFragment.this, 10028);
        });
        // Opens the recent-contacts screen only if checkLogin passes.
        moreImage.setOnClickListener(view1 -> {
            if (LoginManager.checkLogin()) {
                ActivityLauncher.startActivity(getContext(), "com.netease.newapp.ACTION_MSG_RECENT_CONTACTS", null);
            }
        });

        // Disables the toggle so repeated taps cannot start several switches, and spins the icon
        // 2160 degrees, which is six full turns, over 700 ms. The host performs the switch. The
        // reported target state comes from the mode read before toggling: a failure caught as
        // Exception is reported and swallowed, while any other Throwable is reported and rethrown.
        // When there is no host, nothing is toggled or reported.
        themeBgView.setOnClickListener(view1 -> {
            boolean isDayNight = AppSettings.isDayNightMode() ? true : false;
            themeBgView.setEnabled(false);
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 2160f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(700);
            rotateAnimation.setStartOffset(0);
            dayNightImage.startAnimation(rotateAnimation);
            if (hostListener != null) {
                try {
                    hostListener.toggleNightMode();
                } catch (Exception e) {
                    CountEventReporter.reportSwitchResult("失败", "夜间模式", !isDayNight ? "开启" : "关闭", "Other");
                    return;
                } catch (Throwable t) {
                    CountEventReporter.reportSwitchResult("失败", "夜间模式", !isDayNight ? "开启" : "关闭", "Other");
                    throw t;
                }
                CountEventReporter.reportSwitchResult("成功", "夜间模式", !isDayNight ? "开启" : "关闭", "Other");
            }
        });
        // On API 19+ the status bar is transparent and the navbar draws under it, so its height
        // grows by the status-bar height to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = navbarView.getLayoutParams();
            layoutParams.height += ImmersionBar.getStatusBarHeight(getActivity());
            navbarView.setLayoutParams(layoutParams);
        }

        return view;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Creates the note adapter and keeps a reference for showNotes and showContent. Opening a note
     * only launches its detail page. Like and share first record the row position, so that a
     * removal result from the launched screen can drop that row.
     */
    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        travelNoteAdapter = new TravelNoteAdapter(getContext());
        travelNoteAdapter.setOnItemActionListener(new TravelNoteAdapter.OnItemActionListener() {
            @Override
            public void onOpenNote(TravelNoteEntity item) {
                CountSourceEntity countSource = new CountSourceEntity();
                countSource.setSourceme("\u6e38\u8ff9");
                countSource.setSourcelistname("\u6e38\u8ff9\u5217\u8868");
                AppreciateDetailActivity.start(getContext(), item.appreciationId, countSource);
            }

            @Override
            public void onLikeNote(TravelNoteEntity item, int position) {
                CountSourceEntity countSource = new CountSourceEntity();
                countSource.setSourceme("\u6e38\u8ff9");
                countSource.setSourcelistname("\u6e38\u8ff9\u5217\u8868");
                removePosition = position;
                // Request code 10023 is paired with result code 10022 in onActivityResult.
                ArticleDetailActivity.startForResult(MeFragment.this, item.appreciationId, countSource, 10023);

            }

            @Override
            public void onShareNote(TravelNoteEntity item, int position) {
                CountSourceEntity countSource = new CountSourceEntity();
                countSource.setSourceme("\u6e38\u8ff9");
                countSource.setSourcelistname("\u6e38\u8ff9\u5217\u8868");
                removePosition = position;
                // Request code 10025 is paired with result code 10024 in onActivityResult.
                AppreciateDetailActivity.startForResult(MeFragment.this, item.appreciationId, countSource, 10025);
            }
        });
        return travelNoteAdapter;
    }


    /**
     * Every next-page request returns the same one-item placeholder instead of calling the
     * presenter.
     */
    @Override
    protected Observable<UserTravelNoteRequests> fetchNextPage(int page, int pageSize) {
        return Observable.just(buildPlaceholderData());
    }

    @Override
    protected Observable<UserTravelNoteRequests> fetchPage(int page, int pageSize) {
        if (LoginManager.isLogin()) {
            return presenter.loadTravelNotes(page, pageSize, false);
        }
        return Observable.just(buildPlaceholderData());
    }

    /**
     * Builds a successful-looking response (code 0) whose note list holds one entity with
     * actionType 13 and no createTime, so transformData leaves it without a section. The user-info
     * response is created empty, so its info is null.
     */
    public static UserTravelNoteRequests buildPlaceholderData() {
        ApiResponse<TravelNoteResponseEntity> noteResponseEntityApiResponse = new ApiResponse<>();
        noteResponseEntityApiResponse.info = new TravelNoteResponseEntity();
        List<TravelNoteEntity> list = new ArrayList<>();
        TravelNoteEntity entity = new TravelNoteEntity();
        entity.actionType = 13;
        list.add(entity);
        noteResponseEntityApiResponse.info.list = list;
        noteResponseEntityApiResponse.code = 0;

        ApiResponse<UserInfoEntity> userInfoEntityApiResponse = new ApiResponse<>();
        UserTravelNoteRequests userTravelNoteRequests = new UserTravelNoteRequests(userInfoEntityApiResponse, noteResponseEntityApiResponse);
        return userTravelNoteRequests;
    }

    /**
     * The no-more state hides the loading row with INVISIBLE, which keeps its space in the layout.
     */
    @Override
    protected BaseLoadMoreView createLoadingView() {
        return new LoadMoreView(getContext()) {
            @Override
            public void showNoMore() {
                super.showNoMore();
                setVisibility(View.INVISIBLE);
            }
        };
    }


    @Override
    protected Observable<List<TravelNoteEntity>> transformData(Observable<UserTravelNoteRequests> observable) {
        return observable.map(userTravelNoteRequests -> {
            List<TravelNoteEntity> list = userTravelNoteRequests.getTravelNoteCall().info.list;
            if (list != null) {
                for (TravelNoteEntity item : list) {
                    if (0 != item.createTime) {
                        item.setSection(TimeFormatter.formatMonthDay(item.createTime));
                    }
                }
            }
            return userTravelNoteRequests.getTravelNoteCall().info.list;
        });
    }

    @Override
    protected void showError(Throwable e) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (hostListener != null) {
                hostListener.onContentLoaded();
            }
            if (isFragmentVisible) {
                captureSnapshot(findMainRecycler(contentArea));
            } else {
                pendingSnapshot = true;
            }
        }
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public void onSuccess(UserTravelNoteRequests data) {
        super.onSuccess(data);
        bindUserInfo(data);
    }

    /**
     * The badge shows only when the user is logged in and the chat unread count is above zero; in
     * every other case it is GONE.
     */
    private void refreshUnreadBadge() {
        if (LoginManager.isLogin()) {
            if (NimChat.getUnreadCount() > 0) {
                unreadMsgImage.setVisibility(View.VISIBLE);
            } else {
                unreadMsgImage.setVisibility(View.GONE);
            }
        } else {
            unreadMsgImage.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the recent-contact observer once the account is loaded, refreshes the badge, then
     * rebinds the card only while page is 2. Null user info resets the card to logged-out
     * defaults, with "-" counts and default images; otherwise the card gets the user's data. With
     * any other page value the card is left as it is. Finally it signals the host and snapshots,
     * as showError does.
     */
    private void bindUserInfo(UserTravelNoteRequests data) {
        if (recentContactObserver == null) {
            if (LoginManager.isAccountLoaded()) {
                recentContactObserver = new Observer<List<RecentContact>>() {
                    // The observer only refreshes the badge, so any recent-contact change re-reads
                    // the total unread count.
                    private static final long serialVersionUID = -2174390142859328094L;

                    @Override
                    public void onEvent(List<RecentContact> messages) {
                        refreshUnreadBadge();
                    }
                };
                NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
            }
        }
        refreshUnreadBadge();
        if (data.getUserInfoCall() != null) {
            UserInfoEntity userInfoEntity = data.getUserInfoCall().info;
            ViewGroup.LayoutParams layoutParams = headBgImage.getLayoutParams();
            // A missing user info when page is 2 means the logged-out placeholder: counts show "-"
            // and the mask colour is cleared over the default background.
            if (userInfoEntity == null && page == 2) {
                attentionNumText.setText("-");
                blackWhiteNumText.setText("-");
                praiseNumText.setText("-");
                ImageLoader3.getInstance().loadCircleImage(null, headPicImage, R.drawable.img_circle_head, R.drawable.img_circle_head);
                headBgImage.setMaskColor(0);
                ImageLoader3.getInstance().loadBackgroundImage(null, headBgImage, R.drawable.me_head_bg, R.drawable.me_head_bg);
                platformLayout.setVisibility(View.GONE);
                nicknameText.setText(getResources().getString(R.string.user_nickname));
                ImageLoader3.getInstance().displayImage(null, honourImage);
                honourImage.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.headSmallHeight);
            } else if (page == 2) {
                List<PlatformEntity> platformList = userInfoEntity.platformList;
                // The attention figure is the sum of followed users, followed games and fans; for
                // example 3 + 2 + 10 shows "13".
                attentionNumText.setText((userInfoEntity.interestUserCount + userInfoEntity.interestGameCount + userInfoEntity.fansCount) + "");
                blackWhiteNumText.setText(userInfoEntity.appreciationCount + "");
                praiseNumText.setText(userInfoEntity.totalPraiseCount + "");
                // 加载头像
                ImageLoader3.getInstance().loadCircleImage(userInfoEntity.headpicUrl, headPicImage, R.drawable.img_circle_head, R.drawable.img_circle_head);
                headBgImage.setMaskColor(getResources().getColor(R.color.me_head_icon_bg_mask));
                ImageLoader3.getInstance().loadBlurImage(userInfoEntity.headpicUrl, headBgImage, 10, R.drawable.me_head_bg, R.drawable.me_head_bg);
                // Card height depends on content: it is big only when there is an honour type and
                // non-empty ensureInfo text, and small otherwise.
                if (userInfoEntity.userHonourType == null) {
                    honourImage.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.headSmallHeight);
                } else {
                    honourImage.setVisibility(View.VISIBLE);
                    ImageLoader3.getInstance().displayImage(userInfoEntity.userHonourType.imageUrl, honourImage);
                    // 用户描述
                    if (!TextUtils.isEmpty(userInfoEntity.ensureInfo)) {
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setText(userInfoEntity.ensureInfo);
                        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.headBigHeight);
                    } else {
                        descriptionText.setVisibility(View.GONE);
                        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.headSmallHeight);
                    }
                }
                nicknameText.setText(userInfoEntity.nickname);
                // 加载平台信息
                platformLayout.removeAllViews();
                platformLayout.setVisibility(View.VISIBLE);
                // Posting waits for layout, so getWidth is measured. Icons are a tenth of the
                // inner width with 1/65 padding; for an inner width of 650 px each icon is 65 x 65
                // with 10 px padding. An empty or null platform list hides the layout instead.
                platformLayout.post(() -> {
                    if (platformList != null && platformList.size() > 0) {
                        int size = platformList.size();
                        int width = platformLayout.getWidth() - platformLayout.getPaddingLeft() - platformLayout.getPaddingRight();
                        FlexboxLayout.LayoutParams iconParams = new FlexboxLayout.LayoutParams(width / 10, width / 10);
                        for (int i = 0; i < size; i++) {
                            MaskImageView maskImageView = new MaskImageView(getContext());
                            maskImageView.setPadding(width / 65, width / 65, width / 65, width / 65);
                            maskImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            platformLayout.addView(maskImageView, iconParams);
                            ImageLoader3.getInstance().displayImage(platformList.get(i).platformPic, maskImageView);
                        }
                    } else {
                        platformLayout.setVisibility(View.GONE);
                    }
                });
            }
            // The height was changed on the existing params object, and setting it back makes the
            // view re-layout with that height.
            headBgImage.setLayoutParams(layoutParams);
        }
        //加载到界面后的通知
        if (Build.VERSION.SDK_INT >= 21) {
            if (hostListener != null) {
                hostListener.onContentLoaded();
            }
            if (isFragmentVisible) {
                captureSnapshot(findMainRecycler(contentArea));
            } else {
                pendingSnapshot = true;
            }
        }
    }

    /**
     * Walks up the parent chain from the given view to the first RelativeLayout with id
     * activity_main_rv. It returns null when the chain ends at a parent that is not a View before
     * such a layout is found.
     */
    private ViewGroup findMainRecycler(View view) {
        View temp = view;
        while (temp != null) {
            if (temp instanceof RelativeLayout && temp.getId() == R.id.activity_main_rv) {
                return (ViewGroup) temp;
            }
            if (temp != null) {
                final ViewParent viewParent = temp.getParent();
                if (viewParent instanceof View) {
                    temp = (View) viewParent;
                } else {
                    temp = null;
                }
            }
        }
        return null;
    }

    /**
     * After a 700 ms delay, which matches the theme-icon spin, draws the view into an ARGB_8888
     * bitmap of its current size and stores it on the application as shadowBitmap. Each call
     * replaces the stored bitmap.
     */
    public void captureSnapshot(final View view) {
        postDelayedTask(() -> {
            // 构建Bitmap
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // 使用Bitmap构造画布
            Canvas canvas = new Canvas(bitmap);
            // 绘制View
            view.draw(canvas);
            MyApplication.getInstance().shadowBitmap = bitmap;
        }, 700);
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_me_header, parent, false);
        platformLayout = (FlexboxLayout) view.findViewById(R.id.flexBoxLayout);
        headBgImage = (MaskImageView) view.findViewById(R.id.ivHeadBackgroud);
        headPicImage = (RoundCornerImageView) view.findViewById(R.id.ivHeadPic);
        headPicImage.setCircle(true);
        honourImage = (ImageView) view.findViewById(R.id.ivUserHonour);
        honourImage.setOnClickListener(view1 -> {
            CountSourceEntity countSource = new CountSourceEntity();
            countSource.setSourceme("\u6e38\u8ff9");
            countSource.setSourcelistname("\u6e38\u8ff9\u5217\u8868");
            // Opens a fixed article id with this page as the statistics source.
            ArticleDetailActivity.startWithSource(getContext(), 47, countSource);
        });
        headPicImage.setOnClickListener(view12 -> {
            if (LoginManager.checkLogin()) {
                MyInfoSettingActivity.start(getActivity());
            }
        });
        nicknameText = view.findViewById(R.id.tvName);
        attentionNumText = view.findViewById(R.id.tvAttentionNum);//关注人数
        descriptionText = view.findViewById(R.id.tvUserDescription);
        praiseNumText = view.findViewById(R.id.tvPraiseNum);//获赞数
        // The attention label and the attention number both open the attention list for the
        // logged-in user; a blank nickname is passed as "Other".
        view.findViewById(R.id.tvAttention).setOnClickListener(view13 -> {
            if (LoginManager.checkLogin()) {
                UserEntity userEntity = LoginManager.getUserEntity();
                CountSourceEntity countSource = new CountSourceEntity();
                countSource.setSourcelistname("\u6e38\u8ff9\u5217\u8868");
                countSource.setSourceme("\u6211\u7684\u5173\u6ce8");
                AttentionActivity.start(getActivity(), userEntity.upUserId, TextUtils.isEmpty(userEntity.nickname) ? "Other" : userEntity.nickname, countSource);
            }
        });
        attentionNumText.setOnClickListener(view14 -> {

            if (LoginManager.checkLogin()) {
                UserEntity userEntity = LoginManager.getUserEntity();
                CountSourceEntity countSource = new CountSourceEntity();
                countSource.setSourcelistname("\u6e38\u8ff9\u5217\u8868");
                countSource.setSourceme("\u6211\u7684\u5173\u6ce8");
                AttentionActivity.start(getActivity(), userEntity.upUserId, TextUtils.isEmpty(userEntity.nickname) ? "Other" : userEntity.nickname, countSource);
            }
        });
        blackWhiteNumText = view.findViewById(R.id.tvBlackWhiteNum);

        // The card background extends under the transparent status bar on API 19+, so its height
        // grows by the status-bar height, as the navbar's does.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = headBgImage.getLayoutParams();
            layoutParams.height += ImmersionBar.getStatusBarHeight(getActivity());
            headBgImage.setLayoutParams(layoutParams);
        }
        // The label and the number both open the illustration list and report the same event, each
        // only after checkLogin passes.
        view.findViewById(R.id.tvBlackWhite).setOnClickListener(view15 -> {
            if (LoginManager.checkLogin()) {
                UserEntity userEntity = LoginManager.getUserEntity();
                GameIllustrateActivity.start(getActivity(), userEntity.upUserId, TextUtils.isEmpty(userEntity.nickname) ? "Other" : userEntity.nickname);
                CountEventReporter.reportEvent(new String[]{"\u6e38\u620f\u56fe\u9274\u5217\u8868", "\u81ea\u5df1", "\u6e38\u8ff9\u5217\u8868", "Other", "Other", "Other", "Other", "Other", "Other", "\u9ed1\u767d\u56fe\u9274"});
            }

        });
        blackWhiteNumText.setOnClickListener(view16 -> {
            if (LoginManager.checkLogin()) {
                UserEntity userEntity = LoginManager.getUserEntity();
                CountEventReporter.reportEvent(new String[]{"\u6e38\u620f\u56fe\u9274\u5217\u8868", "\u81ea\u5df1", "\u6e38\u8ff9\u5217\u8868", "Other", "Other", "Other", "Other", "Other", "Other", "\u9ed1\u767d\u56fe\u9274"});
                GameIllustrateActivity.start(getActivity(), userEntity.upUserId, TextUtils.isEmpty(userEntity.nickname) ? "Other" : userEntity.nickname);
            }
        });
        return view;
    }

    @Override
    protected void onScrollProgress(double percent) {
        float alpha = 1 - (float) percent;
        navbarView.setAlpha(alpha);
        splitLineView.setAlpha(alpha);
        themeBgView.setAlpha(1 - alpha);
        themeBgView2.setAlpha(alpha);
        if (alpha >= 1) {
            if (!AppSettings.isDayNightMode()) {
                settingImage.setImageResource(R.drawable.btn_user_set_gray);
                moreImage.setImageResource(R.drawable.btn_user_talk_gray);
            }
            themeTextView.setTextColor(context.getResources().getColor(R.color.me_navbar_night_text_color));
            dayNightImage.setImageResource(R.drawable.icon_night2);
        } else if (alpha <= 0) {
            if (!AppSettings.isDayNightMode()) {
                settingImage.setImageResource(R.drawable.btn_user_set_white);
                moreImage.setImageResource(R.drawable.btn_user_talk_white);
            }
            themeTextView.setTextColor(context.getResources().getColor(R.color.me_navbar_night_day_color));
            dayNightImage.setImageResource(R.drawable.icon_night1);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void showNotes(ApiResponse<TravelNoteResponseEntity> apiResponse) {
        List<TravelNoteEntity> list = apiResponse.info.list;
        List<BaseRecyclerAdapter.SectionItem> sectionItems = new ArrayList<>();
        if (list != null && travelNoteAdapter != null) {
            for (TravelNoteEntity item : list) {
                if (0 != item.createTime) {
                    item.setSection(TimeFormatter.formatMonthDay(item.createTime));
                    sectionItems.add(item);
                }
            }
        }
        travelNoteAdapter.setData(sectionItems);
    }


    @Override
    public void showContent() {
        ToastUtil.showToastRes(R.string.removeSuccess);
        if (removePosition != Integer.MIN_VALUE) {
            travelNoteAdapter.removeItem(removePosition);
            travelNoteAdapter.notifyDataSetChanged();
            removePosition = Integer.MIN_VALUE;
        }
    }

    @Override
    public void showError(int errorCode) {
        int errorRid;
        switch (errorCode) {
            case -505:
                errorRid = R.string.collect_art_not;
                break;
            default:
                errorRid = R.string.delete_collect_failed;
                break;
        }
        ToastUtil.showToastRes(errorRid);
    }

    /**
     * Resets to the first page and asks the presenter for notes tied to the fragment lifecycle. It
     * does nothing when logged out.
     */
    public void refreshList() {
        if (LoginManager.isLogin()) {
            if (page != 1) {
                page = 1;
            }
            presenter.requestTravelNotes(lifecycle, page, pageSize, false);
        }
    }

    @Override
    protected String getListName() {
        return "\u6e38\u8ff9\u5217\u8868";
    }

    /**
     * Logged-in users get a fixed label; anyone else gets "Other".
     */
    @Override
    protected String getWatchedName() {
        if (LoginManager.isLogin()) {
            return "\u81ea\u5df1";
        } else {
            return "Other";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10023 && resultCode == 10022 && data != null) {
            int articleId = data.getIntExtra("articleId", -1);
            if (articleId != -1) {
                presenter.removeCollectedArticle(lifecycle, articleId);
            }
        } else if (requestCode == 10025 && resultCode == 10024 && data != null) {
            int appreciationId = data.getIntExtra("appreciationId", -1);
            if (appreciationId != -1) {
                presenter.removeCollectedAppreciation(lifecycle, appreciationId);
            }
        }
        // 在onActivityResult里面判断是否夜间模式，并且设置
        if (requestCode == 10028) {
            if (nightMode != AppCompatDelegate.getDefaultNightMode()) {
                ((AppCompatActivity) getActivity()).getDelegate().setLocalNightMode(AppCompatDelegate.getDefaultNightMode());
                getActivity().recreate();
            }
        }

    }

    /**
     * Implemented by the host activity: toggleNightMode may throw, which the theme button reports,
     * and onContentLoaded is called after each load on API 21+.
     */
    public interface MeHostListener {
        void toggleNightMode();

        void onContentLoaded();
    }
}
