/*
 * Each setMaterial call drops the previous content and builds a vertical stack. The stack holds,
 * in order, the mediation's media view, the title, the description and a button showing the action
 * title. All four are then registered as click targets and the material is reported as shown. A
 * null material or mediation leaves the frame empty and returns false. The three constructors only
 * pass through to FrameLayout, so the view can be made in code or inflated from XML.
 */
package com.eldedor.android.mediation.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterialMediaView;
import com.eldedor.android.mediation.api.IMediation;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that shows a native material in the mediation's own template: media, title,
 * description and call to action, all of which count as the ad's click area.
 */
public class MaterialViewCompat extends FrameLayout {
    public MaterialViewCompat(Context context) {
        super(context);
    }

    public MaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lays the material out; template names the host's template, which all share this layout. */
    public boolean setMaterial(IEmbeddedMaterial material, String template, IMediation mediation) {
        // Clearing comes first, so a reused frame never keeps an earlier material's views, even
        // when the call then fails on null input.
        removeAllViews();
        if (material == null || mediation == null) {
            return false;
        }
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setTag(template);
        // The material is set before the view is added, so the media view already holds the
        // network's media view or the banner image.
        IMaterialMediaView mediaView = mediation.createMaterialMediaView();
        mediaView.setEmbeddedMaterial(material);
        layout.addView(mediaView.getView());
        TextView title = new TextView(context);
        title.setText(material.getTitle());
        layout.addView(title);
        TextView description = new TextView(context);
        description.setText(material.getDescription());
        layout.addView(description);
        Button action = new Button(context);
        action.setText(material.getActionTitle());
        layout.addView(action);
        addView(layout);
        List<View> clickable = new ArrayList<>();
        clickable.add(mediaView.getView());
        clickable.add(title);
        clickable.add(description);
        clickable.add(action);
        // With EmbeddedMaterialImpl, each of the four views gets its own click listener and the
        // call returns true, since the list is never empty here.
        boolean registered = material.registerView(context, layout, clickable);
        // onShown runs even if registration failed. EmbeddedMaterialImpl reports only the first
        // call, so showing the same material again does not count a second impression.
        material.onShown();
        return registered;
    }
}
