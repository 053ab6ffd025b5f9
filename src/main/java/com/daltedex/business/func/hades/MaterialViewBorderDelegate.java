/*
 * Switches a material view between a strip layout with no horizontal padding or margins and its
 * original padding and margins, chosen by whether the embedded material is an IStripMaterial. The
 * first call snapshots the view's current padding and margins into instance fields, and later
 * calls restore from that snapshot, so one instance should serve one view. applyBorder and
 * applyBorderAlternate run the same logic but keep separate snapshots. Margins are rewritten only
 * when they differ, which spares needless setLayoutParams calls.
 */
package com.daltedex.business.func.hades;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;

public class MaterialViewBorderDelegate {
    /**
     * Snapshot taken on the first applyBorder call and never refreshed; if the view is already in
     * strip form at that point, its zero horizontal values become the restore target.
     */
    private Rect normalPadding;
    private Rect normalMargins;

    private Rect stripMargins;
    private Rect stripPadding;

    public void applyBorder(@NonNull final View materialView, @NonNull IEmbeddedMaterial embeddedMaterial) {

        // read components' margins and paddings at round 1
        if (normalPadding == null) {
            normalPadding = new Rect();
            normalPadding.left = ViewCompat.getPaddingStart(materialView);
            normalPadding.right = ViewCompat.getPaddingEnd(materialView);
            normalPadding.top = materialView.getPaddingTop();
            normalPadding.bottom = materialView.getPaddingBottom();
        }

        if (normalMargins == null) {
            ViewGroup.LayoutParams layoutParams = materialView.getLayoutParams();
            // A view without MarginLayoutParams, or with no layout params yet, is snapshotted as
            // all-zero margins through readMargins.
            normalMargins = readMargins(layoutParams);
        }

        if (embeddedMaterial instanceof IStripMaterial) { // it's strip mode
            // clear horizontal padding
            materialView.setPadding(0, materialView.getPaddingTop(), 0, materialView.getPaddingBottom());

            // set horizontal margins to 0
            ViewGroup.LayoutParams layoutParams = materialView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Example: snapshot margins of 16, 8, 16, 8 give 0, 8, 0, 8 here, and the layout
                // params are reset only when the view's current margins differ from that.
                Rect newMargins = new Rect(0, normalMargins.top, 0, normalMargins.bottom);

                if (!newMargins.equals(readMargins(layoutParams))) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, normalMargins.top, 0, normalMargins.bottom);
                    materialView.setLayoutParams(layoutParams);
                }
            }
        } else { // it's normal mode
            // Restores the snapshot padding in full, undoing an earlier strip call.
            materialView.setPadding(normalPadding.left, normalPadding.top, normalPadding.right, normalPadding.bottom);

            ViewGroup.LayoutParams layoutParams = materialView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Comparing against the snapshot skips setLayoutParams when nothing changed, which
                // avoids an extra layout request.
                if (!readMargins(layoutParams).equals(normalMargins)) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(normalMargins.left, normalMargins.top, normalMargins.right, normalMargins.bottom);
                    materialView.setLayoutParams(layoutParams);
                }
            }
        }

    }

    /**
     * Same strip and restore steps as applyBorder, but backed by stripPadding and stripMargins, so
     * its first call takes its own snapshot independently of applyBorder's.
     */
    public void applyBorderAlternate(@NonNull final View materialView, @NonNull IEmbeddedMaterial embeddedMaterial) {
        // read components' margins and paddings at round 1
        if (stripPadding == null) {
            stripPadding = new Rect();
            stripPadding.left = ViewCompat.getPaddingStart(materialView);
            stripPadding.right = ViewCompat.getPaddingEnd(materialView);
            stripPadding.top = materialView.getPaddingTop();
            stripPadding.bottom = materialView.getPaddingBottom();
        }

        if (stripMargins == null) {
            stripMargins = new Rect();
            stripMargins = readMargins(materialView.getLayoutParams());
        }

        if (embeddedMaterial instanceof IStripMaterial) { // it's strip mode
            // clear horizontal padding
            materialView.setPadding(0, materialView.getPaddingTop(), 0, materialView.getPaddingBottom());

            // set horizontal margins to 0
            ViewGroup.LayoutParams layoutParams = materialView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                Rect newMargins = new Rect(0, stripMargins.top, 0, stripMargins.bottom);

                if (!newMargins.equals(readMargins(layoutParams))) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, stripMargins.top, 0, stripMargins.bottom);
                    materialView.setLayoutParams(layoutParams);
                }
            }
        } else { // it's normal mode
            materialView.setPadding(stripPadding.left, stripPadding.top, stripPadding.right, stripPadding.bottom);

            ViewGroup.LayoutParams layoutParams = materialView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                if (!readMargins(layoutParams).equals(stripMargins)) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(stripMargins.left, stripMargins.top, stripMargins.right, stripMargins.bottom);
                    materialView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @NonNull
    private Rect readMargins(@NonNull ViewGroup.LayoutParams layoutParams) {
        Rect rect = new Rect();
        // Params without margins, or null params, yield an all-zero Rect, which callers treat as
        // zero margins.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) return rect;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        rect.left = marginLayoutParams.leftMargin;
        rect.top = marginLayoutParams.topMargin;
        rect.right = marginLayoutParams.rightMargin;
        rect.bottom = marginLayoutParams.bottomMargin;
        return rect;
    }
}
