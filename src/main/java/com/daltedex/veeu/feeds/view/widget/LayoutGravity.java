/*
 * Maps a flag mask to the x and y offsets that PopupWindow.showAsDropDown takes, computed from the
 * anchor's and window's current sizes.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.view.View;
import android.widget.PopupWindow;

/** Where a popup sits against its anchor, as a mask of ALIGN_/TO_/CENTER_ flags. */
public class LayoutGravity {
    public static final int ALIGN_LEFT = 0x1;
    public static final int ALIGN_ABOVE = 0x2;
    public static final int ALIGN_RIGHT = 0x4;
    public static final int ALIGN_BOTTOM = 0x8;
    public static final int TO_LEFT = 0x10;
    public static final int TO_ABOVE = 0x20;
    public static final int TO_RIGHT = 0x40;
    public static final int TO_BOTTOM = 0x80;
    public static final int CENTER_HORI = 0x100;
    public static final int CENTER_VERT = 0x200;

    private final int layoutGravity;

    public LayoutGravity(int gravity) {
        layoutGravity = gravity;
    }

    private boolean isSet(int flag) {
        return (layoutGravity & flag) != 0;
    }

    /** x and y offsets of the window from the anchor's bottom-left corner (showAsDropDown's origin). */
    public int[] getOffset(View anchor, PopupWindow window) {
        int anchWidth = anchor.getWidth();
        int anchHeight = anchor.getHeight();
        int winWidth = window.getWidth();
        int winHeight = window.getHeight();
        View view = window.getContentView();
        // A window size of zero or below, such as the MATCH_PARENT or WRAP_CONTENT constants,
        // falls back to the content view's laid-out size, which is 0 until that view has had a
        // layout pass.
        if (winWidth <= 0) {
            winWidth = view.getWidth();
        }
        if (winHeight <= 0) {
            winHeight = view.getHeight();
        }
        int xoff = 0;
        int yoff = 0;
        // Only the first set horizontal flag counts, in the order ALIGN_LEFT, ALIGN_RIGHT,
        // TO_LEFT, TO_RIGHT, CENTER_HORI; with none set, xoff stays 0. Example: anchor width 100
        // and window width 60 with CENTER_HORI give (100-60)/2 = 20.
        if (isSet(ALIGN_LEFT)) {
            xoff = 0;
        } else if (isSet(ALIGN_RIGHT)) {
            xoff = anchWidth - winWidth;
        } else if (isSet(TO_LEFT)) {
            xoff = -winWidth;
        } else if (isSet(TO_RIGHT)) {
            xoff = anchWidth;
        } else if (isSet(CENTER_HORI)) {
            xoff = (anchWidth - winWidth) / 2;
        }
        // The base y is the anchor's bottom edge, so negative values move the window up. Example:
        // anchor height 40, window height 30: TO_ABOVE gives -70, setting the window flush on the
        // anchor's top; CENTER_VERT gives -(30+40)/2 = -35, lining up the two centres.
        if (isSet(ALIGN_ABOVE)) {
            yoff = -anchHeight;
        } else if (isSet(ALIGN_BOTTOM)) {
            yoff = -winHeight;
        } else if (isSet(TO_ABOVE)) {
            yoff = -anchHeight - winHeight;
        } else if (isSet(TO_BOTTOM)) {
            yoff = 0;
        } else if (isSet(CENTER_VERT)) {
            yoff = -(winHeight + anchHeight) / 2;
        }
        return new int[]{xoff, yoff};
    }
}
