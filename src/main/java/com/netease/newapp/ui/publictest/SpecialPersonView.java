/*
 * Lists people linked to a public test as a vertical stack of rows built from SpecialPersonEntity
 * items. setSpecialList stores the list and refresh rebuilds every child: a null or empty list
 * shows one placeholder text. Otherwise entries with an appreciation become review rows first,
 * then entries without one become urge rows. The logged-in user's urge row is added straight to
 * this view, while other users' urge rows go into one dark nested container added last. gameId,
 * gameName and callback are read when a row is clicked, not when it is built, so they may be set
 * before or after the list.
 */
package com.netease.newapp.ui.publictest;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import java.util.List;

public class SpecialPersonView extends LinearLayout {

    private List<PublicTestDetailEntity.SpecialPersonEntity> specialList;
    private TextView emptyView;
    private boolean aboutToPublish = false;
    /**
     * Integer.MIN_VALUE marks that no id was set. The go-to-review link on the user's own urge row
     * does nothing until setGameId is called.
     */
    private int gameId = Integer.MIN_VALUE;
    private String gameName;
    private UrgeCallback callback;

    /**
     * Switches the placeholder between the about-to-publish text with a drawable above it and the
     * default no-gainer text with all compound drawables cleared. It edits emptyView directly, so
     * it takes effect whether or not the placeholder is on screen.
     */
    public void setTypeII(boolean aboutToPublish) {
        this.aboutToPublish = aboutToPublish;
        if (this.aboutToPublish) {
            emptyView.setText(R.string.aboutToPublish);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.about_to_publish), null, null);
        } else {
            emptyView.setText(R.string.noGainer);
            emptyView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * The other two constructors chain here, so the orientation and the placeholder are set up
     * however the view is created.
     */
    public SpecialPersonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmptyView();
    }

    /**
     * The list is kept by reference, and the urge handler increments urgingNum on its entities.
     * The view is rebuilt at once.
     */
    public void setSpecialList(List<PublicTestDetailEntity.SpecialPersonEntity> specialList) {
        this.specialList = specialList;
        refresh();
    }

    public SpecialPersonView(Context context) {
        this(context, null);
    }

    public SpecialPersonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Built once; refresh re-adds this same TextView whenever the list is empty. It is 95.95dp
     * tall with 12dp vertical padding.
     */
    private void initEmptyView() {
        setOrientation(VERTICAL);
        emptyView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(95.95));
        emptyView.setLayoutParams(params);
        emptyView.setText(R.string.noGainer);
        emptyView.setTextColor(getResources().getColor(R.color.up_public_get_code_no_person));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Normal_13));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setBackground(new ColorDrawable(getResources().getColor(R.color.common_content_bg)));
        emptyView.setPadding(0, DensityUtils.dpToPx(12.0), 0, DensityUtils.dpToPx(12.0));
    }

    /**
     * Adds one row per entity with a non-null appreciation, straight into this view in list order.
     * Clicking the avatar opens the user's home page and clicking the row opens the review; both
     * tag the source with gameName as the detail game name. The up or down icon follows
     * appreciation.isUp().
     */
    private void addAppreciateItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (PublicTestDetailEntity.SpecialPersonEntity entity : specialList) {
            if (entity.appreciation == null) {
                // 是催等状态
                continue;
            }
            View child = inflater.inflate(R.layout.special_person_item_appreciate, this, false);
            RoundCornerMaskImageView userIcon = child.findViewById(R.id.userIcon);
            ImageView userHonourIcon = child.findViewById(R.id.userHonourIcon);
            userIcon.setCircle(true);
            userIcon.setOnClickListener(v -> {
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourcedetailgamename(gameName);
                OtherHomePageActivity.start(getContext(), entity.upUserId, "", countSourceEntity);
            });
            ImageLoader3.getInstance().showImageWithResId(entity.headpicUrl, userIcon, R.drawable.img_circle_head);
            if (entity.userHonourType != null) {
                ImageLoader3.getInstance().showImageNoCrop(entity.userHonourType.imageUrl, userHonourIcon);
            }
            ((TextView) child.findViewById(R.id.userName)).setText(entity.nickname);
            TextView likeNum = child.findViewById(R.id.likeNum);
            TextView commentNum = child.findViewById(R.id.commentNum);
            // Concatenating with an empty string turns the counts into text. An int passed
            // straight to setText would be taken as a string resource id.
            likeNum.setText("" + entity.appreciation.agreeNum);
            commentNum.setText("" + entity.appreciation.commentNum);
            ImageView upOrDown = child.findViewById(R.id.likeOrHate);
            if (entity.appreciation.isUp()) {
                upOrDown.setImageResource(R.drawable.img_comment_up);
            } else {
                upOrDown.setImageResource(R.drawable.img_comment_down);
            }
            ((TextView) child.findViewById(R.id.appreciateText)).setText(entity.appreciation.contentDigest);
            child.setOnClickListener(v -> {
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourcedetailgamename(gameName);
                AppreciateDetailActivity.start(getContext(), entity.appreciation.appreciationId, countSourceEntity);
            });
            addView(child);
        }
    }

    /**
     * Adds a row for each entity with no appreciation. isMe compares the logged-in user's upUserId
     * with the entity's, so with no login no row counts as the user's own. Avatar and name clicks
     * here tag gameName as the source list name, unlike review rows.
     */
    private void addUrgeItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout noLayoutUrgeList = new LinearLayout(getContext());
        noLayoutUrgeList.setOrientation(VERTICAL);
        noLayoutUrgeList.setBackgroundColor(getResources().getColor(R.color.color_222222));
        for (PublicTestDetailEntity.SpecialPersonEntity entity : specialList) {
            if (entity.appreciation != null) {
                // 是点评状态
                continue;
            }
            boolean isMe = LoginStorage.getUserInfo() != null && LoginStorage.getUserInfo().upUserId == entity.upUserId;
            View child;
            // Each row is inflated against the parent it will join so it gets matching
            // LayoutParams. The own row's params are cast to MarginLayoutParams further down.
            if (isMe) {
                child = inflater.inflate(R.layout.special_person_item_urge, this, false);
            } else {
                child = inflater.inflate(R.layout.special_person_item_urge, noLayoutUrgeList, false);
            }
            RoundCornerMaskImageView userIcon = child.findViewById(R.id.userIcon);
            ImageView userHonourIcon = child.findViewById(R.id.userHonourIcon);
            userIcon.setCircle(true);
            userIcon.setOnClickListener(v -> {
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourcelistname(gameName);
                OtherHomePageActivity.start(getContext(), entity.upUserId, "", countSourceEntity);
            });
            ImageLoader3.getInstance().showImageWithResId(entity.headpicUrl, userIcon, R.drawable.img_circle_head);
            if (entity.userHonourType != null) {
                ImageLoader3.getInstance().showImageNoCrop(entity.userHonourType.imageUrl, userHonourIcon);
            }
            TextView userName = child.findViewById(R.id.userName);
            userName.setText(entity.nickname);
            userName.setOnClickListener(v -> {
                CountSourceEntity countSourceEntity = new CountSourceEntity();
                countSourceEntity.setSourcelistname(gameName);
                OtherHomePageActivity.start(getContext(), entity.upUserId, "", countSourceEntity);
            });
            TextView urgedNum = child.findViewById(R.id.urgedNum);
            CheckBox urgeBtn = child.findViewById(R.id.urgeBtn);
            // The initial checked state is set before the listener is attached, so this setup does
            // not fire it. Already-urged rows start checked and disabled.
            if (entity.isUrged()) {
                urgeBtn.setChecked(true);
                urgeBtn.setText(R.string.hasUrged);
                urgeBtn.setEnabled(false);
            } else {
                urgeBtn.setChecked(false);
                urgeBtn.setText(R.string.doUrge);
                urgeBtn.setEnabled(true);
            }
            // Checking shows a toast, passes userApplicationId to the callback if one is set,
            // disables the button and raises urgingNum locally. For example, 4 becomes 5 and the
            // count text is redrawn with urgedNum. The unchecked branch just restores the do-urge
            // label.
            urgeBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    ToastUtil.showToastRes(R.string.hasPassedYourUrgeCommand);
                    if (callback != null) {
                        callback.onUrge(entity.userApplicationId);
                    }
                    urgeBtn.setText(R.string.hasUrged);
                    urgeBtn.setEnabled(false);
                    entity.urgingNum++;
                    urgedNum.setText(getResources().getString(R.string.urgedNum, entity.urgingNum));
                } else {
                    urgeBtn.setText(R.string.doUrge);
                }
            });
            TextView gotoAppreciate = child.findViewById(R.id.gotoAppreciate);
            gotoAppreciate.setOnClickListener(v -> {
                // Opens the game detail with a fixed source detail type and gameName, but only
                // once setGameId has replaced the MIN_VALUE default.
                if (gameId != Integer.MIN_VALUE) {
                    CountSourceEntity countSourceEntity = new CountSourceEntity();
                    countSourceEntity.setSourcedetailtype("众测");
                    countSourceEntity.setSourcedetailgamename(gameName);
                    GameDetailActivity.start(getContext(), gameId, countSourceEntity);
                }
            });
            // The user's own row hides the urge button, uses the urgedNumMe wording, gets a 9.6dp
            // bottom margin and goes straight into this view, so it sits above the grouped list.
            // Other rows lose their background and go-to-review link and join noLayoutUrgeList.
            if (isMe) {
                urgeBtn.setVisibility(View.GONE);
                urgedNum.setText(getResources().getString(R.string.urgedNumMe, entity.urgingNum));
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dpToPx(9.6);
                child.setLayoutParams(layoutParams);
                addView(child);
            } else {
                child.setBackground(null);
                urgedNum.setText(getResources().getString(R.string.urgedNum, entity.urgingNum));
                gotoAppreciate.setVisibility(View.GONE);
                noLayoutUrgeList.addView(child);
            }
        }
        // Hides the split line of the last grouped row so no divider trails the list. The
        // container itself is added even when it holds no rows.
        int childCount = noLayoutUrgeList.getChildCount();
        if (childCount != 0) {
            noLayoutUrgeList.getChildAt(childCount - 1).findViewById(R.id.splitLine).setVisibility(View.GONE);
        }
        addView(noLayoutUrgeList);
    }

    /**
     * Each rebuild starts from an empty view, and review rows always come before urge rows.
     */
    private void refresh() {
        removeAllViews();
        if (specialList == null || specialList.isEmpty()) {
            addView(emptyView);
            return;
        }
        addAppreciateItems();
        addUrgeItems();
    }

    public void setCallBack(UrgeCallback callback) {
        this.callback = callback;
    }

    /**
     * applyId receives the entity's userApplicationId when its urge box is checked.
     */
    public interface UrgeCallback {
        void onUrge(long applyId);
    }
}
