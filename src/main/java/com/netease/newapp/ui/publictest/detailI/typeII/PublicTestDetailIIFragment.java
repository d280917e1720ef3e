/*
 * Shows the detail screen of a public test: a header with game cover, price and counts,
 * qualification badges, rule lines, a participant grid, a countdown to the end date, and an apply
 * button whose look follows the test state. The entity arrives either through the arguments set by
 * newInstance or through onDataLoaded. showDetail stores it in detailEntity before the fill,
 * countdown and button methods read that field. The presenter is injected in onCreate and is used
 * only when a special person is urged. The host RefreshView is told to stop refreshing after each
 * load or failure.
 */
package com.netease.newapp.ui.publictest.detailI.typeII;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.entity.travelnote.UserInfoEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.scrollview.ObservableScrollView;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.publictest.SpecialPersonView;
import com.netease.newapp.ui.publictest.TagSpan;
import com.netease.newapp.ui.publictest.apply.ApplyActivity;
import com.netease.newapp.ui.publictest.detailI.RefreshView;

import java.util.List;

import javax.inject.Inject;

public class PublicTestDetailIIFragment extends BaseFragment implements
        PublicTestDetailContract.View2<Object> {

    @Inject
    PublicTestDetailPresenter presenter;

    private SpecialPersonView specialPersonView;
    private ImageView headBg;
    private ImageView gameCover;
    private TextView titleView, priceView, numInfoView;
    private FlexboxLayout participantsArea;
    private LinearLayout ruleArea;
    private LinearLayout gamerTitle;
    private TextView applyBtn;
    private FrameLayout applyArea;
    private ImageView platformIcon;
    private TextView gameInfoBtn;
    /**
     * Integer.MIN_VALUE marks that no game is known yet; the game info button ignores taps until
     * fillHeader copies a real id.
     */
    private int gameId = Integer.MIN_VALUE;
    private String gameName;
    /**
     * Null until the arguments or a load supply one; the fill, countdown and button methods return
     * early while it is null.
     */
    private PublicTestDetailEntity detailEntity;
    private ObservableScrollView scrollView;
    private View splitLine;
    private View navibarBg;
    private LinearLayout userHonourArea;
    private NavigationBar navigationBar;
    private TextView timeLeftView;

    public void setHost(RefreshView host) {
        this.host = host;
    }

    /**
     * Receives stopRefreshing from showDetail and onFailure, so it must be set by onAttach or by
     * setHost before either one runs.
     */
    private RefreshView host;

    /**
     * The entity travels as a Serializable under DETAIL_ENTITY, so createContentView can render it
     * as soon as the views exist.
     */
    public static PublicTestDetailIIFragment newInstance(PublicTestDetailEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable("DETAIL_ENTITY", entity);
        PublicTestDetailIIFragment fragment = new PublicTestDetailIIFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities that are not a RefreshView leave host unset, and setHost must then be called
        // by someone else.
        if (activity instanceof RefreshView) {
            setHost((RefreshView) activity);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_test_detail_ii_fragment, container, false);
        // Views are bound first because every fill step writes into these fields.
        bindViews(view);
        if (getArguments() != null) {
            detailEntity = (PublicTestDetailEntity) getArguments().getSerializable("DETAIL_ENTITY");
            showDetail(detailEntity);
        }
        return view;
    }

    private void bindViews(View view) {
        specialPersonView = view.findViewById(R.id.gainedGamerView);
        // The presenter field is read when the callback fires, not here, so the injection only has
        // to come before the first urge.
        specialPersonView.setCallBack(applyId -> presenter.urge(bindToLifecycle(), applyId));
        headBg = view.findViewById(R.id.headBg);
        gameCover = view.findViewById(R.id.gameCover);
        platformIcon = view.findViewById(R.id.platformIcon);
        gameInfoBtn = view.findViewById(R.id.gameInfoBtn);
        gameInfoBtn.setOnClickListener(v -> {
            if (gameId != Integer.MIN_VALUE) {
                CountSourceEntity sourceEntity = new CountSourceEntity();
                sourceEntity.setSourcedetailgamename(gameName);
                GameDetailActivity.start(getContext(), gameId,sourceEntity);
            }
        });
        titleView = view.findViewById(R.id.title);
        priceView = view.findViewById(R.id.price);
        numInfoView = view.findViewById(R.id.numInfo);
        ruleArea = view.findViewById(R.id.ruleArea);
        applyBtn = view.findViewById(R.id.applyBtn);
        participantsArea = view.findViewById(R.id.participantsArea);
        gamerTitle = view.findViewById(R.id.gamerTitle);
        applyArea = view.findViewById(R.id.applyArea);
        applyArea.setOnClickListener(v -> {
            // ApplyActivity opens only when the login check passes; updateApplyButton disables
            // applyArea in the waiting state, so taps then never reach this listener.
            if (LoginManager.checkLoginOrRedirect()) {
                ApplyActivity.start(v.getContext(), detailEntity);
            }
        });
        scrollView = view.findViewById(R.id.scrollView);
        navibarBg = view.findViewById(R.id.navibarBg);
        splitLine = view.findViewById(R.id.splitLinePublic);
        navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.backIcon.setImageResource(R.drawable.icon_back_white);
        userHonourArea = view.findViewById(R.id.userHonourArea);
        // On KitKat and later, the navigation bar's top margin is replaced by the status bar
        // height, while the honour area adds that height to its existing margin, so both sit below
        // the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationBar.getLayoutParams();
            RelativeLayout.LayoutParams layoutParamsHonourArea = (RelativeLayout.LayoutParams) userHonourArea.getLayoutParams();
            layoutParamsHonourArea.topMargin = layoutParamsHonourArea.topMargin + ImmersionBar.getStatusBarHeight(getActivity());
            layoutParams.topMargin = ImmersionBar.getStatusBarHeight(getActivity());
            navigationBar.setLayoutParams(layoutParams);
            userHonourArea.setLayoutParams(layoutParamsHonourArea);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The bar background grows taller by the same status bar height.
            ViewGroup.LayoutParams navibarParams = navibarBg.getLayoutParams();
            navibarParams.height = navibarParams.height + ImmersionBar.getStatusBarHeight(getActivity());
            navibarBg.setLayoutParams(navibarParams);
        }
        // Fade threshold of half the navigation bar height; for example, a 96 px bar gives a
        // distance of 48, and a scroll of 24 px gives an alpha of 24/48 = 0.5.
        int distance = getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) / 2;
        scrollView.setOnScollChangedListener((view1, l, t, oldl, oldt) -> {
            // Past the threshold, the background and split line are opaque and the back icon
            // switches to btn_details_arrow. Below it, both fade in proportion to the scroll and
            // icon_back_white returns, so scrolling back up reverses the change.
            if (t >= distance) {
                navibarBg.setAlpha(1.0f);
                splitLine.setAlpha(1.0f);
                navigationBar.backIcon.setImageResource(R.drawable.btn_details_arrow);
            } else {
                float alpha = (float) t / (float) distance;
                navibarBg.setAlpha(alpha);
                splitLine.setAlpha(alpha);
                navigationBar.backIcon.setImageResource(R.drawable.icon_back_white);
            }
        });

        timeLeftView = view.findViewById(R.id.timeLeftToEnd);
    }

    private void startCountdown() {
        if (detailEntity == null || detailEntity.testEntity == null) {
            return;
        }
        // gamerTitle and specialPersonView appear only after endDate has passed and are hidden
        // while time remains.
        if (detailEntity.testEntity.endDate < System.currentTimeMillis()) {
            gamerTitle.setVisibility(View.VISIBLE);
            specialPersonView.setVisibility(View.VISIBLE);
        } else {
            gamerTitle.setVisibility(View.GONE);
            specialPersonView.setVisibility(View.GONE);
        }
        // An all-zero default text is set first, so the view has a value before the first tick; it
        // stays at zero when the test has ended and no task is posted.
        String textDefault = getString(R.string.timeLeftToEnd,
                String.format("%02d", 0),
                String.format("%02d", 0),
                String.format("%02d", 0),
                String.format("%02d", 0));
        setCountdownText(textDefault, 2, true);
        Runnable counting = new Runnable() {
            @Override
            public void run() {
                // Each run recomputes the remainder from the clock instead of decrementing a
                // stored value, so delays between runs do not add up.
                long deltaMills = detailEntity.testEntity.endDate - System.currentTimeMillis();
                // Once the end is reached, the run calls presenter.bindLifecycle and returns,
                // leaving the last text shown.
                if (deltaMills <= 0) {
                    presenter.bindLifecycle(bindToLifecycle());
                    return;
                }
                int deltaDays = 0, deltaHours = 0, deltaMin = 0, deltaSec = 0;
                if (deltaMills > 0) {
                    // Example: 90,061,000 ms gives 90,061 s, which is 1 day with 3,661 s left,
                    // then 1 hour with 61 s left, then 1 minute and 1 second.
                    long totalSec = deltaMills / 1000L;
                    deltaDays = (int) (totalSec / (3600 * 24));
                    totalSec %= 3600 * 24;
                    deltaHours = (int) (totalSec / 3600);
                    totalSec %= 3600;
                    deltaMin = (int) (totalSec / 60);
                    deltaSec = (int) (totalSec % 60);
                }
                String text;
                // From 100 days upward, the day field is padded to three digits and size 3 is
                // passed so the spans shift by one; below that, two digits are used, so 5 days
                // prints as 05.
                if (deltaDays >= 100) {
                    text = getString(R.string.timeLeftToEnd,
                            String.format("%03d", deltaDays),
                            String.format("%02d", deltaHours),
                            String.format("%02d", deltaMin),
                            String.format("%02d", deltaSec));
                    setCountdownText(text, 3, false);

                } else {
                    text = getString(R.string.timeLeftToEnd,
                            String.format("%02d", deltaDays),
                            String.format("%02d", deltaHours),
                            String.format("%02d", deltaMin),
                            String.format("%02d", deltaSec));
                    setCountdownText(text, 2, false);
                }
            }
        };
        // The repeating task is posted only while time remains.
        if (detailEntity.testEntity.endDate - System.currentTimeMillis() > 0) {
            postRepeatedTask(counting, 0, 1000);
        }
    }

    // Styles the day, hour, minute and second digits; size is the number of day digits.
    private void setCountdownText(String text, int size, boolean isDefault) {
        // With size 2, the spans cover characters 9–10, 12–13, 15–16 and 18–19; with size 3, they
        // cover 9–11, 13–14, 16–17 and 19–20. The timeLeftToEnd text must therefore put the day
        // digits at index 9 and exactly one character between groups. Each group gets a TagSpan
        // built with isDefault and a 15 dip AbsoluteSizeSpan.
        SpannableString sb = new SpannableString(text);
        sb.setSpan(new TagSpan(getContext(), isDefault), 9, size + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TagSpan(getContext(), isDefault), size + 10, size + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TagSpan(getContext(), isDefault), size + 13, size + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TagSpan(getContext(), isDefault), size + 16, size + 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(15, true), 9, size + 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(15, true), size + 10, size + 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(15, true), size + 13, size + 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(15, true), size + 16, size + 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        timeLeftView.setText(sb);
    }

    private void fillParticipants() {
        if (detailEntity == null) {
            return;
        }
        // Cleared first, so a repeated showDetail replaces the grid instead of appending to it.
        participantsArea.removeAllViews();
        // A null or empty list shows one centred placeholder text, full width and 123.95 dp tall,
        // in place of avatars.
        if (detailEntity.paticipantList == null || detailEntity.paticipantList.isEmpty()) {
            TextView emptyText = new TextView(getContext());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams
                    .MATCH_PARENT, DensityUtils.dpToPx(123.95d));
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setText(R.string.noParticipantsNow);
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Normal_13));
            emptyText.setTextColor(getResources().getColor(R.color.standard_unclickable));
            emptyText.setLayoutParams(layoutParams);
            participantsArea.addView(emptyText);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < detailEntity.paticipantList.size(); i++) {
            UserInfoEntity entity = detailEntity.paticipantList.get(i);
            View item = inflater.inflate(R.layout.paticipant_user_layout, participantsArea, false);
            RoundCornerMaskImageView headView = item.findViewById(R.id.userIcon);
            ImageView honourIcon = item.findViewById(R.id.userHonourIcon);
            // Avatars are drawn as circles with img_circle_head passed to the loader; the honour
            // badge loads only when userHonourType is present.
            headView.setCircle(true);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageLoader3.getInstance().showImageWithResId(entity.headpicUrl, headView,
                    R.drawable.img_circle_head);
            if (entity.userHonourType != null) {
                ImageLoader3.getInstance().showImageNoCrop(entity.userHonourType.imageUrl, honourIcon);
            }
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
            item.setLayoutParams(layoutParams);
            participantsArea.addView(item);
        }
    }

    private void fillRules() {
        if (detailEntity == null) {
            return;
        }
        // Old rows are removed before the checks, so a missing or empty description leaves the
        // area empty.
        ruleArea.removeAllViews();
        if (detailEntity.testEntity == null || TextUtils.isEmpty(detailEntity.testEntity.description)) {
            return;
        }
        // One row per line. String.split drops trailing empty strings, so "a\nb\n" gives two rows,
        // while a blank line in the middle still yields an empty row.
        String[] rules = detailEntity.testEntity.description.split("\n");
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (String rule : rules) {
            View item = inflater.inflate(R.layout.rule_item, ruleArea, false);
            TextView ruleText = item.findViewById(R.id.ruleText);
            ruleText.setText(rule);
            ruleArea.addView(item);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a new component on each onCreate, passing this fragment as the view, and injects
        // the presenter before any view callback can fire.
        DaggerPublicTestDetailIIComponent.builder().appComponent(MyApplication.getInstance().getAppComponent())
                .module(new PublicTestDetailModule(this))
                .build().injectMembers(this);
    }

    @Override
    public void onDataLoaded(Object data) {
        // Loaded data must be a PublicTestDetailEntity; any other type fails with
        // ClassCastException here.
        showDetail((PublicTestDetailEntity) data);
    }

    public void showDetail(PublicTestDetailEntity detailEntity) {
        // The field is assigned first because the fill steps read it rather than the parameter.
        // fillHeader hands the game id to specialPersonView before its list is set. The last lines
        // dereference detailEntity directly, so a null entity is not accepted here.
        this.detailEntity = detailEntity;
        fillRules();
        fillHeader();
        fillParticipants();
        startCountdown();
        updateApplyButton();
        specialPersonView.setSpecialList(detailEntity.specialList);
        specialPersonView.setTypeII(true);
        host.stopRefreshing();
    }

    @Override
    public void onFailure(Throwable error) {
        // A failed load only ends the host's refreshing; the detail already shown stays.
        host.stopRefreshing();
    }


    private void updateApplyButton() {
        if (detailEntity == null || detailEntity.testEntity == null) {
            return;
        }
        // States are compared by enum ordinal, so reordering PublicTestEntity.State changes which
        // branch runs. An auditing test, or an available one with isApplySuccessful == 1, shows a
        // disabled waiting-for-audit button with the applying icon.
        if (detailEntity.testEntity.state == PublicTestEntity.State.AUDITING.ordinal() ||
                (detailEntity.testEntity.state == PublicTestEntity.State.AVAILABLE.ordinal() && detailEntity.testEntity.isApplySuccessful == 1)) {
            applyArea.setVisibility(View.VISIBLE);
            applyBtn.setText(getResources().getString(R.string.waitingForAudit));
            applyBtn.setTextColor(getResources().getColor(R.color.up_public_detail_2_btn_color));
            applyBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_applying), null, null, null);
            applyBtn.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.publicTestDetailIIDrawPadding));
            applyArea.setEnabled(false);
            scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.publicTestDetailScrollPaddingBottom));
            return;
        }
        // A published test hides the apply area and drops the bottom padding, which is applied
        // only while the area shows. Every other state shows an enabled apply-now button.
        if (detailEntity.testEntity.state == PublicTestEntity.State.PUBLISHED.ordinal()) {
            applyArea.setVisibility(View.GONE);
            scrollView.setPadding(0, 0, 0, 0);
        } else {
            applyArea.setVisibility(View.VISIBLE);
            applyBtn.setText(getResources().getString(R.string.applyNow));
            applyBtn.setTextColor(getResources().getColor(R.color.standard_accent_color));
            applyArea.setEnabled(true);
            scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.publicTestDetailScrollPaddingBottom));
        }
    }

    private void fillHeader() {
        if (detailEntity == null) {
            return;
        }
        // The header image loads even without testEntity; everything after needs testEntity.
        ImageLoader3.getInstance().showImageNoCrop(detailEntity.detailImageUrl, headBg);
        if (detailEntity.testEntity == null) {
            return;
        }
        fillQualifications(detailEntity.testEntity.qualificationList);
        PublicTestEntity testEntity = detailEntity.testEntity;
        // The game supplies gameId and gameName for the info button and the id for
        // specialPersonView; only the first entry of the icon list becomes the platform icon.
        if (testEntity.game != null) {
            gameId = testEntity.game.gameId;
            gameName = testEntity.game.gameName;
            specialPersonView.setGameId(testEntity.game.gameId);
            ImageLoader3.getInstance().showImageWithResIds(testEntity.game.coverImageUrl, gameCover, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
            if (testEntity.game.getIconList() != null && !testEntity.game.getIconList().isEmpty()) {
                ImageLoader3.getInstance().showImageNoCrop(testEntity.game.getIconList().get(0),
                        platformIcon);
            }
        }
        String strPrice = getResources().getString(R.string.price, testEntity.unitPrice);
        SpannableString ssPrice = new SpannableString(strPrice);
        // Text after the first colon gets a 13 dip size and the number colour. Without a colon,
        // indexOf returns -1, so the spans start at 0 and cover the whole text.
        ssPrice.setSpan(new AbsoluteSizeSpan(13, true), strPrice.indexOf(":") + 1,
                strPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssPrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.up_public_detail_1_num_color)),
                strPrice.indexOf(":") + 1,
                strPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(ssPrice);
        // gameNumInfo2 is formatted with the total number and the participant count, then parsed
        // as HTML so markup in the resource string renders.
        numInfoView.setText(Html.fromHtml(getResources().getString(R.string.gameNumInfo2, testEntity.num, testEntity.participantCount)));
        titleView.setText(testEntity.title);
    }

    private void fillQualifications(List<PublicTestEntity.QualificationEntity> qualificationList) {
        // Cleared on every call, and left empty for a null or empty list.
        userHonourArea.removeAllViews();
        if (qualificationList == null || qualificationList.isEmpty()) {
            return;
        }
        // One LayoutParams object with fixed badge width, height and right margin is given to
        // every badge ImageView.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.userHonourIconWidth);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.userHonourIconHeight);
        for (PublicTestEntity.QualificationEntity qualification : qualificationList) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            ImageLoader3.getInstance().showImageNoCrop(qualification.imageUrl, imageView);
            userHonourArea.addView(imageView);
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int error) {
    }
}
