/*
 * Renders an appreciation's parsed body as a vertical stack of text views and images inside a
 * drawn frame. setAppreciateDetailEntity parses the body, counts image items, adds one child per
 * non-empty text or image, and starts each image load. Every load, successful or failed, bumps a
 * counter, and listener fires once the finished count equals the image count. Dash spans are added
 * to the text after the children have been drawn. onDraw paints the textured background, the tiled
 * side strips and the bottom drawable, then notifies listenerBg.
 */
package com.netease.newapp.ui.appreciate.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.appreciate.ContentEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.util.ImageSizeUtils;
import com.netease.newapp.tools.widget.imageview.RoundCornerImageView;
import com.netease.newapp.tools.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class AppreciateImageContentLayout extends LinearLayout {
    private AppreciateDetailEntity detail;

    /**
     * Parsed from detail.body and replaced on each setAppreciateDetailEntity call; the same list
     * drives the image count and the child views.
     */
    private List<ContentEntity> contents;
    /**
     * Holds only the text views actually added, since empty texts are skipped; applySpans walks
     * this list.
     */
    private List<TextView> textViews;


    /**
     * imagePadding is added around each scaled image, and imageWidth is the width images are
     * scaled to before that padding.
     */
    private int imagePadding;
    private int imageWidth;

    /**
     * Both flags come from the styled attributes in the constructor and default to true.
     */
    private boolean showBorder;
    private boolean roundCorners;

    private PathEffect dashEffect;
    private Paint linePaint;
    /**
     * The side widths inset the background fill from the left and right edges and place the right
     * strip.
     */
    private int leftLineWidth;
    private int rightLineWidth;

    private Drawable bottomDrawable;
    /**
     * The drawable's intrinsic height, reserved at the bottom of the view; the fill and the side
     * strips both stop above this band.
     */
    private int bottomHeight;

    /**
     * Reused on every draw; onDraw resets the path before it adds the rectangle.
     */
    private Path clipPath;
    private RectF clipRect;
    private int backgroundColor;

    /**
     * The texture repeats in both directions, so it covers a fill area of any size.
     */
    private Paint fillPaint;
    private Bitmap textureBitmap;
    private BitmapShader textureShader;

    /**
     * Tiled down each side by onDraw, with the left bitmap's height used as the step for both.
     */
    private Bitmap leftLineBitmap;
    private Bitmap rightLineBitmap;

    /**
     * Finished image loads, failures included; it is compared against imageCount.
     */
    private int loadedCount = 0;
    private int imageCount = 0;
    /**
     * Once true, applySpans is never run again, even if the content changes later.
     */
    private boolean spansApplied = false;

    /**
     * listener fires when every image has finished loading; listenerBg fires after each onDraw of
     * the frame.
     */
    private ContentReadyListener listener;
    private ContentReadyListener listenerBg;

    public void setListener(ContentReadyListener listener) {
        this.listener = listener;
    }

    public void setListenerBg(ContentReadyListener listenerBg) {
        this.listenerBg = listenerBg;
    }

    public AppreciateImageContentLayout(Context context) {
        this(context, null);
    }

    public AppreciateImageContentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppreciateImageContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 1 is read as showBorder and index 0 as roundCorners, so the attribute order in the
        // styleable decides which flag is which.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppreciateImageContentLayout);
        showBorder = typedArray.getBoolean(1, true);
        roundCorners = typedArray.getBoolean(0, true);

        initView();

        typedArray.recycle();
    }

    /**
     * Called from both the success and the failure callbacks, so a broken image still counts
     * toward readiness.
     */
    private void onImageLoaded() {
        loadedCount++;
        checkAllLoaded();
    }

    /**
     * With no images, both counts are 0 and the listener fires as soon as content is set; a
     * listener attached after that is not called until another load finishes.
     */
    private void checkAllLoaded() {
        if (loadedCount == imageCount && listener != null) {
            listener.onReady();
        }
    }

    private void initView() {
        // A ViewGroup skips onDraw by default, and the frame is painted in onDraw.
        setWillNotDraw(false);
        textViews = new ArrayList<>();

        imagePadding = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_img_padding);
        imageWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_img_width);

        dashEffect = new DashPathEffect(new float[]{1, 11}, 0);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.white_70));
        linePaint.setStrokeWidth(2);
        linePaint.setPathEffect(dashEffect);
        leftLineWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_left_line_width);
        rightLineWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_right_line_width);

        bottomDrawable = getResources().getDrawable(R.drawable.appreciate_img_bottom);
        bottomHeight = bottomDrawable.getIntrinsicHeight();

        clipPath = new Path();
        clipRect = new RectF();
        backgroundColor = getResources().getColor(R.color.common_content_bg);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appreciate_img_ms);
        textureShader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        fillPaint.setShader(textureShader);

        leftLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ms_left);
        rightLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ms_right);
    }


    /**
     * A null entity is ignored, and any earlier content stays. The counters are reset and
     * imageCount is fixed before addContentViews starts any load, so each callback compares
     * against the final total. For example, content of text, image, text gives imageCount 1, and
     * the listener fires on that image's callback. detail.body must not be null.
     */
    public void setAppreciateDetailEntity(AppreciateDetailEntity entity) {
        if (entity != null) {
            detail = entity;
            contents = detail.body.parseContent();
            imageCount = 0;
            loadedCount = 0;
            for (ContentEntity contentEntity : contents) {
                if (contentEntity.type == ContentEntity.TYPE_IMG) {
                    imageCount++;
                }
            }
            addContentViews();
            requestLayout();
            // Covers content with no images, where no load callback would ever reach
            // checkAllLoaded.
            checkAllLoaded();

        }
    }

    /**
     * Adds children in content order, and items of other types get no view. Each image view is
     * sized and added before its bitmap load starts, so layout does not wait for the download.
     */
    private void addContentViews() {
        for (final ContentEntity entity : contents) {
            if (entity.type == ContentEntity.TYPE_TEXT) {
                SpannableString spanString = new SpannableString(entity.getContent());
                if (!TextUtils.isEmpty(spanString)) {
                    BaseTextView textView = createTextView();
                    // SPANNABLE makes the TextView keep a Spannable and lay it out with a
                    // DynamicLayout, which applySpans requires.
                    textView.setText(spanString, TextView.BufferType.SPANNABLE);
                    addView(textView);
                    textViews.add(textView);
                }
            } else if (entity.type == ContentEntity.TYPE_IMG) {
                final ImageView imageView = createImageView(entity.width, entity.height);
                addView(imageView);
                // Loads at the item's own width and height; on failure the view keeps only its
                // background drawable but still counts as loaded.
                ImageLoader3.getInstance().loadBitmap(getContext(), entity.url, entity.width, entity.height, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        onImageLoaded();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        onImageLoaded();
                    }
                });
            }
        }
    }

    private BaseTextView createTextView() {
        BaseTextView textView = new BaseTextView(getContext());
        textView.setIncludeFontPadding(false);
        // The size is converted to pixels first and set as COMPLEX_UNIT_PX, so it does not follow
        // the user's font scale the way sp would.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(15));
        textView.setTextColor(getContext().getResources().getColor(R.color.common_appreciate_content));
        textView.setLineSpacing(0, 1.6f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_text_margin_bottom);
        layoutParams.leftMargin = DensityUtils.dpToPx(34);
        layoutParams.rightMargin = DensityUtils.dpToPx(34);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Both branches scale the source size to imageWidth, but they pad differently. The rounded
     * view grows by imagePadding on every side, while the plain view widens by four paddings and
     * keeps the scaled height. For example, if scaleToWidth yields 300x200 and imagePadding is 10,
     * the rounded view is 320x220 and the plain one is 340x200.
     */
    private ImageView createImageView(int width, int height) {
        ImageView imageView = null;
        if (roundCorners) {
            RoundCornerImageView roundImageView = new RoundCornerImageView(getContext());
            imageView = roundImageView;
            roundImageView.setCornerRadii(getResources().getDimensionPixelOffset(R.dimen.appreciate_img_img_round_corner),
                    getResources().getDimensionPixelOffset(R.dimen.appreciate_img_img_round_corner));
            roundImageView.setAdjustViewBounds(true);
            roundImageView.setBackground(getResources().getDrawable(R.drawable.appreciate_img_img_bg));
            // Padding is set only left and right, even though the layout height also grew by two
            // paddings; FIT_XY stretches the bitmap over whatever space remains.
            roundImageView.setPadding(imagePadding, 0, imagePadding, 0);
            roundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int[] size = ImageSizeUtils.scaleToWidth(width, height, imageWidth);
            LayoutParams layoutParams = new LayoutParams(
                    size[0] + imagePadding * 2,
                    size[1] + imagePadding * 2);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = DensityUtils.dpToPx(10.2f);
            roundImageView.setLayoutParams(layoutParams);
        } else {
            imageView = new ImageView(getContext());
            imageView.setBackground(getResources().getDrawable(R.drawable.appreciate_img_img_bg));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int[] size = ImageSizeUtils.scaleToWidth(width, height, imageWidth);
            LayoutParams layoutParams = new LayoutParams(
                    size[0] + imagePadding * 4,
                    size[1]
            );
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = DensityUtils.dpToPx(10.2f);
            imageView.setLayoutParams(layoutParams);
        }

        return imageView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Spans are applied after the children have drawn, since a TextView only has a laid-out
        // Layout with line breaks by then.
        super.dispatchDraw(canvas);
        if (!spansApplied) {
            applySpans();
        }
    }

    private void applySpans() {
        // Set before the loop. With no text views it stays false, and the check repeats on the
        // next draw; otherwise this never runs again.
        spansApplied = !textViews.isEmpty();
        for (TextView textView : textViews) {
            Layout layout = textView.getLayout();
            // Only a DynamicLayout is handled; text laid out any other way gets no spans.
            if (layout instanceof DynamicLayout) {
                DynamicLayout dynamicLayout = (DynamicLayout) layout;
                SpannableString spanString = (SpannableString) dynamicLayout.getText();
                int lineCount = dynamicLayout.getLineCount();
                // Each visual line gets its own DashLineSpan over its start and end, so a
                // paragraph wrapped onto three lines gets three spans. An index error ignores only
                // that line, which is left without a span.
                for (int i = 0; i < lineCount; i++) {
                    try {
                        int start = dynamicLayout.getLineStart(i);
                        int end = dynamicLayout.getLineEnd(i);
                        spanString.setSpan(
                                new DashLineSpan(getContext(), textView),
                                start, end,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill covers only the inner rectangle between the strips and above the bottom band,
        // with the texture drawn over the solid colour inside the same clip. For example, at width
        // 1080, side widths of 40, height 2000 and bottomHeight 120, the rectangle runs from
        // (40,0) to (1040,1880).
        if (showBorder) {
            clipPath.reset();
            clipRect.left = leftLineWidth;
            clipRect.top = 0;
            clipRect.right = getWidth() - rightLineWidth;
            clipRect.bottom = getHeight() - bottomHeight;
            clipPath.addRect(clipRect, Path.Direction.CW);

            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawColor(backgroundColor);
            canvas.drawPath(clipPath, fillPaint);
            canvas.restore();
        }

        // The side strips are drawn whether or not showBorder is set, and they lie over the fill
        // because they come after it.
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight() - bottomHeight);
        int height = getHeight() - bottomHeight;
        // The left bitmap's height is the step for both sides; a 1880px area with 100px tiles
        // takes 19 rows, and the clip cuts the last one off at the bottom band.
        for (int y = 0; y < height; y += leftLineBitmap.getHeight()) {
            canvas.drawBitmap(leftLineBitmap, 0, y, null);
            canvas.drawBitmap(rightLineBitmap, getWidth() - rightLineWidth, y, null);
        }
        canvas.restore();

        // Drawn last, so the bottom band sits over anything the children drew in that area before
        // onDraw finished.
        bottomDrawable.setBounds(0, getHeight() - bottomHeight, getWidth(), getHeight());
        bottomDrawable.draw(canvas);
        // 四周边框绘制完成回调
        if (listenerBg != null) {
            listenerBg.onReady();
        }
    }
}
