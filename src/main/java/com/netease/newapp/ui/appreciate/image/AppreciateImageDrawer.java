/*
 * Renders an appreciation detail as one tall custom-drawn view: a masked head banner, a dark
 * rounded content panel holding text paragraphs and network images, and a repeating tiled layer
 * laid over that panel. The constructor decodes and pre-masks the fixed bitmaps and reads the
 * sizes. setAppreciateDetailEntity must run before the view is drawn, because onDraw walks the
 * parsed contents list. buildContent turns each entry into a StaticLayout or a scaled size, sums
 * their heights into contentHeight and starts image loads whose callbacks fill loadedBitmaps and
 * trigger a redraw. onMeasure and onDraw read that shared state, and the draw loop has to visit
 * contents in the same order buildContent did.
 */
package com.netease.newapp.ui.appreciate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.appreciate.ContentEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.tools.util.ImageSizeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class AppreciateImageDrawer extends View {

    private Bitmap headBgBitmap;
    private Bitmap headMsBitmap;
    private Bitmap headBadgeBitmap;
    private Bitmap tileBitmap;
    private Bitmap coverBitmap;

    private BitmapShader tileShader;
    private Paint tilePaint;
    private Paint fillPaint;
    private Paint layerPaint;
    private TextPaint textPaint;
    private Paint dashPaint;
    private DashPathEffect dashEffect;
    private Path dashPath;

    private AppreciateDetailEntity detailEntity;
    private List<ContentEntity> contents;
    private List<StaticLayout> layouts;
    private List<Target> pendingTargets;
    /**
     * Decoded images keyed by image ordinal (counting image entries only, not positions in
     * contents), filled asynchronously by the load callbacks.
     */
    private SparseArray<Bitmap> loadedBitmaps;
    /**
     * Scaled {width, height} per image ordinal, used both to reserve height in buildContent and as
     * the destination rectangle in onDraw.
     */
    private SparseArray<int[]> imageSizes;

    private Path clipPath;
    Rect imageRect;
    RectF clipRect;
    private Path avatarPath;
    private Bitmap avatarBitmap;
    private int splitColor;

    private int headHeight;
    private int headWidth;
    private int userWidth;
    private int userHeight;
    private int bottomRoundX;
    private int bottomRoundY;

    private int sectionSpace;
    private int textWidth;
    private int padding;
    /**
     * Widest text or image column; Integer.MIN_VALUE means nothing has been measured yet, and
     * buildContent resets it for every new entity.
     */
    private int maxLayoutWidth = Integer.MIN_VALUE;

    private int textBgWidth;

    /**
     * Sum over all entries of item height plus sectionSpace, so it includes one trailing gap after
     * the last entry.
     */
    private int contentHeight;
    private int bottomSpace;
    private int qrCodeTop;
    private int contentBgExtraHeight;

    private Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public AppreciateImageDrawer(Context context){
        this(context,null);
    }

    public AppreciateImageDrawer(Context context,@Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    public AppreciateImageDrawer(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        imageRect = new Rect();
        clipRect = new RectF();
        // Pixels by which the content panel and the tile layer reach up into the head area.
        padding = 20;
        clipPath = new Path();
        loadResources();
    }

    public void setAppreciateDetailEntity(AppreciateDetailEntity detailEntity){
        this.detailEntity = detailEntity;
        // Parsed before buildContent, which iterates this list.
        contents = detailEntity.body.parseContent();
        buildContent();
        // The measured height depends on contentHeight, so a new entity needs a fresh measure
        // pass.
        requestLayout();
    }

    /**
     * Scales src to the head size and keeps its pixels only where headBgBitmap has alpha: the mask
     * is drawn first, then src with SRC_IN. headBgBitmap, headWidth and headHeight must already be
     * set, which is why loadResources scales the background before calling this.
     */
    private Bitmap applyHeadMask(Bitmap src){
        // resize
        src= Bitmap.createScaledBitmap(src,headWidth,headHeight,true);
        Bitmap dst = Bitmap.createBitmap(headWidth,headHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // draw mask
        canvas.drawBitmap(headBgBitmap,0,0,paint);
        // draw src
        paint.setXfermode(srcInXfermode);
        canvas.drawBitmap(src,0,0,paint);
        return dst;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec whatever its mode; height ignores the spec and is head plus
        // content plus bottom space. bottomSpace stays 0 until buildContent has run.
        int w = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(w,contentHeight+ this.headHeight +bottomSpace);
    }

    private void loadResources(){
        sectionSpace = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_section_space);
        textBgWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_text_bg_width);
        textWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_text_width);
        headWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_head_width);
        headHeight = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_head_height);
        userWidth = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_user_width);
        userHeight = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_user_height);
        bottomRoundX = getResources().getDimensionPixelOffset(R.dimen.appreicate_img_bottom_round_X);
        bottomRoundY = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_bottom_round_Y);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.appreciate_img_text_size));
        textPaint.setColor(getResources().getColor(R.color.standard_content_color));

        dashEffect = new DashPathEffect(new float[]{8,10},0);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setPathEffect(dashEffect);
        dashPath = new Path();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.color_222222));

        layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG);

        Bitmap headBg = BitmapFactory.decodeResource(getResources(),R.drawable.appreciate_img_head_bj);
        Bitmap headMs = BitmapFactory.decodeResource(getResources(),R.drawable.appreciate_img_head_ms);
        Bitmap headBadge = BitmapFactory.decodeResource(getResources(),R.drawable.appreciate_img_head_zz);
        Bitmap cover = BitmapFactory.decodeResource(getResources(),R.drawable.appreciate_img_cover);
        tileBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.appreciate_img_ms);

        // prepare head images
        headBgBitmap = Bitmap.createScaledBitmap(headBg,headWidth,headHeight,true);
        headMsBitmap = applyHeadMask(headMs);
        headBadgeBitmap = applyHeadMask(headBadge);
        coverBitmap = applyHeadMask(cover);

        // prepare background tile
        tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // REPEAT on both axes tiles the small bitmap across whatever rectangle tilePaint fills.
        tileShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        tilePaint.setShader(tileShader);
        // tileBitmap must stay alive because tileShader samples it on every draw.
        headBg.recycle();headMs.recycle();headBadge.recycle();

        // avatar
        Bitmap avatarDefault = BitmapFactory.decodeResource(getResources(),R.drawable.nim_avatar_default);
        avatarBitmap = Bitmap.createScaledBitmap(avatarDefault,userWidth,userHeight,true);
        avatarDefault.recycle();

        splitColor = getResources().getColor(R.color.standard_split_bg);
        avatarPath = new Path();
        // Circle centred in the avatar box with radius half its width.
        avatarPath.addCircle(userWidth/2,userHeight/2,userWidth/2,Path.Direction.CW);
        avatarPath.close();

    }

    /**
     * Resets all per-entity state, then builds one StaticLayout per text entry and one size plus
     * one image load per image entry, accumulating contentHeight and maxLayoutWidth.
     */
    private void buildContent(){
        contentHeight = 0;
        maxLayoutWidth = Integer.MIN_VALUE;
        layouts = new ArrayList<>();
        pendingTargets = new ArrayList<>();
        loadedBitmaps = new SparseArray<>();
        imageSizes = new SparseArray<>();
        int imageIndex = 0;
        for(int i=0;i<contents.size();i++){
            ContentEntity content = contents.get(i);
            if(content.type == ContentEntity.TYPE_TEXT){
                // Wrapped at textWidth with 1.5x line spacing; a SpannableString is passed so
                // addLineClickSpans can cast the layout text back and attach spans to it.
                StaticLayout layout = new StaticLayout(new SpannableString(content.getContent()),textPaint,textWidth,
                        Layout.Alignment.ALIGN_NORMAL,1.5f,0,false);
                addLineClickSpans(layout);
                layouts.add(layout);
                // For a layout 300 px tall and a sectionSpace of 20, contentHeight grows by 320.
                contentHeight+= layout.getHeight()+sectionSpace;
                // StaticLayout.getWidth returns the wrap width, so every text entry contributes
                // textWidth here.
                maxLayoutWidth = layout.getWidth()>maxLayoutWidth?layout.getWidth():maxLayoutWidth;
            }
            else if(content.type ==ContentEntity.TYPE_IMG ){
                int[] imageSize = ImageSizeUtils.scaleToWidth(content.width,content.height,textWidth);
                imageSizes.put(imageIndex,imageSize);
                // For a size of {600, 400}, contentHeight grows by 400 plus sectionSpace, reserved
                // even before the bitmap arrives.
                contentHeight += imageSize[1]+sectionSpace;
                maxLayoutWidth = Math.max(maxLayoutWidth, imageSize[0]);
                final int index = imageIndex;
                // Captures this build's array, so a callback arriving after a later buildContent
                // writes into the old array rather than the new one.
                final SparseArray<Bitmap> bitmaps = loadedBitmaps;
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        pendingTargets.remove(this);
                        bitmaps.put(index, bitmap);
                        // postInvalidate can be called from any thread, so the callback's thread
                        // does not matter for the redraw.
                        postInvalidate();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        pendingTargets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                com.netease.newapp.common.image.ImageLoader.getInstance().load(content.url,target);
                // Picasso holds targets weakly; this list keeps a strong reference so a pending
                // load is not dropped.
                pendingTargets.add(target);
                imageIndex++;
            }
        }
        // Read by onMeasure and onDraw after this build.
        bottomSpace = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_bottom_space);
        qrCodeTop = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_two_dimension_code_top);
        contentBgExtraHeight = getResources().getDimensionPixelOffset(R.dimen.appreciate_img_content_bg_extra_height);
        postInvalidate();
    }

    /**
     * Attaches one AppreciateLineSpan to each visual line, using the start and end offsets that
     * the already built layout computed.
     */
    private void addLineClickSpans(StaticLayout layout) {
        int lines = layout.getLineCount();
        SpannableString ss = (SpannableString) layout.getText();
        for(int i=0;i<lines;i++){
            int s = layout.getLineStart(i);
            int e = layout.getLineEnd(i);
            ss.setSpan(new AppreciateLineSpan(getContext()),s,e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills the whole view, including the margins on either side of the head-width column.
        canvas.drawColor(splitColor);

        canvas.save();
        // draw background
        canvas.translate((getWidth()-headWidth)/2, headHeight - padding);
        // Flat panel, textBgWidth wide and centred in the column; it stops bottomRoundY short of
        // the panel end so the round rect below supplies the rounded bottom.
        canvas.drawRect((headWidth-textBgWidth)/2,0,(headWidth+textBgWidth)/2,
                contentHeight + padding + contentBgExtraHeight -bottomRoundY,fillPaint);

        // draw head
        canvas.translate(0,padding-headHeight);
        // The three masked bitmaps are composited in an offscreen layer bounded to the head, then
        // merged back in one step.
        int layer = canvas.saveLayer(0,0,headWidth,headHeight,null,Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(coverBitmap,0,0,layerPaint);
        canvas.drawBitmap(headBadgeBitmap,0,0,layerPaint);
        canvas.drawBitmap(headMsBitmap,0,0,layerPaint);
        canvas.restoreToCount(layer);

        // draw bottom background
        canvas.translate(0,+ headHeight + contentHeight + contentBgExtraHeight -bottomRoundY*2);
        clipRect.left = (headWidth-textBgWidth)/2; clipRect.top = 0;clipRect.right=(headWidth+textBgWidth)/2;
        clipRect.bottom = bottomRoundY*2;
        canvas.drawRoundRect(clipRect,bottomRoundX,bottomRoundY,fillPaint);

        canvas.restore();
        canvas.save();
        canvas.translate((getWidth()-headWidth)/2,headHeight);
        // Centres the content column horizontally when it is narrower than the head.
        if(maxLayoutWidth<headWidth){
            canvas.translate((headWidth - maxLayoutWidth)/2,0);
        }
        int roundRadiusX = 20;
        int roundRadiusY = 20;
        int layoutIndex=0;
        int graphIndex=0;
        // Separate text and image counters rebuild the same ordinals buildContent used as keys.
        for(int i = 0;i<contents.size();i++){
            ContentEntity content = contents.get(i);
            if (content.type==ContentEntity.TYPE_TEXT){
                StaticLayout layout = layouts.get(layoutIndex);
                layout.draw(canvas);
                canvas.translate(0,layout.getHeight() +sectionSpace);
                layoutIndex++;
            }
            else if(content.type == ContentEntity.TYPE_IMG){
                Bitmap bitmap = loadedBitmaps.get(graphIndex);
                // An image whose bitmap has not arrived is skipped without advancing the canvas,
                // so later items sit higher until its Target's postInvalidate redraws the view.
                if(bitmap != null) {
                    int[] size = imageSizes.get(graphIndex);
                    imageRect.left = 0;
                    imageRect.top = 0;
                    imageRect.right = size[0];
                    imageRect.bottom = size[1];
                    clipRect.left = imageRect.left;clipRect.top = imageRect.top;
                    clipRect.right = imageRect.right; clipRect.bottom = imageRect.bottom;
                    clipPath.reset();
                    // Fixed 20 px corner radius on every image.
                    clipPath.addRoundRect(clipRect,roundRadiusX,roundRadiusY, Path.Direction.CW);
                    canvas.save();
                    canvas.clipPath(clipPath);
                    // A null source rectangle scales the whole bitmap into imageRect.
                    canvas.drawBitmap(bitmap, null, imageRect, null);
                    canvas.restore();
                    canvas.translate(0, size[1]+ sectionSpace);
                }
                graphIndex++;
            }
        }
        canvas.restore();
        canvas.save();
        // Drawn last, so the tile pattern lies over the content; in view coordinates it runs from
        // headHeight-padding down to getHeight()-padding.
        canvas.translate((getWidth()-headWidth)/2,headHeight-padding);
        canvas.drawRect((headWidth-textBgWidth)/2,0,(headWidth+textBgWidth)/2,
                getHeight() - headHeight,tilePaint);
        canvas.restore();

    }
}
