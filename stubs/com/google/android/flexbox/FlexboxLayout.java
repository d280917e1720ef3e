/* Stand-in for FlexboxLayout (com.google.android.flexbox), which no registry here serves: only the members this project calls. */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewGroup that places its children left to right and, with {@link FlexWrap#WRAP}, starts a
 * new line when the next child no longer fits. Free space on a line goes to children with a flex
 * grow factor; with NOWRAP, children shrink to fit the line. Children can be sized as a share of
 * the container width (flex basis percent). Within a line children sit at its top or are
 * stretched to its height; lines are packed at the top or stretched into a taller container.
 */
public class FlexboxLayout extends ViewGroup {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private int flexWrap = FlexWrap.NOWRAP;
    private int alignItems = AlignItems.STRETCH;
    private int alignContent = AlignContent.STRETCH;

    /** Lines of the last measure pass, used by onLayout. */
    private final List<Line> lines = new ArrayList<>();

    private static final class Line {
        final List<View> views = new ArrayList<>();
        int mainSize;
        int crossSize;
        float totalGrow;
        float totalShrink;
    }

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only these three attributes are read; flexDirection, justifyContent and the divider
        // attributes of FlexboxLayout are ignored here, so children always run left to right from
        // the left padding.
        if (attrs != null) {
            flexWrap = readEnum(attrs, "flexWrap", new String[]{"nowrap", "wrap"},
                    new int[]{FlexWrap.NOWRAP, FlexWrap.WRAP}, flexWrap);
            alignItems = readEnum(attrs, "alignItems", new String[]{"flex_start", "stretch"},
                    new int[]{AlignItems.FLEX_START, AlignItems.STRETCH}, alignItems);
            alignContent = readEnum(attrs, "alignContent", new String[]{"flex_start", "stretch"},
                    new int[]{AlignContent.FLEX_START, AlignContent.STRETCH}, alignContent);
        }
    }

    public void setFlexWrap(@FlexWrap int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    public void setAlignItems(@AlignItems int alignItems) {
        if (this.alignItems != alignItems) {
            this.alignItems = alignItems;
            requestLayout();
        }
    }

    public void setAlignContent(@AlignContent int alignContent) {
        if (this.alignContent != alignContent) {
            this.alignContent = alignContent;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lines.clear();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - horizontalPadding;
        int childState = 0;

        // 1. Measure every child at its own size and break the children into lines.
        Line line = new Line();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int horizontalMargins = lp.leftMargin + lp.rightMargin;
            int childWidthSpec;
            if (lp.flexBasisPercent >= 0 && widthMode == MeasureSpec.EXACTLY) {
                int basis = Math.max(0, Math.round((widthSize - horizontalPadding) * lp.flexBasisPercent) - horizontalMargins);
                childWidthSpec = MeasureSpec.makeMeasureSpec(basis, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding + horizontalMargins, lp.width);
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    verticalPadding + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            childState = combineMeasuredStates(childState, child.getMeasuredState());

            int childMain = child.getMeasuredWidth() + horizontalMargins;
            if (flexWrap == FlexWrap.WRAP && !line.views.isEmpty() && (long) line.mainSize + childMain > available) {
                lines.add(line);
                line = new Line();
            }
            line.views.add(child);
            line.mainSize += childMain;
            line.totalGrow += lp.flexGrow;
            line.totalShrink += lp.flexShrink;
        }
        if (!line.views.isEmpty()) {
            lines.add(line);
        }

        // 2. Hand free space to growing children, take overflow from shrinking ones.
        int largestLine = 0;
        for (Line l : lines) {
            if (available != Integer.MAX_VALUE) {
                int free = available - l.mainSize;
                if (free > 0 && l.totalGrow > 0) {
                    flexLine(l, free, true, heightMeasureSpec, verticalPadding);
                } else if (free < 0 && l.totalShrink > 0) {
                    flexLine(l, free, false, heightMeasureSpec, verticalPadding);
                }
            }
            l.crossSize = 0;
            for (View child : l.views) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                l.crossSize = Math.max(l.crossSize, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            largestLine = Math.max(largestLine, l.mainSize);
        }

        // 3. Size the container.
        int contentHeight = 0;
        for (Line l : lines) {
            contentHeight += l.crossSize;
        }
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSizeAndState(Math.max(largestLine + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec, childState);
        int height = resolveSizeAndState(Math.max(contentHeight + verticalPadding, getSuggestedMinimumHeight()),
                heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);

        // 4. Stretch lines into a taller container, then children to their line.
        int innerHeight = (height & MEASURED_SIZE_MASK) - verticalPadding;
        if (alignContent == AlignContent.STRETCH && !lines.isEmpty() && innerHeight > contentHeight
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int extra = innerHeight - contentHeight;
            int each = extra / lines.size();
            for (int i = 0; i < lines.size(); i++) {
                lines.get(i).crossSize += each + (i == lines.size() - 1 ? extra - each * lines.size() : 0);
            }
        }
        if (alignItems == AlignItems.STRETCH) {
            for (Line l : lines) {
                for (View child : l.views) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    if (lp.height >= 0) {
                        continue;
                    }
                    int stretched = Math.max(0, l.crossSize - lp.topMargin - lp.bottomMargin);
                    if (child.getMeasuredHeight() != stretched) {
                        child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(stretched, MeasureSpec.EXACTLY));
                    }
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    /** Grows (free > 0) or shrinks (free < 0) the children of a line by their flex factors. */
    private void flexLine(Line line, int free, boolean grow, int heightMeasureSpec, int verticalPadding) {
        float total = grow ? line.totalGrow : line.totalShrink;
        int remaining = free;
        float accumulated = 0;
        int handed = 0;
        int newMain = 0;
        for (View child : line.views) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            float factor = grow ? lp.flexGrow : lp.flexShrink;
            int width = child.getMeasuredWidth();
            if (factor > 0) {
                // Rounded by running total, so the shares add up to the free space exactly.
                accumulated += free * factor / total;
                int share = Math.round(accumulated) - handed;
                handed += share;
                // A grown or shrunk width is only kept at zero or more; FlexboxLayout also holds
                // it within the child's layout_minWidth and layout_maxWidth.
                width = Math.max(0, width + share);
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                        verticalPadding + lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            }
            newMain += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        line.mainSize = newMain;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (Line line : lines) {
            int left = getPaddingLeft();
            for (View child : line.views) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Each row is placed left to right here; FlexboxLayout mirrors a row when the
                // layout direction is right to left.
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += line.crossSize;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /** Reads an app-namespace enum attribute given by name ("wrap") or by its value ("1"). */
    private static int readEnum(AttributeSet attrs, String name, String[] names, int[] values, int fallback) {
        String raw = attrs.getAttributeValue(APP_NAMESPACE, name);
        if (raw == null) {
            return fallback;
        }
        for (int i = 0; i < names.length; i++) {
            // Values other than these two names, such as wrap_reverse, center or space_between,
            // fall back to the default here, whereas FlexboxLayout accepts them.
            if (names[i].equalsIgnoreCase(raw) || String.valueOf(values[i]).equals(raw)) {
                return values[i];
            }
        }
        return fallback;
    }

    private static float readFloat(AttributeSet attrs, String name, float fallback, boolean percent) {
        String raw = attrs.getAttributeValue(APP_NAMESPACE, name);
        if (raw == null) {
            return fallback;
        }
        try {
            boolean hasPercent = raw.endsWith("%");
            float value = Float.parseFloat(hasPercent ? raw.substring(0, raw.length() - 1) : raw);
            return percent && hasPercent ? value / 100f : value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Layout parameters of a FlexboxLayout child: margins plus its flex factors. */
    public static class LayoutParams extends MarginLayoutParams {

        private float flexGrow = 0f;
        private float flexShrink = 1f;
        private float flexBasisPercent = -1f;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Only the three flex factors are read; FlexboxLayout also reads layout_order,
            // layout_alignSelf, layout_minWidth, layout_maxWidth and layout_wrapBefore, which this
            // stub ignores.
            if (attrs != null) {
                flexGrow = readFloat(attrs, "layout_flexGrow", flexGrow, false);
                flexShrink = readFloat(attrs, "layout_flexShrink", flexShrink, false);
                flexBasisPercent = readFloat(attrs, "layout_flexBasisPercent", flexBasisPercent, true);
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            flexGrow = source.flexGrow;
            flexShrink = source.flexShrink;
            flexBasisPercent = source.flexBasisPercent;
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }

        /** Width as a fraction (0..1) of the container's inner width; negative for none. */
        public void setFlexBasisPercent(float flexBasisPercent) {
            this.flexBasisPercent = flexBasisPercent;
        }
    }
}
