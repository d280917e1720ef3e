/*
 * Text view that draws its own text line by line, taking line breaks from the view's Layout and
 * spreading each line's leftover width evenly between its characters. onDraw walks the lines,
 * advancing drawY by a fixed line height, and passes justifiable lines to drawJustifiedLine. The
 * last line, lines ending in a newline, and empty lines are drawn as they are from the left edge.
 * On attach it swaps in TypefaceHolder's regular typeface while keeping the tracked style bits.
 */
package com.netease.newapp.tools.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.netease.newapp.tools.R;

/**
 * 两端对齐的TextView：逐行手动绘制，除最后一行和以换行结尾的行外，
 * 把剩余宽度平均分配到各字符之间。行首两个空格做特殊处理。
 */
public class JustifyLineTextView extends AppCompatTextView {
    /**
     * Captured at the start of each onDraw and used by drawJustifiedLine as the target width of a
     * justified line.
     */
    private int measuredWidth;
    private int drawY; //绘制的Y 坐标
    private int typefaceStyle = 0;

    public JustifyLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read back after the superclass constructor, because the field initializer resets
        // anything setTypeface stored during inflation.
        typefaceStyle = getTypeface() == null ? 0 : getTypeface().getStyle();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseTextView);
        typedArray.recycle();
    }

    public JustifyLineTextView(Context context) {
        this(context, null);
    }

    public JustifyLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        typefaceStyle = (style < 0 || style > 3) ? 0 : style;
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        typefaceStyle = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface tf = TypefaceHolder.getRegularTypeface();
        setTypeface(tf, typefaceStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Text is drawn entirely here rather than by super.onDraw, using the current text color and
     * drawable state on the shared paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        measuredWidth = getMeasuredWidth();
        String text = getText().toString();
        drawY = 0;
        // The first baseline sits one text size below the top of the view.
        drawY += getTextSize();
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // Example: ascent -28.5 and descent 7.5 give 36. With a spacing multiplier of 1.2 and
            // an add of 4, this becomes 47 after truncation.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);

                // Width is measured on the full text range, so it matches exactly the characters
                // the layout placed on this line.
                float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                if (isJustifiable(line) && i < layout.getLineCount() - 1) {//最后一行不需要对齐
                    drawJustifiedLine(canvas, lineStart, line, lineWidth);
                } else {
                    canvas.drawText(line, 0, drawY, paint);
                }
                drawY += textHeight;
            }
        }
    }

    /**
     * 在画布指定坐标作指定字符串的两端对齐
     *
     * @param canvas     画布
     * @param lineStart  当前行起始字符在全文中的偏移量
     * @param currentStr 要对齐的字符串
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String currentStr, float lineWidth) {
        float drawX = 0f;
        int offset = 0;
        if(hasLeadingSpaces(lineStart,currentStr)){
            // 行首两个空格的特殊处理
            canvas.drawText("  ", 0, drawY, getPaint());
            drawX += StaticLayout.getDesiredWidth("  ", getPaint());
            // The two spaces are drawn at their natural width and left out of the per-character
            // loop.
            currentStr= currentStr.substring(2);
        }

        // len counts the gaps between the remaining characters. Example: 11 characters give 10
        // gaps, so with measuredWidth 300 and lineWidth 270 each gap gets 3 pixels.
        int len = currentStr.length() - 1;
        // 行首两个全角空格原样绘制，不参与分配
        if (currentStr.length() > 2 && currentStr.charAt(0) == '\u3000' && currentStr.charAt(1) == '\u3000') {
            String next = currentStr.substring(0, 2);
            float wordWidth = StaticLayout.getDesiredWidth(next, getPaint());
            canvas.drawText(next, drawX, drawY, getPaint());
            drawX += wordWidth;
            offset = 2;
        }

        // 这里以每个字符之间分配空格距离
        float charSpacing = (measuredWidth - lineWidth) / (len);
        for (int i = offset; i < currentStr.length(); i++) {

            String next = String.valueOf(currentStr.charAt(i));
            float wordWidth = StaticLayout.getDesiredWidth(next, getPaint());
            canvas.drawText(next, drawX, drawY, getPaint());
            // Characters are drawn one at a time so the spacing can be added after each one.
            drawX += wordWidth + charSpacing;

        }
    }

    private boolean hasLeadingSpaces(int lineStart,String currentStr){
        // Only lines longer than three characters that start with two ASCII spaces qualify.
        if(currentStr.length() > 3 && currentStr.charAt(0) == ' ' && currentStr.charAt(1) == ' '){
            return true;
        }
        return false;
    }

    /**
     * 是否需要对齐，以换行结尾的行不需要对齐
     */
    private boolean isJustifiable(String str) {
        // Null and empty lines are never justified.
        return str != null && str.length() != 0 && str.charAt(str.length() - 1) != '\n';
    }
}
