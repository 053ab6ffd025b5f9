/*
 * Immersive list item that shows the read section, hides the comment section and opens a post
 * menu; deleting from that menu removes the item.
 */
package com.daltedex.veeu.main.immersion.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.report.DialogManager;

public class ImmersiveItemHolder extends BaseFullImmersiveItemHolder {
    public static final String TAG = "ImmersiveItemHolder";

    public ImmersiveItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        // Fixed in the constructor, so every instance keeps this visibility for its whole life.
        readRlRoot.setVisibility(View.VISIBLE);
        commentRlRoot.setVisibility(View.GONE);
    }

    /**
     * Left empty, so comment navigation does nothing for this holder.
     */
    @Override
    void gotoCommentDetail() {}

    @Override
    void options(View v) {
        if (videoItem != null && v != null) {
            VeeuPostBean veeuPostBean = videoItem.getPostBean();
            // Without a post bean there is no doc id for the menu, so no dialog opens.
            if (veeuPostBean == null) {
                return;
            }
            DialogManager.showDialogMenuWrap(v, veeuPostBean.getDoc_id(), new DialogManager.IOnDeleteCallback() {
                @Override
                public void onDelete() {
                    onItemDelete();
                }
            });
        }
    }
}
