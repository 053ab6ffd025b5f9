/*
 * Runs 100 ms after a guide entry is clicked and marks that entry as done by disabling further
 * clicks and enabling its state view. Usage and overlay entries are only marked while the
 * manager's resumed flag is false; otherwise their views are left as they are.
 */
package com.daltedex.business.func.permissionguide;

import android.view.View;

class PermissionGuideManagerImpl$3$1 implements Runnable {
    final View val$guideItem;
    final PermissionGuideManagerImpl$3 this$1;

    PermissionGuideManagerImpl$3$1(PermissionGuideManagerImpl$3 clickListener, View guideItem) {
        this.this$1 = clickListener;
        this.val$guideItem = guideItem;
    }

    public void run() {
        if (this.this$1.val$intent != this.this$1.this$0.usageIntent && this.this$1.val$intent != this.this$1.this$0.overlayIntent) {
            this.val$guideItem.setClickable(false);
            this.this$1.val$guideState.setEnabled(true);
        } else if (!this.this$1.this$0.resumed) {
            this.val$guideItem.setClickable(false);
            this.this$1.val$guideState.setEnabled(true);
        }

    }
}
