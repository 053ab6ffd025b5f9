/*
 * A MaterialViewCompat that styles itself for each material it shows. setMaterial first applies
 * the border through a MaterialViewBorderDelegate that is created on first use. It then passes the
 * material, title and mediation to the parent implementation and returns its result.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

public class BBaseHadesView extends MaterialViewCompat {

    private MaterialViewBorderDelegate borderDelegate;

    public BBaseHadesView(Context context) {
        super(context);
    }

    public BBaseHadesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseHadesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created on first use and then reused, so every material set on this view goes through the
     * same delegate; there is no locking around the creation.
     */
    public MaterialViewBorderDelegate getBorderDelegate() {
        if (borderDelegate == null) {
            borderDelegate = new MaterialViewBorderDelegate();
        }
        return borderDelegate;
    }

    @Override
    public boolean setMaterial(IEmbeddedMaterial material, String title, IMediation mediation) {
        getBorderDelegate().applyBorder(this, material);
        return super.setMaterial(material, title, mediation);
    }
}
