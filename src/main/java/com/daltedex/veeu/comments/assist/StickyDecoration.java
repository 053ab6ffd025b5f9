/*
 * Asks the listener for the group name at each adapter position to decide whether a row starts a
 * group. getItemOffsets leaves header or divider space above rows, and onDrawOver paints into that
 * space after the rows are drawn. The topmost visible row always gets its group's header pinned at
 * the top, pushed up as its group ends. Instances come only from Builder, whose setters write
 * straight into the one decoration.
 */
package com.daltedex.veeu.comments.assist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.veeu.comments.assist.listener.GroupListener;
import com.daltedex.veeu.comments.assist.listener.OnGroupClickListener;

/**
 * Draws a header above the first row of each named group, the top one sticking to the list's
 * top, and a divider under the other rows.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener mGroupListener;
    private int mGroupHeight;
    private int mDivideHeight;
    private int mSideMargin;
    private final Paint mGroupPaint = new Paint();
    private final Paint mDividePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Kept for header clicks; a decoration sees no touches, so it is not called here. */
    private OnGroupClickListener mOnGroupClickListener;

    private StickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
    }

    private String groupName(int position) {
        // getChildAdapterPosition gives -1 for a view without a position, which maps to no name.
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        // Empty or null names never start a group; position 0 with a name always does.
        return !TextUtils.isEmpty(name) && (position == 0 || !name.equals(groupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isFirstInGroup(position)) {
            outRect.top = mGroupHeight;
        } else if (position > 0) {
            // Row 0 and rows without a position get no top space.
            outRect.top = mDivideHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = groupName(position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // The top visible row gets a header even in the middle of a group, which is what makes
            // it sticky.
            if (i == 0 || isFirstInGroup(position)) {
                // Group height 60: a row top at 20 pins the header to 0..60, while a group's first
                // row at 100 puts it at 40..100, inside its own offset.
                int bottom = Math.max(mGroupHeight, child.getTop());
                if (i == 0 && position + 1 < state.getItemCount() && !name.equals(groupName(position + 1))) {
                    // When the next row starts another group, the header rides up with this row's
                    // bottom: a bottom of 45 draws it at -15..45.
                    bottom = Math.min(bottom, child.getBottom());
                }
                c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroupPaint);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                // Centres the text line. Height 60 with font top -40 and bottom 10 gives a
                // 50-pixel line and 5 pixels spare on each side, so the baseline sits at bottom
                // minus 15.
                float baseline = bottom - (mGroupHeight - (fm.bottom - fm.top)) / 2f - fm.bottom;
                c.drawText(name, left + mSideMargin, baseline, mTextPaint);
            } else if (mDivideHeight > 0) {
                // Drawn inside the divider space that getItemOffsets left above the row.
                c.drawRect(left, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
            }
        }
    }

    /**
     * Heights and margin default to 0 and paint colours to black, so a header height left unset
     * reserves no space and draws nothing visible.
     */
    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.mGroupPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.mGroupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            decoration.mDividePaint.setColor(color);
            return this;
        }

        public Builder setDivideHeight(int height) {
            decoration.mDivideHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.mTextPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            // Paint text size is in pixels.
            decoration.mTextPaint.setTextSize(size);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.mSideMargin = margin;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            decoration.mOnGroupClickListener = listener;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
