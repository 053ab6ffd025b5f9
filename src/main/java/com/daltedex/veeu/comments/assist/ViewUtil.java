/*
 * Collects every descendant view that has an id, walking the hierarchy breadth-first with a queue
 * of ViewGroups, so the results come level by level and in child order within each parent.
 */
package com.daltedex.veeu.comments.assist;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {
    /**
     * The root itself is never included, and a null or non-ViewGroup root gives an empty list.
     */
    public static List<View> getChildViewWithId(View root) {
        List<View> views = new ArrayList<>();

        if (root != null && root instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) root;

            LinkedList<ViewGroup> queue = new LinkedList<>();
            queue.add(container);

            while (!queue.isEmpty()) {
                ViewGroup parent = queue.removeFirst();

                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);

                    if (child instanceof ViewGroup) {
                        queue.addLast((ViewGroup) parent.getChildAt(i));
                    }

                    if ((child.getId() != View.NO_ID)) {
                        views.add(child);
                    }
                }
            }
        }

        return views;
    }
}
