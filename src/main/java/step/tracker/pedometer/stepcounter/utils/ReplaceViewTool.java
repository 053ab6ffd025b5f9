/*
 * Swaps views in and out of one spot in a parent layout. The tool remembers which view currently
 * fills the spot, so each replacement takes its parent, index and layout params.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps one slot in a layout and swaps the view shown there: each replacement takes the current
 * view's place (same parent, same position), starting from the placeholder it is made with.
 */
public class ReplaceViewTool {
    private View currentView;

    public ReplaceViewTool(View placeholder) {
        currentView = placeholder;
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * A view without layout params takes the current view's. Nothing changes while the current
     * view has no parent, or when the view is already shown.
     */
    public void replaceWithView(View view) {
        if (view == currentView) {
            return;
        }
        // The parent and index are read before anything is removed. Otherwise the position would
        // be lost.
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams() : currentView.getLayoutParams();
        // A view that already has a parent can't be added again, because addView throws. So it is
        // detached from its old parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.removeView(currentView);
        parent.addView(view, index, params);
        // The new view only becomes current after a real swap. The next call then replaces it.
        currentView = view;
    }
}
