/*
 * Shows one public-test detail page: rules, game header, price and counts, qualification icons, a
 * special-person list and an apply or view-code button. The entity arrives either through the
 * arguments bundle in createContentView or through onSuccess. showDetail rebinds every section
 * from it and then tells the hosting RefreshView to stop refreshing. onCreate injects the
 * presenter, which the urge callback set in initViews calls later. Scrolling fades the navigation
 * bar background and divider in over half the bar height and swaps the back icon.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.scrollview.ObservableScrollView;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.publictest.GetCodeActivity;
import com.netease.newapp.ui.publictest.SpecialPersonView;
import com.netease.newapp.ui.publictest.detailI.RefreshView;

import java.util.List;

import javax.inject.Inject;

public class PublicTestDetailFragment extends BaseFragment implements PublicTestDetailContract.View2 {
    @Inject
    PublicTestDetailPresenter presenter;

    private SpecialPersonView specialPersonView;
    private LinearLayout ruleArea;
    private TextView viewCodeBtn;
    private View viewCodeArea;
    private ImageView headBg;
    private ImageView gameCover;
    private TextView gameInfoBtn;
    private TextView title;
    private TextView price;
    private TextView numInfo;
    private ImageView platformIcon;
    private NavigationBar navigationBar;
    private LinearLayout userHonourArea;
    /**
     * Last entity bound, written both when reading the arguments and by showDetail.
     */
    private PublicTestDetailEntity detailEntity;
    private ObservableScrollView scrollView;
    /**
     * Integer.MIN_VALUE marks that no game is bound yet; the game info button ignores taps until
     * bindGameInfo stores a real id.
     */
    private int gameId = Integer.MIN_VALUE;
    private String gameName;
    private View navibarBg;
    private View splitLinePublic;
    /**
     * Host set in onAttach when the activity implements RefreshView; showDetail and onError call
     * it to end the refresh indicator.
     */
    private RefreshView listener;

    /**
     * Generic BaseView2 callback; the response is cast to PublicTestDetailEntity, so any other
     * type raises ClassCastException.
     */
    @Override
    public void onSuccess(Object response) {
        showDetail((PublicTestDetailEntity) response);
    }

    public void setListener(RefreshView listener) {
        this.listener = listener;
    }

    /**
     * Stores the entity as a Serializable under DETAIL_ENTITY, the same key createContentView
     * reads back.
     */
    public static PublicTestDetailFragment newInstance(PublicTestDetailEntity testDetailEntity) {
        Bundle args = new Bundle();
        args.putSerializable("DETAIL_ENTITY", testDetailEntity);
        PublicTestDetailFragment fragment = new PublicTestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity implementing RefreshView becomes the listener; any other host leaves
        // listener unset.
        if (activity instanceof RefreshView) {
            setListener((RefreshView) activity);
        }
    }

    private void initViews(View rootView) {
        specialPersonView = (SpecialPersonView) rootView.findViewById(R.id.gainedGamerView);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        navibarBg = rootView.findViewById(R.id.navibarBg);
        splitLinePublic = rootView.findViewById(R.id.splitLinePublic);

        // An urge tap in the special-person list goes straight to the presenter, with the request
        // tied to this fragment's lifecycle through bindToLifecycle.
        specialPersonView.setCallBack(new SpecialPersonView.UrgeCallback() {
            @Override
            public void onUrge(long applyId) {
                presenter.urge(bindToLifecycle(), applyId);
            }
        });
        ruleArea = (LinearLayout) rootView.findViewById(R.id.ruleArea);

        viewCodeBtn = (TextView) rootView.findViewById(R.id.viewCodeBtn);
        viewCodeArea = rootView.findViewById(R.id.viewCodeArea);

        headBg = (ImageView) rootView.findViewById(R.id.headBg);
        gameCover = (ImageView) rootView.findViewById(R.id.gameCover);
        platformIcon = (ImageView) rootView.findViewById(R.id.platformIcon);
        gameInfoBtn = (TextView) rootView.findViewById(R.id.gameInfoBtn);
        // Opens the game detail page with the game name as source info; taps before a game is
        // bound do nothing.
        gameInfoBtn.setOnClickListener(view -> {
            if (gameId != Integer.MIN_VALUE) {
                CountSourceEntity sourceEntity = new CountSourceEntity();
                sourceEntity.setSourcedetailgamename(gameName);
                GameDetailActivity.start(getContext(), gameId, sourceEntity);
            }
        });

        title = (TextView) rootView.findViewById(R.id.title);
        price = (TextView) rootView.findViewById(R.id.price);
        numInfo = (TextView) rootView.findViewById(R.id.numInfo);

        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.backButton.setImageResource(R.drawable.icon_back_white);
        userHonourArea = (LinearLayout) rootView.findViewById(R.id.userHonourArea);
        // The navigation bar's top margin is set to the status bar height, but the honour area's
        // margin is increased by it, so the honour area keeps its own offset below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 修复沉浸模式下布局被沉浸状态栏覆盖
            RelativeLayout.LayoutParams navigationBarParams = (RelativeLayout.LayoutParams) navigationBar.getLayoutParams();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userHonourArea.getLayoutParams();
            lp.topMargin += ImmersionBar.getStatusBarHeight(getActivity());
            navigationBarParams.topMargin = ImmersionBar.getStatusBarHeight(getActivity());
            navigationBar.setLayoutParams(navigationBarParams);
            userHonourArea.setLayoutParams(lp);
        }
        // Grows the navigation background by the same status bar height so it still spans the bar
        // after the bar moves down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = navibarBg.getLayoutParams();
            layoutParams.height += ImmersionBar.getStatusBarHeight(getActivity());
            navibarBg.setLayoutParams(layoutParams);
        }

        // Fade distance in pixels: half the navigation bar height, e.g. a 48 px bar gives 24.
        int half = getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) / 2;

        // Below half, alpha is y / half, so with half = 24 a scroll of 12 px gives 0.5; from half
        // on, background and divider are opaque and the back icon switches from icon_back_white to
        // btn_details_arrow.
        scrollView.setOnScollChangedListener((scrollView, x, y, oldx, oldy) -> {

            if (y >= half) {
                navibarBg.setAlpha(1.0f);
                splitLinePublic.setAlpha(1.0f);
                navigationBar.backButton.setImageResource(R.drawable.btn_details_arrow);
            } else {
                float frac = (float) y / half;
                navibarBg.setAlpha(frac);
                splitLinePublic.setAlpha(frac);
                navigationBar.backButton.setImageResource(R.drawable.icon_back_white);
            }

        });

    }

    /**
     * Splits the description on newlines and inflates one rule_item row per line, replacing
     * earlier rows. A blank line between rules yields an empty row; trailing newlines do not. A
     * null entity or empty description leaves existing rows as they are.
     */
    private void showRules(PublicTestEntity testEntity) {
        if (testEntity != null) {
            if (!TextUtils.isEmpty(testEntity.description)) {
                ruleArea.removeAllViews();
                final String[] rules = testEntity.description.split("\n");
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (String rule : rules) {
                    View ruleView = inflater.inflate(R.layout.rule_item, ruleArea, false);
                    TextView ruleText = (TextView) ruleView.findViewById(R.id.ruleText);
                    ruleText.setText(rule);
                    ruleArea.addView(ruleView);
                }
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Views must exist before showDetail binds into them, so initViews runs first; without
        // arguments the page stays empty until onSuccess.
        View v = layoutInflater.inflate(R.layout.public_test_detail_fragment, viewGroup, false);
        initViews(v);
        if (getArguments() != null) {
            detailEntity = (PublicTestDetailEntity) getArguments().getSerializable("DETAIL_ENTITY");
            showDetail(detailEntity);
        }
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment as the view, so the presenter it receives reports urge results back
        // here.
        DaggerPublicTestDetailComponent.builder()
                .dependency(MyApplication.getInstance().getAppComponent())
                .module(new PublicTestDetailModule(this))
                .build()
                .inject(this);
    }

    /**
     * Clears the honour area first so rebinding never duplicates icons; a null or empty list
     * leaves it empty. One shared LayoutParams with fixed icon width, height and right margin is
     * applied to every icon.
     */
    private void showQualifications(List<PublicTestEntity.QualificationEntity> qualifications) {
        userHonourArea.removeAllViews();
        if (qualifications != null) {
            if (!qualifications.isEmpty()) {
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
                lp.width = getResources().getDimensionPixelOffset(R.dimen.userHonourIconWidth);
                lp.height = getResources().getDimensionPixelOffset(R.dimen.userHonourIconHeight);
                for (PublicTestEntity.QualificationEntity q : qualifications) {
                    final ImageView iconView = new ImageView(getContext());
                    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iconView.setLayoutParams(lp);
                    ImageLoader3.getInstance().showImageNoCrop(q.imageUrl, iconView);
                    userHonourArea.addView(iconView);
                }
            }
        }
    }

    /**
     * Maps the test state ordinal to the bottom code bar. GAINED and GAINABLE show it with
     * view-code or apply-code text and pad the scroll view by the bar's height so content clears
     * it. EXHAUSTED hides it and removes the padding. Any other state, or a null entity, keeps the
     * previous bar.
     */
    private void updateButtons(PublicTestDetailEntity testDetailEntity) {
        if (testDetailEntity != null) {
            if (testDetailEntity.testEntity != null) {
                if (testDetailEntity.testEntity.state == PublicTestEntity.State.GAINED.ordinal()) {
                    viewCodeArea.setVisibility(View.VISIBLE);
                    viewCodeBtn.setText(getResources().getString(R.string.viewGameCode));
                    scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.publicTestDetailScrollPaddingBottom));
                } else if (testDetailEntity.testEntity.state == PublicTestEntity.State.GAINABLE.ordinal()) {
                    viewCodeArea.setVisibility(View.VISIBLE);
                    viewCodeBtn.setText(getResources().getString(R.string.applyGameCode));
                    scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.publicTestDetailScrollPaddingBottom));
                } else if (testDetailEntity.testEntity.state == PublicTestEntity.State.EXHAUSTED.ordinal()) {
                    viewCodeArea.setVisibility(View.GONE);
                    scrollView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * The header image loads even when testEntity is null. gameId and gameName are cached for the
     * game info button and passed on to the special-person view, and only the first entry of the
     * icon list becomes the platform icon.
     */
    private void bindGameInfo(PublicTestDetailEntity testDetailEntity) {
        ImageLoader3.getInstance().showImageNoCrop(testDetailEntity.detailImageUrl, headBg);
        if (testDetailEntity.testEntity != null) {
            showQualifications(testDetailEntity.testEntity.qualificationList);
            PublicTestEntity testEntity = testDetailEntity.testEntity;
            if (testEntity.game != null) {
                gameId = testEntity.game.gameId;
                gameName = testEntity.game.gameName;
                specialPersonView.setGameId(testEntity.game.gameId);
                specialPersonView.setGameName(testEntity.game.gameName);

                ImageLoader3.getInstance().showImageWithResIds(testEntity.game.coverImageUrl, gameCover, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
                if (testEntity.game.getIconList() != null) {
                    if (!testEntity.game.getIconList().isEmpty()) {
                        ImageLoader3.getInstance().showImageNoCrop(testEntity.game.getIconList().get(0), platformIcon);
                    }
                }
            }

            final String priceStr = getResources().getString(R.string.price, testEntity.unitPrice);
            SpannableString spannableString = new SpannableString(priceStr);
            // The span runs from the character after the first colon to the end, at 13 dp; e.g.
            // "Price:30" enlarges only "30". With no colon, indexOf gives -1, so the span starts
            // at 0 and covers the whole text.
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), priceStr.indexOf(":") + 1, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(spannableString);

            // Formats gameNumInfo with the total and remaining counts and parses the result as
            // HTML.
            numInfo.setText(Html.fromHtml(getResources().getString(R.string.gameNumInfo, testEntity.num, testEntity.leftNum)));

            title.setText(testEntity.title);
        }
    }


    /**
     * The entity must be non-null, since its fields are read directly. The code button uses the
     * entity captured in its listener and opens GetCodeActivity only once LoginManager confirms a
     * login, redirecting otherwise.
     */
    public void showDetail(PublicTestDetailEntity testDetailEntity) {
        detailEntity = testDetailEntity;
        showRules(testDetailEntity.testEntity);
        bindGameInfo(testDetailEntity);
        updateButtons(testDetailEntity);
        specialPersonView.setSpecialList(testDetailEntity.specialList);
        specialPersonView.setTypeII(false);

        viewCodeBtn.setOnClickListener(view -> {
            if (LoginManager.checkLoginOrRedirect()) {
                GetCodeActivity.start(view.getContext(), testDetailEntity);
            }
        });
        listener.stopRefreshing();
    }

    /**
     * A load error only ends the host's refresh; the current content stays on screen.
     */
    @Override
    public void onError(Throwable e) {
        listener.stopRefreshing();
    }


    /**
     * Urge results cause no UI change here; both callbacks are empty.
     */
    @Override
    public void onUrgeSuccess() {
    }

    @Override
    public void onUrgeFailed(int code) {
    }
}
