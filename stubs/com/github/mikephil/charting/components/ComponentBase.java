/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a chart part that can be hidden. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
